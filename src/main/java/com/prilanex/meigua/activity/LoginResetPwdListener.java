/*
 * Opens ResetPwdActivity when the reset-password control on the login screen is clicked.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;

class LoginResetPwdListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginResetPwdListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		ActivityUtils.startActivity(activity, ResetPwdActivity.class);

	}

}
