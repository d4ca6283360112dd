/*
 * Runs on the effect activity's handler after a filter finishes. It shows the new bitmap when
 * there is one and clears pending, so the next effect click is accepted.
 */
package com.prilanex.meigua.activity;

class CameraEffectUpdater implements Runnable {
    final CameraEffectActivity activity;

    CameraEffectUpdater(CameraEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.bitmap != null) {
            activity.cameraImage.setImageBitmap(activity.bitmap);
        }
        // bitmap stays: it is the effect shown, which "next" publishes.
        activity.pending = false;
    }
}
