/*
 * Uploads the avatar image at the activity's avatarPath to Qiniu storage off the main thread. It
 * first fetches an upload token from the server for the current user, then builds a unique object
 * key. It hands the file to the Qiniu UploadManager, and an AvatarUploadCallback receives the
 * result. Every failure before that hand-off goes through showError, which runs on the UI thread.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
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

class AvatarUploadThread extends Thread {
	
	final BaseAvatarActivity activity;
	
	AvatarUploadThread(BaseAvatarActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void run() {
		try {
			Thread.sleep(100);
			String json = ServerApi
					.fetchQiniuToken(GlobalState.userId);
			// A null or empty response means the token request failed, so the upload never starts.
			if (TextUtils.isEmpty(json)) {
				showError();
				return;
			}
			String token = JSONHelper.getQiniuToken(json);
			if (token == null) {
				showError();
				return;
			}

			DateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String strDate = dateFormat.format(new Date());
			// The second-precision timestamp orders keys by time, and the random suffix keeps two
			// uploads made in the same second apart.
			String key = strDate + ActivityUtils.randomString(18) + ".jpg";

			UploadManager uploadManager = new UploadManager();

			uploadManager.put(activity.avatarPath, key, token,
					new AvatarUploadCallback(this), null);

		} catch (Exception e) {
			// Any exception, including an interrupted sleep, ends in the same error toast.
			showError();
		}
	}

	/** This thread has no looper, so the dialog and the toast are handled on the UI thread. */
	private void showError() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.uploadDialog.dismiss();
				Toast.makeText(activity, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
