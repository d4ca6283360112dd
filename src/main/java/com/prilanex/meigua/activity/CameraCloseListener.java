/*
 * Closes the camera screen when its view is clicked, by finishing the held CameraActivity.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class CameraCloseListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraCloseListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
