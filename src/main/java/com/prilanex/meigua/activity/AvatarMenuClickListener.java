/*
 * Handles taps on the avatar choice menu. The dialog is closed first, then a picker activity is
 * started whose result returns to the owning activity under one of its request codes. A tap on a
 * view with any other id only closes the dialog.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.AvatarMenuDialog;

class AvatarMenuClickListener implements View.OnClickListener {
	final BaseAvatarActivity activity;

	private final AvatarMenuDialog menuDialog;
	
	AvatarMenuClickListener(BaseAvatarActivity activity, final AvatarMenuDialog menuDialog) {
		this.activity = activity;
		this.menuDialog = menuDialog;
	}
	
	@Override
	public void onClick(View v) {
		menuDialog.dismiss();
		
		int id = v.getId();
		// ui_menu_d1 asks any app that returns content for an image of any subtype; ui_menu_d0
		// asks a camera app to capture one.
		if(id == R.id.ui_menu_d1){
			
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, activity.REQUEST_GALLERY);
			
		}else if(id == R.id.ui_menu_d0){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
		}
	}
}
