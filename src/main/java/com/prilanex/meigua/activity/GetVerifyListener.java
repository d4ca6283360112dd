/*
 * Asks the server for a verification code for the reset-password screen when the entered mobile
 * number has exactly 11 characters, and otherwise shows a tip.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

class GetVerifyListener implements View.OnClickListener {
	final ResetPwdActivity activity;

	GetVerifyListener(ResetPwdActivity resetPwdActivity) {
		this.activity = resetPwdActivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.mobileEdit.getText().toString().length() != 11) {
			Toast.makeText(activity, R.string.tip_mobile_not_empty,
					Toast.LENGTH_SHORT).show();
		} else {
			ServerHelper.getInstance().requestMobileCode(
					activity.mobileEdit.getText().toString(), "0");
			// Records the pending request as OP_GetVerify on the activity.
			activity.operation = ServerHelper.Operation.OP_GetVerify;
		}
	}

}
