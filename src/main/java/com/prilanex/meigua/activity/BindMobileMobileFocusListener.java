/*
 * Shows the mobile-number hint in the bind screen's mobileEdit only while the field lacks focus,
 * and clears it on focus so the hint never sits under typed text.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class BindMobileMobileFocusListener implements View.OnFocusChangeListener {

    BindMobileMobileFocusListener(BindMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.mobileEdit.setHint(R.string.login_register_mobile_tip);
        } else {
            activity.mobileEdit.setHint("");
        }
    }

    final BindMobileActivity activity;
}
