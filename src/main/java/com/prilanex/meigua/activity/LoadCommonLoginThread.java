/*
 * Runs the post-login setup on a worker thread. It prefetches the first page of the home feed into
 * AppCache.homeItems and records whether the user is a test user. It then works out the chat
 * password and stores the chat credentials on LikesApp. Finally it navigates straight on if the
 * chat SDK is already logged in, otherwise it starts the chat login with LoadCommonLoginCallback.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.hxim.helper.ChatSdkHelper;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.binding.PasswordHasher;

import java.util.List;

class LoadCommonLoginThread extends Thread {
	
	final LoadCommonActivity activity;
	
	LoadCommonLoginThread(LoadCommonActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("DefaultLocale") @Override
	public void run() {
		String json = ServerApi.fetchActivityList(
				GlobalState.userId, 0);
		// A null or empty feed response is skipped, and login continues with whatever the cache
		// already holds.
		if (json != null && json.length() > 0) {
			List<HomeItem> list = JSONHelper.checkPublic(json);
			if (list != null) {
				for(HomeItem followItem : list) {
					AppCache.homeItems.add(followItem);
				}
			}
		}
		String returnInfo = ServerApi.testUser(GlobalState.userId);
		GlobalState.isTestUser = JSONHelper.checkIsTestUser(returnInfo);

		String psw;
		psw = PreferenceManager.getInstance().getString(
				"KEY_LastLoginUserPwd");
		// The password starts as the saved login password. A stored third-party UID, or any
		// regType other than 1 or 8, replaces it with the uppercase MD5 of the user id.
		if (!TextUtils.isEmpty(PreferenceManager.getInstance().getString(
				"KEY_ThirdPartyUID"))) {
			psw = PasswordHasher.md5(GlobalState.userId).toUpperCase();
		}

		if(GlobalState.regType != 1 && GlobalState.regType != 8){
			psw = PasswordHasher.md5(GlobalState.userId).toUpperCase();
		}
		
		LikesApp.getInstance().setUserName(GlobalState.userId);
		LikesApp.getInstance().setPassword(psw);
		
		// Credentials are set on LikesApp before this check, so they are stored whichever path is
		// taken.
		if (ChatSdkHelper.getInstance().isLoggedIn()) {
			activity.handler.post(activity.navigateRunnable);
			return;
		}

		EMChatManager.getInstance().login(GlobalState.userId, psw,
				new LoadCommonLoginCallback(this));
	}

}
