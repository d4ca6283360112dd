/*
 * Opens a context menu dialog for a long-pressed conversation row. Its confirm buttons go to
 * ConversationMenuClickListener along with the row position, and its cancel button goes to a
 * listener that only closes it.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.AdapterView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.AvatarMenuDialog;

class ConversationLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final ConversationListFragment fragment;

	ConversationLongClickListener(ConversationListFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onItemLongClick(AdapterView<?> parent,
			View view, final int pos, long id) {
		String delStr = fragment.getActivity().getResources().getString(
				R.string.delete_conversation);

		AvatarMenuDialog menuDialog = new AvatarMenuDialog(fragment.getActivity(),
				R.style.CustomPopupDialog, R.layout.ui_chat_contextmenu, delStr);

		menuDialog.setConfirmListener(new ConversationMenuClickListener(this, menuDialog, pos));

		menuDialog.setCancelListener(new ConversationMenuCancelListener(this, menuDialog));

		menuDialog.show();
		// Returning true consumes the long press, so the ListView does not also fire an item click
		// for the same gesture.
		return true;

	}

}
