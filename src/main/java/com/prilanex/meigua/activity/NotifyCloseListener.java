/*
 * Closes the notification screen by finishing its activity when the bound view is clicked.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class NotifyCloseListener implements View.OnClickListener {
	final NotifyActivity activity;

	NotifyCloseListener(NotifyActivity notifyActivity) {
		this.activity = notifyActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
