package com.prilanex.meigua.activity;

import android.widget.CompoundButton;

import com.prilanex.meigua.camera.CameraController;

class CameraToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CameraActivity activity;

    CameraToggleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            CameraController.getInstance().turnOn();
        } else {
            CameraController.getInstance().turnOff();
        }
    }
}
