/*
 * Thread wrapper so that opening the camera does not block the caller.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.camera.CameraInterface;

/**
 * Opens the back camera off the main thread; CameraInterface then calls the activity's
 * onCameraReady, which starts the preview.
 */
class CameraResumeTask extends Thread {
    final CameraActivity activity;

    CameraResumeTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The blocking open runs here; the activity is passed so CameraInterface can call it back.
        CameraInterface.getInstance().openBackCamera(activity);
    }
}
