/*
 * Runs the avatar upload off the UI thread. It fetches an upload token for the current user, names
 * the file from a timestamp plus random characters, and hands the activity's tempFile to the Qiniu
 * UploadManager with a HeadUploadCallback. An empty response, a null token or any exception closes
 * the transfer dialog and shows the error toast on the UI thread.
 */
package com.prilanex.meigua.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.qiniu.android.storage.UploadManager;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class QiniuTokenThread extends Thread {

    final EditActivity activity;

    QiniuTokenThread(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);
            String tokenResult = ServerApi.fetchQiniuToken(GlobalState.userId);
            // We need only token, no need general validation.
            if (TextUtils.isEmpty(tokenResult)) {
                showError();
            } else {
                // A null token is handled like an empty response.
                String qiniuToken = JSONHelper.getQiniuToken(tokenResult);
                if (qiniuToken == null) {
                    showError();
                } else {
                    // The name is a 14-digit yyyyMMddHHmmss stamp, then 18 random characters, then
                    // .jpg, which makes 36 characters in all.
                    DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fileName = format.format(new Date()) +
                            ActivityUtils.randomString(18) + ".jpg";
                    UploadManager uploadManager = new UploadManager();
                    // The upload result goes to HeadUploadCallback, which reaches the edit screen
                    // through this thread's activity field.
                    uploadManager.put(this.activity.tempFile, fileName, qiniuToken, new HeadUploadCallback(this), null);
                }
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep or an error from the token fetch, ends
            // in the same error path.
            showError();
        }
    }

    /** This thread has no looper, so the dialog and the toast are handled on the UI thread. */
    private void showError() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.transferDialog.dismiss();
                Toast.makeText(activity, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
