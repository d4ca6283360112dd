/*
 * Validates phone login input and sends it to the server. The mobile number must be exactly 11
 * characters and the password at least 6. The password is then replaced by a SHA-1 hash, and
 * ServerHelper.login is called with the activity as callback.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.binding.PasswordHasher;

class LoginSubmitListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginSubmitListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.loginMobile = activity.mobileText.getText().toString();
		if (activity.loginMobile.length() != 11) {
			Toast.makeText(activity,
					R.string.tip_mobile_not_empty, Toast.LENGTH_SHORT).show();
		} else {
			activity.password = activity.passwordText.getText().toString();
			if (activity.password.length() < 6) {
				Toast.makeText(activity,
						R.string.tip_pwd_not_empty, Toast.LENGTH_SHORT).show();
			} else {

				activity.isThirdPartyLogin = false;
				// Example: password abc123 with mobile 12345678901 hashes the string
				// "abc12312345678901". From here on, activity.password holds the hash instead of
				// the typed text.
				activity.password = PasswordHasher
						.sha1(activity.password + activity.loginMobile);

				activity.showProgress();
				ServerHelper.getInstance().callback = activity;
				ServerHelper.getInstance().login(activity.loginMobile,
						activity.password, LikesApp.getInstance().getToken());
			}
		}

	}

}
