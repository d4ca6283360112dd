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
        activity.pending = false;
        activity.bitmap = null;
    }
}
