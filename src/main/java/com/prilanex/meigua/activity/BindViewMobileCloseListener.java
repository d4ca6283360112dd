package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityHelper;

/**
 * Close button that, unlike the other close listeners, also calls ActivityHelper.finishSettingsStack().
 */
class BindViewMobileCloseListener implements View.OnClickListener {

    BindViewMobileCloseListener(BindViewMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        ActivityHelper.finishSettingsStack();

    }

    final BindViewMobileActivity activity;
}
