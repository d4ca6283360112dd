/*
 * Closes the conversation context menu and does nothing else, leaving the list and
 * pendingBlacklistConversation as they were.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.AvatarMenuDialog;

class ConversationMenuCancelListener implements View.OnClickListener {
	final ConversationLongClickListener longPressListener;

	private final AvatarMenuDialog menuDialog;

	ConversationMenuCancelListener(ConversationLongClickListener longPressListener,
			final AvatarMenuDialog menuDialog) {
		this.longPressListener = longPressListener;
		this.menuDialog = menuDialog;
	}

	@Override
	public void onClick(View v) {
		menuDialog.dismiss();
	}
}
