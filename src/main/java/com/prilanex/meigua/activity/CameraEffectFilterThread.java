package com.prilanex.meigua.activity;

import com.prilanex.meigua.camera.CameraController;
import com.prilanex.meigua.camera.ImageFilters;

// apply picture filter
class CameraEffectFilterThread extends Thread {
    final CameraEffectItemListener listener;
    private final int position;

    CameraEffectFilterThread(CameraEffectItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        switch (position) {
            case 0:// 原图
                listener.activity.bitmap = CameraController.capturedBitmap;
                break;
            case 1:
                listener.activity.bitmap = ImageFilters.applyWarmFilter(CameraController.capturedBitmap);
                break;
            case 2:
                listener.activity.bitmap = ImageFilters.applyCoolFilter(CameraController.capturedBitmap);
                break;
            case 3:
                listener.activity.bitmap = ImageFilters.applyVignetteFilter(
                        CameraController.capturedBitmap, 49, 49, 30.0F);
                break;
            case 4:
                listener.activity.bitmap = ImageFilters
                        .applyBlurFilter(CameraController.capturedBitmap);
                break;
            case 5:
                listener.activity.bitmap = ImageFilters
                        .applySharpenFilter(CameraController.capturedBitmap);
                break;
            case 6:
                listener.activity.bitmap = ImageFilters.applyGrayFilter(CameraController.capturedBitmap);
                break;
		}

		listener.activity.handler.post(listener.activity.updateTask);
	}
}
