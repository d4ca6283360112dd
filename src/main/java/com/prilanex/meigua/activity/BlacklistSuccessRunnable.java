/*
 * Posted to the UI thread after a user is blacklisted. It closes the progress dialog, deletes the
 * conversation held in pendingBlacklistConversation together with its history, clears that field,
 * then shows the success toast.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

class BlacklistSuccessRunnable implements Runnable {
	final BlacklistAddTask task;

	private final ProgressDialog progressDialog;
	private final String message;

	BlacklistSuccessRunnable(BlacklistAddTask task, ProgressDialog progressDialog, String message) {
		this.task = task;
		this.progressDialog = progressDialog;
		this.message = message;

	}

	public void run() {
		progressDialog.dismiss();
		// true makes deleteConversation ask the SDK to delete the message history as well, not
		// just the list entry.
		task.fragment.deleteConversation(task.fragment.pendingBlacklistConversation, true);
		task.fragment.pendingBlacklistConversation = null;
		
		Toast.makeText(task.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
