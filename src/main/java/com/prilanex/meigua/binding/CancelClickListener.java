/*
 * Cancel handler for the confirmation dialog that FollowManager.chatWith shows: it only dismisses
 * the dialog, so no follow request is sent and no chat opens.
 */
package com.prilanex.meigua.binding;

import android.view.View;

import com.prilanex.meigua.ui.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {

	final FollowManager manager;
	private final ConfirmDialog confirmDialog;

	CancelClickListener(FollowManager followmanager,
			ConfirmDialog confirmdialog) {
		manager = followmanager;
		confirmDialog = confirmdialog;
	}

	@Override
	public void onClick(View v) {
		confirmDialog.dismiss();
	}
}
