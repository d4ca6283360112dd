/*
 * Requests a fresh verification code for the number already held in the activity's mobile field,
 * with no length check here, and records OP_GetVerify as the pending operation.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.server.ServerHelper;

class BindVerifyResendListener implements View.OnClickListener {

    BindVerifyResendListener(BindVerifyActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        ServerHelper.getInstance().callback = activity;
        ServerHelper.getInstance().requestMobileCode(this.activity.mobile, "1");
        this.activity.operation = ServerHelper.Operation.OP_GetVerify;

    }

    final BindVerifyActivity activity;
}
