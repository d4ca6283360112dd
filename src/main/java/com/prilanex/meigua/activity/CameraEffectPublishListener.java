package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;

class CameraEffectPublishListener implements View.OnClickListener {
    final CameraEffectActivity activity;

    CameraEffectPublishListener(CameraEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startActivity(activity, CameraPublishActivity.class);
    }
}
