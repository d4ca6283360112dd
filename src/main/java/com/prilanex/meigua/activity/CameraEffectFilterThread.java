/*
 * Runs one picture filter off the UI thread. The clicked position picks a filter from ImageFilters
 * and applies it to the shared captured bitmap. The result is written into the effect activity's
 * bitmap field. The thread then posts the activity's updateTask to its handler, which shows the
 * result and clears the pending flag.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.camera.CameraInterface;
import com.prilanex.meigua.camera.ImageFilters;

// apply picture filter: the same one per position as the thumbnails of EffectsAdapter
class CameraEffectFilterThread extends Thread {
    final CameraEffectItemListener listener;
    private final int position;

    CameraEffectFilterThread(CameraEffectItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        // Position 0 keeps the captured bitmap itself. A position above 6 leaves the field
        // unchanged but still posts the update, which accepts clicks again.
        switch (position) {
            case 0:// 原图
                listener.activity.bitmap = CameraInterface.capturedBitmap;
                break;
            case 1:
                listener.activity.bitmap = ImageFilters.blur(CameraInterface.capturedBitmap);
                break;
            case 2:
                listener.activity.bitmap = ImageFilters.nostalgia(CameraInterface.capturedBitmap);
                break;
            case 3:
                // The light is centred on the image: a 640x480 capture gives the point (320, 240).
                listener.activity.bitmap = ImageFilters.lighting(CameraInterface.capturedBitmap,
                        CameraInterface.capturedBitmap.getWidth() / 2,
                        CameraInterface.capturedBitmap.getHeight() / 2, 30.0F);
                break;
            case 4:
                listener.activity.bitmap = ImageFilters
                        .halo(CameraInterface.capturedBitmap);
                break;
            case 5:
                listener.activity.bitmap = ImageFilters
                        .highlight(CameraInterface.capturedBitmap);
                break;
            case 6:
                listener.activity.bitmap = ImageFilters.negative(CameraInterface.capturedBitmap);
                break;
		}

		listener.activity.handler.post(listener.activity.updateTask);
	}
}
