/*
 * Submits the mobile number and verification code for checking after local length checks: the
 * number must be 11 characters and the code 6. When both pass, it points ServerHelper's callback
 * at the activity, calls verifyMobileCode, and marks the activity's operation as OP_DoVerify.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

class BindMobileSubmitListener implements View.OnClickListener {

    BindMobileSubmitListener(BindMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        String mobile = activity.mobileEdit.getText().toString();
        if (mobile.length() != 11) {
            Toast.makeText(activity, R.string.tip_mobile_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            String code = activity.verifyEdit.getText().toString();
            // A code of any other length, such as 5 or 7 characters or empty, gets its own toast
            // and no request.
            if (code.length() != 6) {
                Toast.makeText(activity, R.string.tip_verifycode_need, Toast.LENGTH_SHORT).show();
            } else {
                ServerHelper.getInstance().callback = activity;
                ServerHelper.getInstance().verifyMobileCode(mobile, code);
                this.activity.operation = ServerHelper.Operation.OP_DoVerify;
            }
        }

    }

    final BindMobileActivity activity;
}
