package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class MobileFocusListener implements View.OnFocusChangeListener {
	final ResetPwdActivity activity;

	MobileFocusListener(ResetPwdActivity resetPwdActivity) {
		this.activity = resetPwdActivity;
	}

	@Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The hint shows only when the field is unfocused; clearing it on focus leaves the box
        // empty for typing.
        if (!hasFocus) {
            activity.mobileEdit.setHint(R.string.login_register_mobile_tip);
        } else {
            activity.mobileEdit.setHint("");
        }
    }
}
