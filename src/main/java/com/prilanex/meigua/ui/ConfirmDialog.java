/*
 * Wraps the ui_confirm_dlg layout: a title, a message and two buttons whose clicks go to listeners
 * the caller supplies.
 */
package com.prilanex.meigua.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prilanex.meigua.R;

/**
 * A question with confirm and cancel buttons (layout ui_confirm_dlg). The boolean says whether a
 * tap outside or back cancels it.
 */
public class ConfirmDialog extends Dialog {

	private final TextView titleView;
	private final TextView messageView;

	public ConfirmDialog(Context context, int theme, boolean cancelable) {
		super(context, theme);
		setContentView(R.layout.ui_confirm_dlg);
		setCancelable(cancelable);
		// The views are looked up after setContentView, since the dialog has none before it.
		titleView = (TextView) findViewById(R.id.message_title);
		messageView = (TextView) findViewById(R.id.message);
	}

	/**
	 * Writes into the layout's title text instead of the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	/**
	 * Only the listener is set here, so dismissing the dialog is left to that listener.
	 */
	public void setConfirmListener(View.OnClickListener listener) {
		findViewById(R.id.positiveButton).setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.negativeButton).setOnClickListener(listener);
	}
}
