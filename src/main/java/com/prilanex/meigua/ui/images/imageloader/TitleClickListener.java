/*
 * A click listener that finishes the PhotolibActivity it holds, whichever view was clicked.
 */
package com.prilanex.meigua.ui.images.imageloader;

import android.view.View;

/**
 * The title's back button closes PhotolibActivity.
 */
class TitleClickListener implements View.OnClickListener {
	final PhotolibActivity activity;

	TitleClickListener(PhotolibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
