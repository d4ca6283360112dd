/*
 * When its view is clicked, closes the avatar menu dialog it was built with.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.AvatarMenuDialog;

class DismissClickListener implements View.OnClickListener
{
	private final AvatarMenuDialog dialog;
	final EditActivity.EditClickListener owner;
    DismissClickListener(EditActivity.EditClickListener editClickListener, AvatarMenuDialog avatarMenuDialog)
    {
    	owner = editClickListener;
    	dialog = avatarMenuDialog;
    }
	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
