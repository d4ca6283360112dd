/*
 * A static holder shared by CropImage, which sets and clears it, and CropImageView, which reads
 * it.
 */
package com.prilanex.meigua.ui;

import android.graphics.Bitmap;

/**
 * Holds the bitmap CropImage is cropping, for CropImageView.
 */
class CropManager {
	private static Bitmap bitmap;

	static Bitmap getBitmap() {
		return bitmap;
	}

	static void setBitmap(Bitmap bm) {
		bitmap = bm;
	}
}
