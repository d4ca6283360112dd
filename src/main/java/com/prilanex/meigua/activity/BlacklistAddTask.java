/*
 * Runs on the worker thread that ConversationListFragment.addToBlacklist starts. It blacklists one
 * user through the chat SDK's contact manager, then posts either the success or the failure
 * runnable to the UI thread. Each runnable gets the progress dialog and the text to show.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

class BlacklistAddTask implements Runnable {
	final ConversationListFragment fragment;

	private final String username;
	private final ProgressDialog progressDialog;
	private final String successMessage;
	private final String failureMessage;

	BlacklistAddTask(ConversationListFragment fragment, final String username,
			final ProgressDialog progressDialog,
			final String successMessage, final String failureMessage) {
		this.fragment = fragment;
		this.username = username;
		this.progressDialog = progressDialog;
		this.successMessage = successMessage;
		this.failureMessage = failureMessage;
	}

	@Override
	public void run() {
		try {
			EMContactManager.getInstance().addUserToBlackList(username,
					false);
			// The dialog, the toast and the list must be touched on the main thread, so the result
			// is posted with runOnUiThread rather than run here.
			fragment.getActivity().runOnUiThread(new BlacklistSuccessRunnable(this, progressDialog, successMessage));
		} catch (EaseMobException e) {
			e.printStackTrace();
			// On failure the conversation stays in the list, and pendingBlacklistConversation
			// keeps its value.
			fragment.getActivity().runOnUiThread(new BlacklistFailureRunnable(this, progressDialog, failureMessage));
		}
	}
}
