/*
 * Confirm handler for clearing the cache on the settings screen: it resets the size label, closes
 * the dialog, has the settings activity delete the avatar directory's files, shows a toast, then
 * calls updateCacheSize.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.ui.ConfirmDialog;

class ClearCacheConfirmListener implements View.OnClickListener {
	final SettingActivity.SettingClickListener clickListener;
	private final ConfirmDialog dialog;

	ClearCacheConfirmListener(SettingActivity.SettingClickListener clickListener,
			ConfirmDialog confirmDialog) {
		this.clickListener = clickListener;
		dialog = confirmDialog;
	}

	@Override
	public void onClick(View view) {
		TextView sizeView = (TextView) this.clickListener.activity.findViewById(R.id.item_cache_size);
		// A placeholder size is shown at once; updateCacheSize runs below only after the delete.
		sizeView.setText("0.01 M");
		dialog.dismiss();
		this.clickListener.activity.deleteFile(StoragePaths.getAvatarDir(), false);
		Toast.makeText(this.clickListener.activity, R.string.set_cache_empty, Toast.LENGTH_SHORT)
				.show();
		this.clickListener.activity.updateCacheSize();
	}
}
