/*
 * Binds each conversation in the list to a recycled row view. For groups it shows the group name
 * from the group manager and a fixed head image. For one-to-one chats it looks the user up in the
 * app's contact list and loads the avatar through the image loader. When a contact has no nick
 * yet, a background thread fetches it, at most once per user name, and then asks the list to
 * redraw so the next getView pass reads the contact again. The unread badge and the last message's
 * text and clock time fill the rest of the row.
 */
package com.prilanex.meigua.hxim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.hxim.domain.User;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat list: one row per conversation with the contact's nick and avatar (or the group's name),
 * the last message, its time and the unread count.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	/**
	 * Created once from the constructor's context and reused for every row that needs inflating.
	 */
	private final LayoutInflater inflater;
	/** Users whose contact is being fetched or was fetched, so each is asked for once. */
	private final Set<String> fetched = new HashSet<String>();

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; a recycled convertView already has this layout, so the
		// lookups below find the same child views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_row_chat_history, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);

		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		if (conversation.isGroup()) {
			EMGroup group = EMGroupManager.getInstance().getGroup(username);
			// A group the group manager does not know falls back to the conversation's id, shown
			// as is.
			name.setText(group != null ? group.getGroupName() : username);
			avatar.setImageResource(R.drawable.head_default);
		} else {
			User user = LikesApp.getInstance().getContactList().get(username);
			name.setText(user != null && user.getNick() != null ? user.getNick() : username);
			// fetched.add returns false for a name added before, so scrolling past the same row
			// again starts no second thread. The set is never cleared, so a fetch that finds no
			// nick is not repeated while this adapter lives.
			if ((user == null || user.getNick() == null) && fetched.add(username)) {
				loadContact(username, parent);
			}
			ImageLoader.getInstance().displayImage(user != null ? user.getAvatar() : null, avatar,
					GlobalState.headImageOptions);
		}

		if (conversation.getUnreadMsgCount() > 0) {
			unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unread.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between read and unread.
			unread.setVisibility(View.INVISIBLE);
		}

		EMMessage lastMessage = conversation.getLastMessage();
		if (lastMessage != null) {
			message.setText(MessageFormatter.format(lastMessage, getContext()));
			time.setText(ActivityUtils.formatClockTime(lastMessage.getMsgTime()));
		}
		return convertView;
	}

	/** Fetches a contact's nick and avatar off the main thread (as for a new sender), then redraws the list. */
	private void loadContact(final String username, final View list) {
		// The fetch blocks, so it runs on its own thread; notifyDataSetChanged must run on the
		// main thread, which is why it is posted through the list view.
		new Thread() {
			@Override
			public void run() {
				User user = ActivityUtils.loadContactUser(username);
				// Without a nick nothing is redrawn, since the row would only show the same user
				// name again.
				if (user != null && user.getNick() != null) {
					list.post(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}
		}.start();
	}
}
