/*
 * Takes the Weibo profile returned after authorization and stores the third-party UID and a true
 * Weibo flag in preferences. It then calls ServerHelper.otherRegister with type "3", with the
 * activity showing progress and receiving the reply.
 */
package com.prilanex.meigua.activity;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.ServerHelper;

import java.util.Map;

class LoginSinaUserInfoListener implements
		SocializeListeners.UMDataListener {
	
	final LoginSinaAuthListener sinaAuthListener;
	
	LoginSinaUserInfoListener(LoginSinaAuthListener sinaAuthListener) {
		this.sinaAuthListener = sinaAuthListener;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status,
			Map<String, Object> info) {
		// Unlike the Weixin path, the status is not checked here, and only a null map stops the
		// flow, without any message.
		if (info == null) {
			return;
		}
		PreferenceManager.getInstance().putBoolean(
				"KEY_Weibo", true);
		
		// String.valueOf turns a missing uid into the text "null" rather than a null reference,
		// and it accepts a value of any type. The same applies to gender below.
		String thirdPartyUID = String.valueOf(info.get("uid"));
		
		PreferenceManager.getInstance().putString(
				"KEY_ThirdPartyUID", thirdPartyUID);
		
		String gender = String.valueOf(info.get("gender"));
		
		String nickName = (String) info.get("screen_name");
		String avatarUrl = (String) info
				.get("profile_image_url");

		sinaAuthListener.sinaClickListener.activity.isThirdPartyLogin = true;
		sinaAuthListener.sinaClickListener.activity.showProgress();
		ServerHelper.getInstance().callback = sinaAuthListener.sinaClickListener.activity;
		ServerHelper.getInstance().otherRegister("3",
				thirdPartyUID, nickName, gender,
				avatarUrl, LikesApp.getInstance().getToken());
	}

}
