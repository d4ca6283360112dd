/*
 * Checks the entered mobile number and, if it passes, asks the server to send a verification code
 * to it, then records OP_GetVerify in the activity's operation field.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

class BindMobileSendCodeListener implements View.OnClickListener {

    BindMobileSendCodeListener(BindMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // Only exactly 11 characters pass; an empty, shorter or longer entry shows the mobile tip
        // toast and sends no request.
        if (activity.mobileEdit.getText().toString().length() != 11) {
            Toast.makeText(activity, R.string.tip_mobile_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            // The shared ServerHelper instance gets this activity as its callback before the
            // request starts.
            ServerHelper.getInstance().callback = activity;
            ServerHelper.getInstance().requestMobileCode(activity.mobileEdit.getText().toString(), "1");
            this.activity.operation = ServerHelper.Operation.OP_GetVerify;
        }
    }

    final BindMobileActivity activity;
}
