/*
 * Click handler that closes the avatar menu dialog it was built with; it keeps the owning activity
 * reference, but a click only dismisses the dialog.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.AvatarMenuDialog;

class AvatarMenuDismissListener implements View.OnClickListener {
	final BaseAvatarActivity activity;
	private final AvatarMenuDialog menuDialog;

	AvatarMenuDismissListener(BaseAvatarActivity baseAvatarActivity,
			AvatarMenuDialog menuView) {
		this.activity = baseAvatarActivity;
		this.menuDialog = menuView;
	}

	@Override
	public void onClick(View view) {
		menuDialog.dismiss();
	}
}
