/*
 * Runs off the main thread. It queries the media store for one media kind, builds a PhotolibInfo
 * per row and sends the list to PhotolibActivity's handler, which shows it on that handler's
 * thread.
 */
package com.prilanex.meigua.ui.images.imageloader;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prilanex.meigua.data.pojo.PhotolibInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures (TYPE_PICTURE) or videos with their length in ms (TYPE_VIDEO) from
 * the media store, newest first, and hands the list to PhotolibActivity's handler (what = type).
 */
class MediaLoadTask implements Runnable {
	final PhotolibActivity activity;
	private final int type;

	MediaLoadTask(PhotolibActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		boolean video = type == PhotolibActivity.TYPE_VIDEO;
		Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The column order fixes the cursor indexes read below: 0 is the file path and 1 is the
		// video duration.
		String[] columns = video ? new String[] { MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION }
				: new String[] { MediaStore.MediaColumns.DATA };
		List<PhotolibInfo> infos = new ArrayList<PhotolibInfo>();
		// The MIME filter keeps only rows of the wanted kind; video/% matches video/mp4, for
		// example.
		Cursor cursor = activity.getContentResolver().query(uri, columns, MediaStore.MediaColumns.MIME_TYPE + " like ?",
				new String[] { video ? "video/%" : "image/%" }, MediaStore.MediaColumns.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PhotolibInfo info = new PhotolibInfo();
				if (video) {
					info.setVideoUrl(cursor.getString(0));
					// The duration is read as text and stored as text.
					info.setLength(cursor.getString(1));
				} else {
					info.setPhotoUrl(cursor.getString(0));
				}
				infos.add(info);
			}
			cursor.close();
		}
		// The message is sent even when the query returned no cursor, so the activity always gets
		// a list, empty in that case.
		activity.handler.sendMessage(activity.handler.obtainMessage(type, infos));
	}
}
