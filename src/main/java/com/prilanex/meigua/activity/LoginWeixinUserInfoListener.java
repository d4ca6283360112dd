/*
 * Takes the Weixin profile after authorization. It stores the openid as the third-party UID and
 * sets the Weibo flag to false. It then calls ServerHelper.otherRegister with type "2", with the
 * activity showing progress and receiving the reply.
 */
package com.prilanex.meigua.activity;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.ServerHelper;

import java.util.Map;

class LoginWeixinUserInfoListener implements SocializeListeners.UMDataListener {

	final LoginWeixinAuthListener weixinAuthListener;

	LoginWeixinUserInfoListener(LoginWeixinAuthListener weixinAuthListener) {
		this.weixinAuthListener = weixinAuthListener;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		// Any other status, or a null map, ends the flow without a message or progress indicator.
		if (status == 200 && info != null) {

			String thirdPartyUID = (String) info.get("openid");
			PreferenceManager.getInstance().putString(
					"KEY_ThirdPartyUID", thirdPartyUID);
			Integer sex = (Integer) info.get("sex");
			// Gender mapping: sex 2 gives "0", and any other value, such as 1, gives "1".
			String gender = "1";
			if (sex == 2) {
				gender = "0";
			}
			String nickName = (String) info.get("nickname");
			String avatarUrl = (String) info.get("headimgurl");
			PreferenceManager.getInstance().putBoolean(
					"KEY_Weibo", false);

			weixinAuthListener.weixinClickListener.activity.isThirdPartyLogin = true;
			weixinAuthListener.weixinClickListener.activity.showProgress();
			ServerHelper.getInstance().callback = weixinAuthListener.weixinClickListener.activity;
			ServerHelper.getInstance().otherRegister("2", thirdPartyUID,
					nickName, gender, avatarUrl,
					LikesApp.getInstance().getToken());
		}
	}

}
