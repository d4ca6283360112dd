/*
 * Chains the two storage uploads of one UploadTask and the final save request. The same handler
 * instance receives the completion of the video and then of the thumbnail, and tells them apart by
 * key. The task object carries everything the steps share, and it must hold videoUrl before the
 * thumbnail finishes.
 */
package com.prilanex.meigua.server;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;
import com.prilanex.meigua.UserSession;

import org.json.JSONObject;

/**
 * Completes a video upload: after the video, uploads the thumbnail; after the thumbnail, saves
 * the post (Activity/saveActivity.action with the thumbnail as location, the comment as memo,
 * memoType = the task's content flags, plus videoUrl and videoTime) and hands the reply to
 * UpLoadService.taskFinish. A failed video upload reports state 5, a failed thumbnail 6.
 */
public class UploadCompleteHandler implements UpCompletionHandler {

	private final UpLoadService.UploadTask task;

	public UploadCompleteHandler(UpLoadService.UploadTask task) {
		this.task = task;
	}

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		// Any key other than the thumbnail key is treated as the video.
		boolean thumb = key.equals(task.thumbKey);
		if (!info.isOK()) {
			task.callback.onProgress(thumb ? UpLoadService.ProgressListener.STATE_THUMB_UPLOAD_FAILED
					: UpLoadService.ProgressListener.STATE_VIDEO_UPLOAD_FAILED, 0);
		} else if (!thumb) {
			task.videoUrl = ServerHelper.IMAGE_BASE_URL + key;
			// The thumbnail upload starts only after the video has succeeded. It reuses the token
			// and passes this handler again, so its completion comes back here.
			task.uploadManager.put(task.thumbPath, task.thumbKey, task.token, this,
					new UploadOptions(null, null, false, new UploadProgressHandler(task), null));
		} else {
			task.thumbUrl = ServerHelper.IMAGE_BASE_URL + key;
			// task.callback must also be an HttpTask.TaskCallback<String>, or this cast fails.
			// Both URLs are the base URL plus the storage key.
			new HttpTask("Activity/saveActivity.action", HttpTask.form("uid", UserSession.getUserId(), "location", task.thumbUrl,
					"flag", "true", "memo", task.comment, "size", String.valueOf(task.thumbSize), "topid", task.topId,
					"memoType", String.valueOf(task.memoType), "videoUrl", task.videoUrl,
					"videoTime", String.valueOf(task.videoTimeValue)), (HttpTask.TaskCallback<String>) task.callback).execute();
		}
	}
}
