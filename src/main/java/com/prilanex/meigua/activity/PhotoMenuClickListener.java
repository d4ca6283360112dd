/*
 * Handles the avatar menu's choices, closing the menu first. The ui_menu_d0 item opens
 * MyCameraActivity for a result, and the ui_menu_d1 item calls the edit screen's pickImage.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.view.View;

import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.AvatarMenuDialog;

class PhotoMenuClickListener  implements View.OnClickListener
{
	final EditActivity.EditClickListener owner;
	private final AvatarMenuDialog avatarMenuDialog;
	PhotoMenuClickListener(EditActivity.EditClickListener editClickListener, AvatarMenuDialog avatarMenuDialog)
	{
		owner = editClickListener;
		this.avatarMenuDialog = avatarMenuDialog;
	}
	@Override
	public void onClick(View view) 
	{
		avatarMenuDialog.dismiss();
		// A click from any other view only closes the menu.
		switch (view.getId())
		{
			case R.id.ui_menu_d0:
				Intent intent = new Intent(owner.activity, MyCameraActivity.class);
				// The camera result comes back tagged with REQUEST_CAPTURE_IMAGE.
				owner.activity.startActivityForResult(intent, EditActivity.REQUEST_CAPTURE_IMAGE);
			    break;
			case R.id.ui_menu_d1:
			    owner.activity.pickImage();
			    break;
		}
	}

}
