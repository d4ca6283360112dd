/*
 * Receives MediaLoadTask's result on the thread whose looper it was created on. It fills
 * PhotolibActivity's fields with the list and a new adapter over it, then sets that adapter on the
 * grid.
 */
package com.prilanex.meigua.ui.images.imageloader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.prilanex.meigua.data.PhotolibAdapter;
import com.prilanex.meigua.data.pojo.PhotolibInfo;

import java.util.List;

/**
 * Shows the list MediaLoadTask found in PhotolibActivity's grid and hides the loading hint.
 */
class MediaLoadHandler extends Handler {
	final PhotolibActivity activity;

	MediaLoadHandler(PhotolibActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		activity.photoInfos = (List<PhotolibInfo>) msg.obj;
		// msg.what carries the activity's type constant, mapped here to the adapter's own;
		// anything other than TYPE_VIDEO is shown as photos.
		activity.adapter = new PhotolibAdapter(msg.what == PhotolibActivity.TYPE_VIDEO ? PhotolibAdapter.TYPE_VIDEO
				: PhotolibAdapter.TYPE_PHOTO, activity, activity.photoInfos);
		activity.gridView.setAdapter(activity.adapter);
		activity.hintView.setVisibility(View.GONE);
	}
}
