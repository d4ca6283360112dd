/*
 * Background upload of a new avatar: it fetches an upload token from the server for the current
 * user, parses it, then hands the temporary avatar file to the Qiniu UploadManager under a fresh
 * key. The result arrives in UploadCompleteListener. Any failure before that point dismisses the
 * activity's upload dialog and shows an error toast on the UI thread.
 */
package com.prilanex.meigua.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.qiniu.android.storage.UploadManager;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.binding.ActivityUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class HeadUploadThread extends Thread {
	final PersonalInfoActivity activity;

	HeadUploadThread(PersonalInfoActivity personalInfoActivity) {
		super();
		this.activity = personalInfoActivity;
	}

	public void run() {
		try {
			Thread.sleep(100);
			// get qiniu token
			String result = ServerApi
					.fetchQiniuToken(GlobalState.userId);
			// An empty response and a token missing from the JSON both end the upload on the error
			// path.
			if (TextUtils.isEmpty(result)) {
				showError();
				return;
			}
			String token = JSONHelper.getQiniuToken(result);
			if (token == null) {
				showError();
				return;
			}
			// upload avatar to qiniu cloud
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// The key is a 14-digit timestamp to the second, then randomString(18), then ".jpg",
			// so keys made in the same second are told apart by the random part.
			String imageKey = dateFormat.format(new Date())
					+ ActivityUtils.randomString(18) + ".jpg";
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(activity.tempAvatarFile, imageKey, token,
					new UploadCompleteListener(this), null);
		} catch (Exception e) {
			showError();
		}
	}

	/** This thread has no looper, so the dialog and the toast are handled on the UI thread. */
	private void showError() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.headUploadDialog.dismiss();
				Toast.makeText(activity, R.string.tip_update_head_error,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
