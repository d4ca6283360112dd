/*
 * Maps the progress callbacks of either upload of a task onto UploadCallback, choosing the state
 * by key.
 */
package com.prilanex.meigua.server;

import com.qiniu.android.storage.UpProgressHandler;

/**
 * Reports upload progress in percent: state 21 for the video, 22 for the thumbnail.
 */
public class UploadProgressHandler implements UpProgressHandler {

	private final UpLoadService.UploadTask task;

	public UploadProgressHandler(UpLoadService.UploadTask task) {
		this.task = task;
	}

	@Override
	public void progress(String key, double percent) {
		// The value is multiplied by 100 and truncated, so 0.456 gives 45.
		task.callback.onProgress(key.equals(task.thumbKey) ? UpLoadService.ProgressListener.STATE_THUMB_PROGRESS
				: UpLoadService.ProgressListener.STATE_VIDEO_PROGRESS, (int) (percent * 100));
	}
}
