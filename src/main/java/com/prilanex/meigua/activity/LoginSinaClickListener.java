/*
 * When the Weibo login button is clicked, starts Sina Weibo OAuth through the activity's
 * socialService, with a new LoginSinaAuthListener to receive the outcome.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class LoginSinaClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginSinaClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.socialService.doOauthVerify(activity,
				SHARE_MEDIA.SINA,
				new LoginSinaAuthListener(this));
	}

}
