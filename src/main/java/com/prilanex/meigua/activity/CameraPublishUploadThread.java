/*
 * Runs the publish upload off the UI thread. It asks the server for a Qiniu upload token for the
 * current user, builds a unique object key and hands the saved photo file to the Qiniu
 * UploadManager with a QiniuUploadCallback. A failure before the upload dismisses the publish
 * progress dialog and shows an error toast on the UI thread. Once the upload starts, the callback
 * handles the outcome.
 */
package com.prilanex.meigua.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.binding.ActivityUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class CameraPublishUploadThread extends Thread {

    final CameraPublishClickListener listener;
    CameraPublishUploadThread(CameraPublishClickListener listener) {
        this.listener = listener;
    }

    public void run() {

        // A failed server call (empty response) and bad data (no token in the response) end the
        // same way: the dialog closes and the error toast appears.
        String result = ServerApi
                .fetchQiniuToken(GlobalState.userId);
        // 服务端是否异常
        if (TextUtils.isEmpty(result)) {
            listener.activity.publishDialog.dismiss();
            showPublishError();
            return;
        }
        String qiniuToken = JSONHelper.getQiniuToken(result);
        // 服务端数据是否异常
        if (qiniuToken == null) {
            listener.activity.publishDialog.dismiss();
            showPublishError();
            return;
        }

        // 资源命名规则：yyyyMMddHHmmss[18位随机串].jpg
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The key is a 14-digit timestamp, then the random string, then ".jpg". The random part
        // keeps uploads made in the same second from sharing a key.
        String key = format.format(new Date()) + ActivityUtils.randomString(18) + ".jpg";

        // 上传
        UploadManager upManager = new UploadManager();
        // 上传回调
        UpCompletionHandler upHandler = new QiniuUploadCallback(this);
        // 上传到七牛服务器
        upManager.put(CameraActivity.photoPath, key, qiniuToken, upHandler, null);
    }

    // Toast 需在 UI 线程显示
    private void showPublishError() {
        listener.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(listener.activity, R.string.tip_publish_error,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
