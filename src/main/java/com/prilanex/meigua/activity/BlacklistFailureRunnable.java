/*
 * Posted to the UI thread when blacklisting fails: it closes the progress dialog and shows the
 * failure text as a short toast, leaving the conversation list unchanged.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

class BlacklistFailureRunnable implements Runnable {
	final BlacklistAddTask task;

	private final ProgressDialog progressDialog;
	private final String message;

	BlacklistFailureRunnable(BlacklistAddTask task, ProgressDialog progressDialog, String message) {
		this.task = task;
		this.progressDialog = progressDialog;
		this.message = message;
	}

	public void run() {
		progressDialog.dismiss();
		Toast.makeText(task.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
