/*
 * Sends the typed verification code with the activity's stored mobile number for server checking,
 * after making sure the code is 6 characters long.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

class BindVerifySubmitListener implements View.OnClickListener {

    BindVerifySubmitListener(BindVerifyActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        String code = this.activity.verifyEdit.getText().toString();
        // Any length but 6, including empty, shows the code-needed toast and sends nothing.
        if (code.length() != 6) {
            Toast.makeText(this.activity, R.string.tip_verifycode_need, Toast.LENGTH_SHORT).show();
        } else {
            // The operation is recorded before the callback is set and the request is sent.
            activity.operation = ServerHelper.Operation.OP_DoVerify;
            ServerHelper.getInstance().callback = activity;
            ServerHelper.getInstance().verifyMobileCode(this.activity.mobile, code);
        }

    }

    final BindVerifyActivity activity;
}
