/*
 * Receives the result of the chat SDK login started by LoadCommonLoginThread. On success it loads
 * groups, conversations and contacts, updates the chat nickname, then posts the activity's
 * navigateRunnable. If that loading throws, LoginFailedRunnable runs on the UI thread. A login
 * error runs EasemobLoginFailedRunnable instead.
 */
package com.prilanex.meigua.activity;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.prilanex.meigua.data.GlobalState;

class LoadCommonLoginCallback implements EMCallBack {
	
	final LoadCommonLoginThread loginThread;

	LoadCommonLoginCallback(LoadCommonLoginThread loginThread) {
		this.loginThread = loginThread;
	}

	@Override
	public void onSuccess() {
		try {
			EMGroupManager.getInstance()
					.loadAllGroups();
			EMChatManager.getInstance()
					.loadAllConversations();
			loginThread.activity.loadContacts();
		} catch (Exception e) {
			e.printStackTrace();
			loginThread.activity.runOnUiThread(new LoginFailedRunnable(this));
			return;
		}
		// A failed nickname update is only logged, and navigation still goes ahead.
		if (!EMChatManager
				.getInstance()
				.updateCurrentUserNick(
						GlobalState.nick)) {
			Log.e("LoginActivity",
					"更新HX聊天昵称失败");
		}

		loginThread.activity.handler
				.post(loginThread.activity.navigateRunnable);
	}

	@Override
	public void onProgress(int progress, String status) {
	}

	@Override
	public void onError(int code, String message) {
		loginThread.activity.runOnUiThread(new EasemobLoginFailedRunnable(this));
	}

}
