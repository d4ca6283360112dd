/*
 * Shows the registration password hint on LoginPwdActivity's passwordEdit only while the field
 * lacks focus, and clears the hint once the field gains focus.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class RegisterPwdFocusListener implements View.OnFocusChangeListener {
	
	final LoginPwdActivity activity;
	
	RegisterPwdFocusListener(LoginPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.passwordEdit.setHint(R.string.login_register_pwd_tip);
		} else {
			activity.passwordEdit.setHint("");
		}
	}

}
