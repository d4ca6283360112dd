/*
 * Requests a verification code for the entered mobile number when it has exactly 11 characters.
 * Otherwise it shows a tip and sends nothing.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

class VerifyClickListener implements View.OnClickListener {
    final LoginRegisterActivity activity;

    VerifyClickListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        String phone = activity.mobileEdit.getText().toString();
        if(phone.length() != 11) {
            Toast.makeText(activity, R.string.tip_mobile_not_empty, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The button label changes before the request is issued.
            activity.btnVerify.setText("\u5DF2\u53D1\u9001");
            ServerHelper.getInstance().callback = activity;
            ServerHelper.getInstance().requestMobileCode(activity.mobileEdit.getText().toString(), "1");
            // Records OP_GetVerify on the activity as the pending operation, just as
            // NextClickListener does with OP_DoVerify.
            activity.operation = ServerHelper.Operation.OP_GetVerify;
            return;
        }
    }
}
