/*
 * Shows one chat and sends text into it. onCreate takes the peer from the intent, a user id for a
 * single chat or a group id when chatType is CHATTYPE_GROUP, then titles the screen, loads the SDK
 * conversation under that id and clears its unread count. sendText builds a text message addressed
 * to the same id, marks it as a group chat when needed, sends it and refreshes MessageAdapter.
 * MessageAdapter reads every row straight from the conversation. The static activityInstance lets
 * other code know that this screen is open.
 */
package com.prilanex.meigua.hxim.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.BaseActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.hxim.domain.User;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

/**
 * Chat with one user (extra "userId") or a group (extra "chatType" 2 with "groupId"): the
 * conversation's messages, a text box and a send button.
 */
public class HXChatActivity extends BaseActivity {
	/**
	 * Values of the chatType extra; a missing extra defaults to CHATTYPE_SINGLE.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/** The open chat screen, null when none is open; MainActivity skips notifying its messages. */
	public static HXChatActivity activityInstance = null;

	/**
	 * A username for a single chat or a group id for a group chat; the same id names both the
	 * conversation and the message receiver.
	 */
	private String toChatUsername;
	private int chatType;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_chat);
		activityInstance = this;

		// Any value other than CHATTYPE_SINGLE takes the group branch, for example 2 or 3.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		TextView title = (TextView) findViewById(R.id.name);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			User user = LikesApp.getInstance().getContactList().get(toChatUsername);
			// Shows the nick when the contact is known, otherwise the raw id.
			title.setText(user != null && user.getNick() != null ? user.getNick() : toChatUsername);
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			title.setText(group != null ? group.getGroupName() : toChatUsername);
		}

		// Fetched once by id; MessageAdapter reads its count and messages on every redraw.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the chat reads its messages.
		conversation.resetUnreadMsgCount();

		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		input = (EditText) findViewById(R.id.et_sendmessage);

		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(input.getText().toString());
			}
		});
		findViewById(R.id.btn_back_do).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Sends a text message to the user or group of this chat; an empty text sends nothing. */
	void sendText(String content) {
		// content comes from getText().toString(); only a zero length stops here, so text of
		// spaces alone is still sent.
		if (content.length() == 0)
			return;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Only group chats set a chat type; single chats keep the message's default.
		if (chatType == CHATTYPE_GROUP)
			message.setChatType(EMMessage.ChatType.GroupChat);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		try {
			EMChatManager.getInstance().sendMessage(message);
			// The box is cleared only after a send that did not throw, so on failure the text
			// stays for another try.
			input.setText("");
		} catch (EaseMobException e) {
			showToast(getString(R.string.send_fail));
		}
		// Runs after success and after failure alike. setSelection then scrolls to the last row;
		// with 5 messages it selects position 4.
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return, so messages that arrived while the screen was hidden show up.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer chat screen set by a later onCreate
		// stays registered.
		if (activityInstance == this)
			activityInstance = null;
	}

	/** Sent messages on the right (frm_msg_chat_row_me), received ones on the left (frm_msg_chat_row_to). */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Read live from the conversation, so notifyDataSetChanged is all it takes to show new
			// messages.
			return conversation.getMsgCount();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getMessage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two layouts, one for sent and one for received messages. Declaring both lets the
			// ListView recycle rows only within one type, which the convertView reuse in getView
			// relies on.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 for sent messages and 1 for everything else.
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean sent = message.direct == EMMessage.Direct.SEND;
			// Only a new row is inflated; a recycled row already has the right layout because its
			// view type matches.
			if (convertView == null) {
				convertView = LayoutInflater.from(HXChatActivity.this).inflate(
						sent ? R.layout.frm_msg_chat_row_me : R.layout.frm_msg_chat_row_to, parent, false);
			}
			((TextView) convertView.findViewById(R.id.chat_message)).setText(
					MessageFormatter.format(message, HXChatActivity.this));
			// Sent rows show the user's own head from GlobalState. Received rows look up the
			// sender in the contact list, and the avatar URL is null when the sender is not found.
			String avatarUrl = GlobalState.headUrl;
			if (!sent) {
				User user = LikesApp.getInstance().getContactList().get(message.getFrom());
				avatarUrl = user != null ? user.getAvatar() : null;
			}
			// The image view id also differs by side: chat_me_avartar on sent rows and
			// chat_to_avartar on received rows.
			ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) convertView.findViewById(
					sent ? R.id.chat_me_avartar : R.id.chat_to_avartar), GlobalState.headImageOptions);
			return convertView;
		}
	}
}
