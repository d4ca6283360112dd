/*
 * Closes the intro editing screen by finishing IntroEditActivity, without submitting whatever is
 * in the edit box.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class IntroEditCloseListener implements View.OnClickListener {
	
	final IntroEditActivity activity;
	
	IntroEditCloseListener(IntroEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
