/*
 * Shows the new-mobile hint in newMobileEdit only while the field lacks focus, and clears it on
 * focus so the hint never sits under the typed number.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class BindSetMobileFocusListener implements View.OnFocusChangeListener {

    BindSetMobileFocusListener(BindSetMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.newMobileEdit.setHint(R.string.set_new_mobile);
        } else {
            activity.newMobileEdit.setHint("");
        }

    }

    final BindSetMobileActivity activity;
}
