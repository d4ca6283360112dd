/*
 * Builds the single voice-take path, record.amr under the storage root that StoragePaths gives.
 */
package com.prilanex.meigua.media;

import com.prilanex.meigua.prefs.StoragePaths;

/**
 * Where MediaManager records the voice take (one file, overwritten by each take).
 */
public class MediaPaths {

	public static String getRecordPath() {
		return StoragePaths.getRootDir() + "/record.amr";
	}
}
