/*
 * Background thread run from MikeActivity. It fetches an upload token for the current user, names
 * the file and puts the recording through UploadManager. The completion handler then closes the
 * progress dialog and finishes the activity with the result. Every failure goes through fail,
 * which closes the dialog and has the activity's handler show the error on its own thread.
 */
package com.prilanex.meigua.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.media.MediaPaths;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.server.ServerHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uploads MikeActivity's take (upload token from the server, then Qiniu) and hands the caller its
 * URL as "AUDIOURL" and its length in seconds as "DURATION" (RESULT_OK). On failure the dialog
 * closes and the handler shows MSG_PROCESS_FAILED.
 */
class RecordUploadTask extends Thread {
    final MikeActivity activity;

    RecordUploadTask(MikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A blocking network call, which is why this runs on its own thread.
        String result = ServerApi.fetchQiniuToken(GlobalState.userId);
        // An empty reply skips parsing; either way, a null token ends the upload.
        String token = TextUtils.isEmpty(result) ? null : JSONHelper.getQiniuToken(result);
        if (token == null) {
            fail();
            return;
        }
        // 资源命名规则：yyyyMMddHHmmss[18位随机串].amr
        String key = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ActivityUtils.randomString(18) + ".amr";
        // The last argument is the upload options, left null so the defaults apply.
        new UploadManager().put(MediaPaths.getRecordPath(), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Any response that is not OK, including a network error, counts as a failure.
                if (!info.isOK()) {
                    fail();
                    return;
                }
                dismissDialog();
                Intent data = new Intent();
                data.putExtra("AUDIOURL", ServerHelper.IMAGE_BASE_URL + key);
                // duration is whatever value MikeActivity holds for the take.
                data.putExtra("DURATION", activity.duration);
                // The result must be set before finish for the caller to receive it.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }, null);
    }

    private void fail() {
        dismissDialog();
        activity.handler.sendEmptyMessage(MikeActivity.MSG_PROCESS_FAILED);
    }

    private void dismissDialog() {
        // The dialog may be null if it was never shown.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
