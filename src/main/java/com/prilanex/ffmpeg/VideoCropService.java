/*
 * Runs video crop requests on the IntentService worker thread. Each intent's extras give input and
 * output file names, an optional crop size and a Messenger. The work is passed through
 * FFMpegHelper to native code, and a text result goes back through the Messenger. The static
 * running flag is true from the start of handling until the reply has been attempted, so other
 * code can poll it.
 */
package com.prilanex.ffmpeg;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * 视频剪裁的后台程序
 * 
 */
public class VideoCropService extends IntentService {
	// 当前服务运行的状态
	public static boolean running = false;
	/**
	 * Set in the constructor; the package-private setter lets same-package code swap in another
	 * helper before an intent is handled.
	 */
	private FFMpegHelper ffmpegHelper = null;

	public VideoCropService() {
		super("VideoCropService");
		// 创建新的ffmpegeHelper对象
		this.setFfmpegHelper(new FFMpegHelper());
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 后台服务开始运行
		running = true;

		Log.e("com.prilanex.meigua", "On bind of service");

		Bundle b = intent.getExtras();

		String inputFileName = b.getString("inputFileName");
		String outputFileName = b.getString("outputFileName");
		// The side of the square output in pixels, as text; without it the side is 80.
		String crop = b.getString("crop");

		Messenger messenger = (Messenger) b.get("messenger");

		// Starts as a failure code so that an exception from parsing or the native call still
		// produces the failure text below.
		int rc = 1;

		Log.e("com.prilanex.meigua", "Starting trimming");
		
		System.gc();
		try {
			// A non-numeric crop extra makes parseInt throw NumberFormatException, which the catch
			// logs while rc stays 1; for example "120" passes 120 as the width and null passes 80.
			rc = ffmpegHelper.cropVideo(inputFileName, outputFileName, crop == null ? 80 : Integer.parseInt(crop), 0);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("com.prilanex.meigua", e.getMessage());
		}
		System.gc();
		// Only a return of exactly 0 counts as success; every other code gives the error text.
		String text = rc != 0 ? "Unable to crop the video. Check the error logs."
				: "Cropped video succesfully to " + outputFileName;
		Log.i("com.prilanex.meigua", "Sending message: " + text);
		try {
			Message msg = new Message();
			Bundle msgBundle = msg.getData();
			msgBundle.putString("text", text);
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.i("com.prilanex.meigua", "Exception while sending message");
		}
		running = false;
	}

	void setFfmpegHelper(FFMpegHelper ffmpegHelper) {
		this.ffmpegHelper = ffmpegHelper;
	}
}
