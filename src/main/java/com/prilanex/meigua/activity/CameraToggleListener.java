/*
 * Makes the camera flash follow the toggle through the CameraInterface singleton: checked turns it
 * on, unchecked turns it off.
 */
package com.prilanex.meigua.activity;

import android.widget.CompoundButton;

import com.prilanex.meigua.camera.CameraInterface;

class CameraToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CameraActivity activity;

    CameraToggleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            CameraInterface.getInstance().turnOnFlash();
        } else {
            CameraInterface.getInstance().turnOffFlash();
        }
    }
}
