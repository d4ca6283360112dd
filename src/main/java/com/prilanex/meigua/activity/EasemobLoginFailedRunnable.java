/*
 * Runs on the UI thread after the chat login reports an error. It logs the user id and shows a
 * failure toast, logs out of the app and clears the saved login data. It then replaces the loading
 * activity with LoginActivity.
 */
package com.prilanex.meigua.activity;

import android.util.Log;
import android.widget.Toast;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.binding.ActivityUtils;

class EasemobLoginFailedRunnable implements Runnable {
	final LoadCommonLoginCallback loginCallback;
	
	EasemobLoginFailedRunnable(LoadCommonLoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void run() {
		Log.e("LOGIN_ID", GlobalState.userId);
		Log.e("LOGIN", "Login to easymob failed.");
		Toast.makeText(loginCallback.loginThread.activity
				.getApplicationContext(),
				R.string.login_failure_failed,
				Toast.LENGTH_LONG).show();
		// Cleanup happens before finish and before LoginActivity starts, so the next screen begins
		// from a logged-out state.
		LikesApp.getInstance().logout(null);

		ActivityUtils.clearLoginData();

		loginCallback.loginThread.activity.hideProgress();
		loginCallback.loginThread.activity.finish();
		ActivityUtils.startActivity(
				loginCallback.loginThread.activity, LoginActivity.class);
	}

}
