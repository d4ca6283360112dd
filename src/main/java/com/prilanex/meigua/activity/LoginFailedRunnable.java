/*
 * Runs on the UI thread when loading chat data fails after a successful chat login. It logs the
 * app out and shows a failure toast, but does not leave the current screen.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;

class LoginFailedRunnable implements Runnable {
	final LoadCommonLoginCallback loginCallback;
	
	LoginFailedRunnable(LoadCommonLoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void run() {
		LikesApp.getInstance()
				.logout(null);
		Toast.makeText(loginCallback.loginThread.activity
				.getApplicationContext(),
				R.string.login_failure_failed,
				Toast.LENGTH_LONG).show();
	}

}
