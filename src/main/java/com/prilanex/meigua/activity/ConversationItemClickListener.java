/*
 * Opens the chat screen for the tapped conversation row. The conversation is read from the
 * fragment's adapter by position, and its user name is sent either as a group id with the group
 * chat type, or as a plain user id.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMConversation;
import com.prilanex.meigua.hxim.activity.HXChatActivity;

class ConversationItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationListFragment fragment;

	ConversationItemClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	EMConversation conversation = fragment.adapter.getItem(position);
		String username = conversation.getUserName();
		Intent intent = new Intent(fragment.getActivity(), HXChatActivity.class);
		// For a group conversation, the value from getUserName is what gets passed as "groupId";
		// one-to-one chats get no chatType extra at all.
		if (conversation.isGroup()) {
			intent.putExtra("chatType", HXChatActivity.CHATTYPE_GROUP);
			intent.putExtra("groupId", username);
		} else {
			intent.putExtra("userId", username);
		}
		fragment.startActivity(intent);
    }
}
