/*
 * Opens BindSetMobileActivity when its view is clicked, launched from the BindViewMobileActivity
 * this listener holds.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;

class BindViewMobileListener implements View.OnClickListener {
    final BindViewMobileActivity activity;
    BindViewMobileListener(BindViewMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startActivity(activity, BindSetMobileActivity.class);
    }
}
