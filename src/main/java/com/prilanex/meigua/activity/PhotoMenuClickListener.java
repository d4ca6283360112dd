package com.prilanex.meigua.activity;

import android.content.Intent;
import android.view.View;

import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.AvatarMenuDialog;

/**
 * Handles the avatar menu's two options: take a photo or pick an existing image.
 */
class PhotoMenuClickListener  implements View.OnClickListener
{
	final EditActivity.EditClickListener owner;
	private final AvatarMenuDialog avatarMenuDialog;
	PhotoMenuClickListener(EditActivity.EditClickListener editClickListener, AvatarMenuDialog avatarMenuDialog1)
	{
		owner = editClickListener;
		avatarMenuDialog = avatarMenuDialog1;
	}
	@Override
	public void onClick(View view) 
	{
		// The menu closes first, even when the clicked id matches neither option.
		avatarMenuDialog.dismiss();
		switch (view.getId())
		{
			case R.id.ui_menu_d0:
				Intent intent = new Intent(owner.activity, MyCameraActivity.class);
				// The camera result comes back tagged with request code 2.
				owner.activity.startActivityForResult(intent, 2);
			    break;
			case R.id.ui_menu_d1:
			    owner.activity.pickImage();
			    break;
		}
	}

}
