/*
 * Click handler on the personal info screen; a click only dismisses the avatar menu dialog passed
 * in and leaves the activity untouched.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.AvatarMenuDialog;

class MenuDismissListener implements View.OnClickListener {
	final PersonalInfoActivity activity;
	private final AvatarMenuDialog menuDialog;

	MenuDismissListener(PersonalInfoActivity personalInfoActivity,
			AvatarMenuDialog menu) {
		this.activity = personalInfoActivity;
		this.menuDialog = menu;
	}

	@Override
	public void onClick(View v) {
		menuDialog.dismiss();
	}

}
