/*
 * Handles the Weixin OAuth result started by LoginWeixinClickListener. An error or a cancellation
 * shows a toast, and completion requests the Weixin profile through LoginWeixinUserInfoListener.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.prilanex.meigua.R;

class LoginWeixinAuthListener implements SocializeListeners.UMAuthListener {
	
	final LoginWeixinClickListener weixinClickListener;
	
	LoginWeixinAuthListener(LoginWeixinClickListener weixinClickListener) {
		this.weixinClickListener = weixinClickListener;
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		Toast.makeText(weixinClickListener.activity, R.string.auth_error,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(weixinClickListener.activity, R.string.auth_cancel,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		// Unlike the Sina path, the returned bundle is not checked. The platform is fixed to
		// WEIXIN rather than taken from the callback argument.
		weixinClickListener.activity.socialService.getPlatformInfo(
				weixinClickListener.activity, SHARE_MEDIA.WEIXIN,
				new LoginWeixinUserInfoListener(this));
	}

}
