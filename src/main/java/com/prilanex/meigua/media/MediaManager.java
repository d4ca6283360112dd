/*
 * Keeps at most one MediaRecorder behind a lazily created singleton. Every method is synchronized
 * on that instance, so start, stop and volume reads from different threads see the same recorder.
 * startRecord deletes the previous take, records narrowband AMR from the microphone and returns a
 * result code. stopRecord ends and releases the recorder, after which another take may start.
 */
package com.prilanex.meigua.media;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records one voice take at a time to MediaPaths.getRecordPath().
 */
public class MediaManager {
	/** startRecord results; RecordErrors turns the others into a message. */
	public static final int RECORD_STARTED = 1000;
	public static final int RECORD_FAILED = 1001;
	public static final int RECORD_BUSY = 1002;
	/** The loudest getVolumeLevel (audio_mike_volume_0 .. audio_mike_volume_5). */
	public static final int MAX_VOLUME_LEVEL = 5;

	private static MediaManager instance;
	private MediaRecorder recorder;

	public static synchronized MediaManager getInstance() {
		if (instance == null) {
			instance = new MediaManager();
		}
		return instance;
	}

	public synchronized int startRecord() {
		if (recorder != null) {
			// A take in progress keeps running, and the caller gets RECORD_BUSY.
			return RECORD_BUSY;
		}
		// The previous take is removed first, so a failed start leaves no stale file behind.
		new File(MediaPaths.getRecordPath()).delete();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(MediaPaths.getRecordPath());
			recorder.prepare();
			recorder.start();
			return RECORD_STARTED;
		} catch (Exception e) {
			// Releasing and clearing the field on failure lets the next call try again instead of
			// getting RECORD_BUSY.
			recorder.release();
			recorder = null;
			return RECORD_FAILED;
		}
	}

	public synchronized void stopRecord() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop right after start has no data yet
			}
			recorder.release();
			recorder = null;
		}
	}

	/** 0 (silence) .. MAX_VOLUME_LEVEL, from the loudest sample since the last call. */
	public synchronized int getVolumeLevel() {
		if (recorder == null) {
			return 0;
		}
		// getMaxAmplitude is 0..32767, and multiplying by 6 before dividing by 32768 splits it
		// into six bands. For example, 16384 gives 3 and 32767 gives 5, with min as the cap. The
		// product fits easily in an int.
		return Math.min(MAX_VOLUME_LEVEL, recorder.getMaxAmplitude() * (MAX_VOLUME_LEVEL + 1) / 32768);
	}
}
