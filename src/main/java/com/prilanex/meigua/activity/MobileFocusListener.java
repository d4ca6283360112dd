/*
 * Clears the mobile field's hint while it has focus and restores the mobile-number tip when focus
 * leaves. It serves whichever of the two activities it was built with.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.EditText;

import com.prilanex.meigua.R;

/**
 * Used by LoginRegisterActivity and ResetPwdActivity.
 */
class MobileFocusListener implements View.OnFocusChangeListener {
    final LoginRegisterActivity activity;
	final ResetPwdActivity resetPwdActivity;

    MobileFocusListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
        this.resetPwdActivity = null;
    }

	MobileFocusListener(ResetPwdActivity resetPwdActivity) {
		this.activity = null;
		this.resetPwdActivity = resetPwdActivity;
	}

	@Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Each constructor sets one owner and nulls the other; the field is taken from whichever
        // owner is set, and the login activity is checked first.
        EditText edit = activity != null ? activity.mobileEdit : resetPwdActivity.mobileEdit;
        if (!hasFocus) {
            edit.setHint(R.string.login_register_mobile_tip);
        } else {
            edit.setHint("");
        }
    }
}
