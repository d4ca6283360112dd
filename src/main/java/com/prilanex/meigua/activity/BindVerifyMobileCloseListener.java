/*
 * Finishes the owning BindVerifyMobileActivity when the attached view is clicked, which closes
 * that screen.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class BindVerifyMobileCloseListener implements View.OnClickListener {

    BindVerifyMobileCloseListener(BindVerifyMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

    final BindVerifyMobileActivity activity;
}
