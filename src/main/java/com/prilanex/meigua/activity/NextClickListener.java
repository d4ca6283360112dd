/*
 * Checks the registration step's inputs, an 11-character mobile number and a 6-character code,
 * then asks the server to verify the code with the activity as callback.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

class NextClickListener implements View.OnClickListener {
    final LoginRegisterActivity activity;

    NextClickListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        String mobile = activity.mobileEdit.getText().toString();
        // Only the lengths are checked, not whether the characters are digits; each failure shows
        // its own tip and stops.
        if(mobile.length() != 11) {
            Toast.makeText(activity, R.string.tip_mobile_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String verify = activity.verifyCodeEdit.getText().toString();
        if(verify.length() != 6) {
            Toast.makeText(activity, R.string.tip_verifycode_need, Toast.LENGTH_SHORT).show();
            return;
        }
        ServerHelper.getInstance().callback = activity;
        ServerHelper.getInstance().verifyMobileCode(mobile, verify);
        // The activity records OP_DoVerify after the request call has been made.
        activity.operation = ServerHelper.Operation.OP_DoVerify;
    }
}
