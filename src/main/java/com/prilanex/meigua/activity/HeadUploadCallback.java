/*
 * Receives the result of the avatar upload that QiniuTokenThread started and reaches the edit
 * screen through that thread's activity field.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

import org.json.JSONObject;

class HeadUploadCallback implements UpCompletionHandler {

    final QiniuTokenThread task;

    HeadUploadCallback(QiniuTokenThread task) {
        this.task = task;
    }

    @Override
    public void complete(String k, ResponseInfo info, JSONObject res) {
        // On success, the stored key is appended to the image base URL to form pendingAvatarUrl,
        // and that URL with the thumbnail suffix goes into GlobalState.headUrl. The activity's
        // headUpdateTask is then posted to its handler.
        if (info.isOK()) {
            task.activity.pendingAvatarUrl = ServerHelper.IMAGE_BASE_URL + k;
            GlobalState.headUrl = task.activity.pendingAvatarUrl + GlobalState.thumbSizeSuffix;
            task.activity.handler.post(task.activity.headUpdateTask);
        } else {
            // On failure, the transfer dialog is closed and the avatar error toast is shown.
            task.activity.transferDialog.dismiss();
            Toast.makeText(task.activity, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
        }
    }
}
