/*
 * Shows the mobile number hint on mobileText only while the field lacks focus, and clears the hint
 * as soon as the field gains focus.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class LoginMobileFocusListener implements View.OnFocusChangeListener {
	
	final LoginActivity activity;
	
	LoginMobileFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.mobileText.setHint(R.string.login_mobile_hint);
		} else {
			activity.mobileText.setHint("");
		}
	}

}
