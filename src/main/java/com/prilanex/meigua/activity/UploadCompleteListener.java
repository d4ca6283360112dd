/*
 * Receives the Qiniu upload result for HeadUploadThread: on success it builds the image URL from
 * the key and posts the activity's refreshTask, and on failure it closes the upload dialog and
 * shows an error.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

import org.json.JSONObject;

class UploadCompleteListener implements com.qiniu.android.storage.UpCompletionHandler {
	final HeadUploadThread uploadThread;

	UploadCompleteListener(HeadUploadThread headUploadThread) {
		this.uploadThread = headUploadThread;
	}

	@Override
	public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
		if (info.isOK()) {
			// For example, key K gives IMAGE_BASE_URL + K as avatarUrl, and the global head URL is
			// that value plus thumbSizeSuffix.
			uploadThread.activity.avatarUrl = ServerHelper.IMAGE_BASE_URL + key;
			GlobalState.headUrl = uploadThread.activity.avatarUrl
					+ GlobalState.thumbSizeSuffix;
			uploadThread.activity.handler.post(uploadThread.activity.refreshTask);
		} else {
			uploadThread.activity.headUploadDialog.dismiss();
			Toast.makeText(uploadThread.activity,
					R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
		}
	}
}
