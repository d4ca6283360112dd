/*
 * Maps a startRecord result to a localized message. RECORD_BUSY gets its own text, and every other
 * code, RECORD_STARTED included if passed, gets the generic failure text.
 */
package com.prilanex.meigua.media;

import android.content.Context;

import com.prilanex.meigua.R;

/**
 * The message shown for a MediaManager.startRecord result other than RECORD_STARTED.
 */
public class RecordErrors {

	public static String getErrorMessage(Context context, int code) {
		if (code == MediaManager.RECORD_BUSY) {
			return context.getString(R.string.record_error_busy);
		}
		return context.getString(R.string.record_error_failed);
	}
}
