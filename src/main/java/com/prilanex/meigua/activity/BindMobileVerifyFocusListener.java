/*
 * Shows the verification-code hint in the bind screen's verifyEdit only while the field lacks
 * focus, and clears it on focus so it never sits under typed text.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class BindMobileVerifyFocusListener implements View.OnFocusChangeListener {

    BindMobileVerifyFocusListener(BindMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.verifyEdit.setHint(R.string.login_register_verify_tip);
        } else {
            activity.verifyEdit.setHint("");
        }
    }

    final BindMobileActivity activity;
}
