/*
 * Shows the password hint on passwordText only while the field lacks focus, and clears the hint as
 * soon as the field gains focus.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class LoginPasswordFocusListener implements View.OnFocusChangeListener {
	
	final LoginActivity activity;
	
	LoginPasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.passwordText.setHint(R.string.login_password_hint);
		} else {
			activity.passwordText.setHint("");
		}
	}

}
