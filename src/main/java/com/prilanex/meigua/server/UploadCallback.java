/*
 * Contract through which upload code reports a state code together with a percentage.
 */
package com.prilanex.meigua.server;

/**
 * Progress of a video upload; the states are listed in UpLoadService.ProgressListener.
 */
public interface UploadCallback {
	void onProgress(int state, int percent);
}
