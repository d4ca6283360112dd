/*
 * Receives the Qiniu upload result. On success it registers the publish activity as ServerHelper's
 * callback, then records the post on the server. The post carries the image URL built from the
 * upload key, the trimmed description, the file size and the current topic. On failure it
 * dismisses the progress dialog and posts an UploadErrorToast to the UI thread.
 */
package com.prilanex.meigua.activity;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

import java.io.File;

import org.json.JSONObject;

class QiniuUploadCallback implements UpCompletionHandler {
    final CameraPublishUploadThread uploader;
    QiniuUploadCallback(CameraPublishUploadThread uploader) {
        this.uploader = uploader;
    }
    
    @Override
    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
        // 验证上传状态
        if (respInfo.isOK()) {
            // 在七牛上传成功
        	ServerHelper.getInstance().callback = uploader.listener.activity;
        	// The size sent is the byte length of the uploaded photo file, cast to int.
        	File file = new File(CameraActivity.photoPath);
        	ServerHelper.getInstance().saveActivity(
						GlobalState.userId,
						ServerHelper.IMAGE_BASE_URL + key, true,
						uploader.listener.activity.descView.getText().toString().trim(),
                        (int) file.length(), GlobalState.currentTopicId);
        } else {

			// 上传失败，在 UI 线程提示
			uploader.listener.activity.publishDialog.dismiss();
			uploader.listener.activity.runOnUiThread(new UploadErrorToast(this));
        }
    }
}
