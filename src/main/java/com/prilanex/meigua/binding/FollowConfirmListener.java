/*
 * Confirm handler for the follow-before-chat dialog: it closes the dialog and asks the server to
 * make the current user follow the user in GlobalState.likeItem.
 */
package com.prilanex.meigua.binding;

import android.view.View;

import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.ConfirmDialog;

class FollowConfirmListener implements View.OnClickListener {

	final FollowManager manager;
	private final ConfirmDialog confirmDialog;

	FollowConfirmListener(FollowManager followmanager,
			ConfirmDialog confirmdialog) {
		manager = followmanager;
		confirmDialog = confirmdialog;
	}

	@Override
	public void onClick(View v) {
		confirmDialog.dismiss();

		// These are set before the request because FollowManager.onResult only acts on a
		// successful reply while pendingOperation is OP_DoFollow.
		ServerHelper.getInstance().callback = FollowManager.instance;
		FollowManager.pendingOperation = ServerHelper.Operation.OP_DoFollow;
		ServerHelper.getInstance().followUser(GlobalState.userId,
				GlobalState.likeItem.getUid());
	}
}
