/*
 * Validates the change-password form and, if it passes, sends the hashed old and new passwords for
 * the current user through ServerHelper. ModifyPwdActivity receives the reply as the callback.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.PasswordHasher;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

class ModifyPwdSubmitListener implements View.OnClickListener{
	final ModifyPwdActivity activity;
	ModifyPwdSubmitListener(ModifyPwdActivity activity){
	    this.activity = activity;
	}
	public void onClick(View view) {
		//Old password
		String oldPwd = activity.oldPwdText.getText().toString();
		// An old password shorter than six characters shows an error and clears the field; nothing
		// is sent.
		if(oldPwd.length() < 6) {
			Toast.makeText(activity, R.string.tip_pwd_error, Toast.LENGTH_SHORT).show();
			activity.oldPwdText.setText("");
			return;
		}
		// Both passwords get GlobalState.mobile appended before hashing; only hashes are
		// sent.
		String oldPwdHash = PasswordHasher.sha1(oldPwd + GlobalState.mobile);
		//New password
		String newPwd = activity.newPwdText.getText().toString();
		//Confirm password
		String confirmPwd = activity.confirmPwdText.getText().toString();
		// A mismatch, or a new password shorter than six characters, returns silently with no
		// toast and no request.
		if(!newPwd.contentEquals(confirmPwd) || confirmPwd.length() < 6) {
			return;
		}
		String newPwdHash = PasswordHasher.sha1(confirmPwd + GlobalState.mobile);
		// The callback is set on the shared ServerHelper before the request, so the reply goes to
		// this activity.
		ServerHelper.getInstance().callback = activity;
		ServerHelper.getInstance().updatePassword(GlobalState.userId, oldPwdHash, newPwdHash); 
	}
}
