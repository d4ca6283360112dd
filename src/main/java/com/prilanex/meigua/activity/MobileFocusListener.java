package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class MobileFocusListener implements View.OnFocusChangeListener {
    final LoginRegisterActivity activity;

    MobileFocusListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The tip hint appears only while the field lacks focus; gaining focus sets an empty hint.
     */
    public void onFocusChange(View v, boolean hasFocus)
    {
        if(!hasFocus) {
            activity.mobileEdit.setHint(R.string.login_register_mobile_tip);
        } else {
            activity.mobileEdit.setHint("");
        }
    }
}
