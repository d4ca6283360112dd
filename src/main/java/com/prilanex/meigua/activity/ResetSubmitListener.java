/*
 * Submit button for a password reset, in two stages: until verifyPassed is true it sends the
 * mobile number and a 6-character code to be checked, and after that it submits the new password.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

class ResetSubmitListener implements View.OnClickListener {
	final ResetPwdActivity activity;

	ResetSubmitListener(ResetPwdActivity resetPwdActivity) {
		this.activity = resetPwdActivity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.verifyPassed) {
			String mobile = activity.mobileEdit.getText().toString();
			String verifyCode = activity.verifyEdit.getText().toString();
			// A code of any other length shows a tip and sends nothing; a 6-character code sets
			// operation to OP_DoVerify.
			if (verifyCode.length() == 6) {
				ServerHelper.getInstance().verifyMobileCode(mobile, verifyCode);
				activity.operation = ServerHelper.Operation.OP_DoVerify;
			} else {
				Toast.makeText(activity, R.string.tip_verifycode_need,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			activity.submitNewPassword();
		}
	}
}
