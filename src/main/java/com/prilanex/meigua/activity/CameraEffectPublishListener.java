/*
 * Moves from the effect screen to publishing.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.camera.CameraInterface;
import com.prilanex.meigua.prefs.AvatarCacheManager;

class CameraEffectPublishListener implements View.OnClickListener {
    final CameraEffectActivity activity;

    CameraEffectPublishListener(CameraEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With an effect applied, the listener overwrites the photo file and replaces the captured
        // bitmap, so the publish screen and the upload both use the filtered image. With no
        // effect, the original file is published as it is.
        if (activity.bitmap != null) {
            AvatarCacheManager.saveBitmap(activity.bitmap, CameraActivity.photoPath);
            CameraInterface.capturedBitmap = activity.bitmap;
        }
        ActivityUtils.startActivity(activity, CameraPublishActivity.class);
    }
}
