package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class VerifyFocusListener implements View.OnFocusChangeListener {
    final LoginRegisterActivity activity;

    VerifyFocusListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The tip hint appears only while the field lacks focus; gaining focus sets an empty hint.
     */
    public void onFocusChange(View v, boolean hasFocus)
    {
        if(!hasFocus) {
            activity.verifyCodeEdit.setHint(R.string.login_register_verify_tip);
        } else {
            activity.verifyCodeEdit.setHint("");
        }
    }
}
