/*
 * Hooks the app into ChatSdkHelper. When the chat connection reports a login elsewhere or a
 * removed account, it starts MainActivity with the boolean extra "conflict" or "account_removed"
 * set to true.
 */
package com.prilanex.meigua.hxim.helper;

import android.content.Intent;

import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.hxim.sdk.config.ChatConfig;

/**
 * The app's chat helper, created by LikesApp: default settings, and MainActivity shows the dialogs when the account
 * logs in elsewhere or is removed.
 */
public class LikesChatHelper extends ChatSdkHelper {

	@Override
	protected ChatConfig createConfig() {
		return null;
	}

	@Override
	protected void onConnectionConflict() {
		showInMain("conflict");
	}

	@Override
	protected void onAccountRemoved() {
		showInMain("account_removed");
	}

	private void showInMain(String extra) {
		Intent intent = new Intent(context, MainActivity.class);
		// startActivity from a context that is not an activity requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(extra, true);
		context.startActivity(intent);
	}
}
