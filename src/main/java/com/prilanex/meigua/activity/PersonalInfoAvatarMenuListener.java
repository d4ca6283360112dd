/*
 * Shared click listener for the items of PersonalInfoActivity's avatar menu, choosing between the
 * gallery and the in-app camera.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.view.View;

import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.AvatarMenuDialog;

class PersonalInfoAvatarMenuListener implements View.OnClickListener {
	final PersonalInfoActivity activity;
	private final AvatarMenuDialog menuDialog;

	PersonalInfoAvatarMenuListener(PersonalInfoActivity activity,
			AvatarMenuDialog menu) {
		this.activity = activity;
		this.menuDialog = menu;
	}

	@Override
	public void onClick(View view) {
		// The menu is dismissed first, whichever item was tapped.
		menuDialog.dismiss();
		int vid = view.getId();
		// ui_menu_d1 picks an existing image through the activity; any id other than d1 and d0
		// only closes the menu.
		if (vid == R.id.ui_menu_d1) {
			activity.pickImage();
		} else if (vid == R.id.ui_menu_d0) {
			// Request code 5 identifies the camera result when it comes back to the activity.
			activity.startActivityForResult(new Intent(activity,
					MyCameraActivity.class), PersonalInfoActivity.REQUEST_CAPTURE);
		}
	}
}
