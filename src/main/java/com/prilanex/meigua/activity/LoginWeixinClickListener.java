/*
 * Starts Weixin OAuth through the activity's socialService on click, with a new
 * LoginWeixinAuthListener to receive the outcome.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class LoginWeixinClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginWeixinClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.socialService.doOauthVerify(activity, SHARE_MEDIA.WEIXIN,
				new LoginWeixinAuthListener(this));
	}

}
