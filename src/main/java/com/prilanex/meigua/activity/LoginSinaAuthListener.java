/*
 * Handles the result of the Sina Weibo OAuth step started by LoginSinaClickListener. An error or a
 * cancellation only shows a toast. A completed authorization fetches the user's platform profile,
 * which LoginSinaUserInfoListener turns into a third-party registration on the app server.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.prilanex.meigua.R;

class LoginSinaAuthListener implements SocializeListeners.UMAuthListener {
	
	final LoginSinaClickListener sinaClickListener;
	
	LoginSinaAuthListener(LoginSinaClickListener sinaClickListener) {
		this.sinaClickListener = sinaClickListener;
	}

	@Override
	public void onError(SocializeException e,
			SHARE_MEDIA platform) {
		Toast.makeText(sinaClickListener.activity,
				R.string.auth_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(sinaClickListener.activity,
				R.string.auth_cancel, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		// A null bundle or a missing uid is treated as an error, so no profile request is made
		// without an account id.
		if (value == null
				|| TextUtils.isEmpty(value.getString("uid"))) {
			Toast.makeText(sinaClickListener.activity,
					R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		sinaClickListener.activity.socialService.getPlatformInfo(
				sinaClickListener.activity, platform,
				new LoginSinaUserInfoListener(this));
	}

}
