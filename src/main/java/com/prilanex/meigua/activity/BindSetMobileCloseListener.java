/*
 * Finishes the owning BindSetMobileActivity when the attached view is clicked, which closes that
 * screen.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class BindSetMobileCloseListener implements View.OnClickListener {

    BindSetMobileCloseListener(BindSetMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

    final BindSetMobileActivity activity;
}
