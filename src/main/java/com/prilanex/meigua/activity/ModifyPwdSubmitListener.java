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
	public void onClick(View paramView) {
		//Old password
		String str = activity.oldPwdText.getText().toString();
		// Old password shorter than 6 characters is rejected and the field cleared.
		if(str.length() < 6) {
			Toast.makeText(activity, R.string.tip_pwd_error, 0).show();
			activity.oldPwdText.setText("");
			return;
		}
		// Both passwords get GlobalState.mobile appended before hashing; only hashes are
		// sent.
		str = PasswordHasher.sha1(str + GlobalState.mobile);
		String pwd_2 = str;
		//New password
		str = activity.newPwdText.getText().toString();
		String mda0 = str;
		//Confirm password
		str = activity.confirmPwdText.getText().toString();
		// New and confirm must match with at least 6 characters, else it stops silently.
		if(!mda0.contentEquals(str) || str.length() < 6) {
			return;
		}
		str = PasswordHasher.sha1(str + GlobalState.mobile);
		ServerHelper.getInstance().callback = activity;
		ServerHelper.getInstance().updatePassword(GlobalState.userId, pwd_2, str); 
	}
}
