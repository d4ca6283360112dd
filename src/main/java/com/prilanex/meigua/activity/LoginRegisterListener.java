/*
 * Opens the registration screen, LoginRegisterActivity, when the register control on the login
 * screen is clicked.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;

class LoginRegisterListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginRegisterListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityUtils.startActivity(activity,
				LoginRegisterActivity.class);
	}

}
