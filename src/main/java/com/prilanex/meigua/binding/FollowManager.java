/*
 * Lets the user chat with someone only after following them. chatWith stores the activity and
 * either opens the chat at once or shows a confirm dialog. That dialog's listeners either dismiss
 * it or send a follow request with this shared instance as callback. On a successful follow,
 * onResult marks every home item of that user, refreshes the home list if one matched, and opens
 * the chat. The target user always comes from GlobalState.likeItem, which must be set before
 * chatWith runs.
 */
package com.prilanex.meigua.binding;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.hxim.activity.HXChatActivity;
import com.prilanex.meigua.hxim.domain.User;
import com.prilanex.meigua.server.HttpPostTask;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.ConfirmDialog;

import java.util.Map;

public class FollowManager implements HttpPostTask.ResultCallback<String> {

	private HomeItem pendingItem;

	static FollowManager instance = new FollowManager();
	static ServerHelper.Operation pendingOperation = ServerHelper.Operation.OP_None;

	private Activity activity;

	public static FollowManager getInstance() {
		return instance;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onResult(boolean success, String response) {
		// A failed reply leaves pendingOperation unchanged; only a success resets it to OP_None.
		if (success) {
			if (pendingOperation == ServerHelper.Operation.OP_DoFollow) {
				if (pendingItem != null) {
					pendingItem.setFollowed(true);
				}

				boolean result = LikeAvatarBinder.updateFollowState(
						GlobalState.likeItem.getUid().toLowerCase(), true);
				if (result) {
					AppCache.homeFragment.refreshAdapter();
				}

				startChat();

			}
			pendingOperation = ServerHelper.Operation.OP_None;
		}
	}

	@SuppressLint("DefaultLocale")
	private void startChat() {
		Map<String, User> usersMap = LikesApp.getInstance().getContactList();
		// When the contact list has no entry, one is added under the lowercased uid with
		// likeItem's nick and head, so the chat opened below under that same id has a contact.
		if ((null == usersMap)
				|| (null == usersMap.get(GlobalState.likeItem.getUid()))) {
			User account = new User(GlobalState.likeItem.getUid().toLowerCase());
			account.setNick(GlobalState.likeItem.getNick());
			account.setAvatar(GlobalState.likeItem.getHead());
			LikesApp.getInstance()
					.getContactList()
					.put(GlobalState.likeItem.getUid().toLowerCase(), account);
		}

		ActivityUtils.startActivityWithExtra(activity,
				HXChatActivity.class, "userId", GlobalState.likeItem.getUid().toLowerCase());
	}

	public void chatWith(Activity act, boolean isFollowed) {
		activity = act;

		if (isFollowed) {
			startChat();
		} else {
			final ConfirmDialog confirmDialog = new ConfirmDialog(act,
					R.style.CustomPopupDialog, false);
			confirmDialog.setTitle(act.getString(R.string.main_info));
			confirmDialog.setMessage(act
					.getString(R.string.tip_follow_before_chat));

			confirmDialog.setConfirmListener(new FollowConfirmListener(this, confirmDialog));

			confirmDialog.setCancelListener(new CancelClickListener(this, confirmDialog));
			confirmDialog.show();
		}
	}
}
