/*
 * Click handler for PublishFullImageActivity.
 */
package com.prilanex.meigua.activity;

import android.view.View;

/**
 * A tap on the full-size preview closes it.
 */
class CloseImageListener implements View.OnClickListener {

	final PublishFullImageActivity activity;

	CloseImageListener(PublishFullImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Finishing returns to the screen underneath without setting any result.
		activity.finish();
	}
}
