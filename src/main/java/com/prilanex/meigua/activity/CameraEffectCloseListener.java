/*
 * Closes the effect screen when its view is clicked, by finishing the held CameraEffectActivity.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class CameraEffectCloseListener implements View.OnClickListener {
    final CameraEffectActivity activity;

    CameraEffectCloseListener(CameraEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
