/*
 * Shows the nickname tip as a hint only while the nickname field lacks focus, and clears the hint
 * while the field is focused.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class NickEditFocusListener implements View.OnFocusChangeListener {
	final NickEditActivity activity;

	NickEditFocusListener(NickEditActivity nickEditActivity) {
		this.activity = nickEditActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			this.activity.nickInput.setHint(R.string.set_edit_nick_tip);
		} else {
			this.activity.nickInput.setHint("");
		}
	}

}
