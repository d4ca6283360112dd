package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class VerifyFocusListener implements View.OnFocusChangeListener {
	final ResetPwdActivity activity;

	VerifyFocusListener(ResetPwdActivity resetPwdActivity) {
		this.activity = resetPwdActivity;
	}

	@Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hint shows only when the field is unfocused; clearing it on focus leaves the box
        // empty for typing.
        if (!hasFocus) {
            activity.verifyEdit.setHint(R.string.login_register_verify_tip);
        } else {
            activity.verifyEdit.setHint("");
        }
    }
}
