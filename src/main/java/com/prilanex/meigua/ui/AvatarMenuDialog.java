/*
 * A bottom sheet dialog built from one of several menu layouts. Callers set one listener for all
 * action items and one for cancel, and tell the items apart by view id.
 */
package com.prilanex.meigua.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prilanex.meigua.R;

/**
 * A menu that slides up from the bottom: the avatar menu (ui_avatar_edit_menu: ui_menu_d0 camera,
 * ui_menu_d1 gallery), the report/delete confirmation (ui_impeach_guy: ui_menu_d0) or the chat
 * context menu (ui_chat_contextmenu: delete_message, delete_conversation, add_to_black). Every
 * layout has the cancel item ui_menu_d2. The text labels the first item, ui_menu_d0, when there is
 * one.
 */
public class AvatarMenuDialog extends Dialog {

	/**
	 * Every action id that any of the layouts may contain. setConfirmListener skips the ids the
	 * current layout lacks.
	 */
	private static final int[] ITEMS = { R.id.ui_menu_d0, R.id.ui_menu_d1, R.id.delete_message,
			R.id.delete_conversation, R.id.add_to_black };

	public AvatarMenuDialog(Context context, int theme, int layoutRes, String text) {
		super(context, theme);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		Window window = getWindow();
		// Pins the dialog to the bottom edge, at full width and as tall as its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView first = (TextView) findViewById(R.id.ui_menu_d0);
		// A null text keeps the layout's own label, and layouts without ui_menu_d0 are left
		// untouched.
		if (first != null && text != null) {
			first.setText(text);
		}
	}

	/** The listener of every action item of the layout. */
	public void setConfirmListener(View.OnClickListener listener) {
		for (int id : ITEMS) {
			View item = findViewById(id);
			if (item != null) {
				item.setOnClickListener(listener);
			}
		}
	}

	/** The listener of the cancel item. */
	public void setCancelListener(View.OnClickListener listener) {
		// This assumes the layout contains ui_menu_d2.
		findViewById(R.id.ui_menu_d2).setOnClickListener(listener);
	}
}
