/*
 * A dialog with a fixed style and layout and no logic beyond creating them.
 */
package com.prilanex.meigua.ui;

import android.app.Dialog;
import android.content.Context;

import com.prilanex.meigua.R;

/**
 * The small "loading" dialog (layout ui_loading_dialog, style loading_dialog).
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.ui_loading_dialog);
	}
}
