/*
 * Shows the verification-code hint in BindVerifyActivity's verifyEdit only while the field lacks
 * focus, and clears it on focus so it never overlaps typed text.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class BindVerifyFocusListener implements View.OnFocusChangeListener {

    BindVerifyFocusListener(BindVerifyActivity a) {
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

    final BindVerifyActivity activity;
}
