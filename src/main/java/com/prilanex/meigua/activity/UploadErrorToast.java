/*
 * Shows the publish error toast on the publish activity; QiniuUploadCallback runs it through
 * runOnUiThread after a failed upload.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.prilanex.meigua.R;

class UploadErrorToast implements Runnable{

    final QiniuUploadCallback callback;
    UploadErrorToast(QiniuUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.uploader.listener.activity, R.string.tip_publish_error, Toast.LENGTH_SHORT).show();
    }
}
