/*
 * Sends the uploaded avatar's URL to the user profile on the server with the personal info
 * activity as callback; without a usable URL it shows an error and closes the upload dialog.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

class UpdateHeadRunnable implements Runnable {
	final PersonalInfoActivity activity;

	UpdateHeadRunnable(PersonalInfoActivity personalInfoActivity) {
		this.activity = personalInfoActivity;
	}

	public void run() {
		// A null URL, or one of 10 characters or fewer, counts as no upload.
		if (activity.avatarUrl != null && activity.avatarUrl.length() > 10) {
			ServerHelper.getInstance().callback = activity;
			// update the user head
			ServerHelper.getInstance().updateUserInfo(
					GlobalState.userId,
					null,
					null,
					null,
					activity.avatarUrl
							+ GlobalState.thumbSizeSuffix,
					activity.avatarUrl, null);
			activity.operation = ServerHelper.Operation.OP_UpdateHead;
		} else {
			Toast.makeText(activity, R.string.tip_update_head_error,
					Toast.LENGTH_SHORT).show();
			activity.headUploadDialog.dismiss();
		}
	}
}
