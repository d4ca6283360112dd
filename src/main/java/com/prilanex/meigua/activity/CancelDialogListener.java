/*
 * Cancel button handler for a settings confirm dialog: a click only dismisses the dialog, and the
 * settings click listener is just kept alongside.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.ConfirmDialog;

class CancelDialogListener implements View.OnClickListener {
	final SettingActivity.SettingClickListener clickListener;
	private final ConfirmDialog dialog;

	CancelDialogListener(SettingActivity.SettingClickListener clickListener, ConfirmDialog cDialog) {
		this.clickListener = clickListener;
		this.dialog = cDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
