/*
 * Acts on the option chosen in the conversation context menu. It closes the dialog, then maps the
 * tapped view's id to one of three actions: delete with messages, delete conversation only, or add
 * to blacklist. The chosen action is applied to the conversation at the stored position through
 * the fragment.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.easemob.chat.EMConversation;
import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.AvatarMenuDialog;

class ConversationMenuClickListener implements View.OnClickListener {
	final ConversationLongClickListener longPressListener;

	private final AvatarMenuDialog menuDialog;
	private final int position;
	
	ConversationMenuClickListener(ConversationLongClickListener longPressListener,
			final AvatarMenuDialog menuDialog, final int position) {
		this.longPressListener = longPressListener;
		this.menuDialog = menuDialog;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		menuDialog.dismiss();
		int id = v.getId();
		boolean deleteMessage = false;
		boolean addToBlack = false;

		// Any other id leaves both flags false, so it is handled like delete_conversation.
		if (id == R.id.delete_message) {
			deleteMessage = true;
		} else if (id == R.id.delete_conversation) {
			deleteMessage = false;
		} else if (id == R.id.add_to_black) {
			addToBlack = true;
		}

		EMConversation tobeDeleteCons = longPressListener.fragment.adapter
				.getItem(position);

		// Reset on every choice and set again only for a blacklist request, so
		// BlacklistSuccessRunnable deletes the conversation picked for that request.
		longPressListener.fragment.pendingBlacklistConversation = null;
		if(addToBlack){
			//是否要加入黑名单
			longPressListener.fragment.pendingBlacklistConversation = tobeDeleteCons;
			// The row is not removed yet; it is removed only after the server call succeeds.
			longPressListener.fragment.addToBlacklist(tobeDeleteCons.getUserName());
		}else
			longPressListener.fragment.deleteConversation(tobeDeleteCons, deleteMessage);
	}
}
