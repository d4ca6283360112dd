/*
 * Completion handler for an avatar upload started by AvatarUploadThread; it reaches the activity
 * through that thread's activity field.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

import org.json.JSONObject;

class AvatarUploadCallback implements UpCompletionHandler{
    final AvatarUploadThread task;

    AvatarUploadCallback(AvatarUploadThread task)
    {
        this.task = task;
    }

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		// True branch: avatar URL is IMAGE_BASE_URL plus key; the thumbnail prefix adds
		// thumbSizeSuffix.
		if(info.isOK()) {
			// pendingHeadUrl keeps the full-size address, while GlobalState.headUrl gets the
			// thumbnail form of the same key.
			task.activity.pendingHeadUrl = ServerHelper.IMAGE_BASE_URL + key;
			GlobalState.headUrl = task.activity.pendingHeadUrl + GlobalState.thumbSizeSuffix;
			// Posting avatarTask to the activity's handler makes the next step run on that
			// handler's thread instead of the upload callback's thread.
			task.activity.handler.post(task.activity.avatarTask);
		} else {
			// Otherwise the progress dialog closes and an error toast shows.
			task.activity.uploadDialog.dismiss();
			Toast.makeText(task.activity, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
		}
	}
}
