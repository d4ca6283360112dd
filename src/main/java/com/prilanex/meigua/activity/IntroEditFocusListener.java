/*
 * Shows the intro hint on the activity's introEdit field only while the field lacks focus, and
 * blanks the hint while it has focus.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class IntroEditFocusListener implements View.OnFocusChangeListener {
	
	final IntroEditActivity activity;
	
	IntroEditFocusListener(IntroEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.introEdit.setHint(R.string.set_edit_intro_tip);
		} else {
			activity.introEdit.setHint("");
		}
	}

}
