/*
 * Shows the password tip as a hint only while the reset-password field is unfocused, and clears
 * the hint while the field holds focus.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class PwdFocusListener implements View.OnFocusChangeListener {
	final ResetPwdActivity activity;

	PwdFocusListener(ResetPwdActivity resetPwdActivity) {
		this.activity = resetPwdActivity;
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
