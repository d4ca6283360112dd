/*
 * Builds the cover picker's frame list on its own thread, then creates the adapter and closes the
 * dialog on the main thread. thumbPaths and thumbBitmaps grow in step, and index 0 is the cover in
 * both.
 */
package com.prilanex.meigua.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.prilanex.meigua.prefs.AvatarCacheManager;
import com.prilanex.meigua.prefs.StoragePaths;

/**
 * Fills CameraVideoThumbActivity's frame list: the cover already in thumbPaths first, then one
 * frame per whole second of the video (saved next to the cover), and closes the loading dialog.
 */
class ThumbnailThread extends Thread {
    final CameraVideoThumbActivity activity;

    ThumbnailThread(CameraVideoThumbActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Precondition: thumbPaths already holds the cover path at index 0.
        activity.thumbBitmaps.add(BitmapFactory.decodeFile(activity.thumbPaths.get(0)));
        // The cast drops any fraction and the loop starts at 1, so a value of 5 gives frames at 1,
        // 2, 3 and 4 s. Index 0 stays the cover.
        int seconds = (int) CameraVideoThumbActivity.getVideoDuration(activity.videoUrl);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity.videoUrl);
            for (int i = 1; i < seconds; i++) {
                Bitmap frame = retriever.getFrameAtTime(i * 1000000L);
                if (frame != null) {
                    String path = StoragePaths.getThumbDir() + "/videoThumb" + i + ".jpg";
                    AvatarCacheManager.saveBitmap(frame, path);
                    activity.thumbPaths.add(path);
                    activity.thumbBitmaps.add(frame);
                }
            }
        } catch (Exception e) {
            // Any failure ends the loop; frames gathered so far are kept, and the retriever is
            // still released in finally.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // This step runs even after a failure, so the dialog is always dismissed, and the adapter
        // is only built once both lists are complete.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.thumbAdapter = activity.new ThumbAdapter(activity);
                activity.thumbList.setAdapter(activity.thumbAdapter);
                activity.loadingDialog.dismiss();
            }
        });
    }
}
