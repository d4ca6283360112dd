/*
 * Finishes the owning BindVerifyActivity when the attached view is clicked, which closes the
 * verify screen.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class BindVerifyCloseListener implements View.OnClickListener {

    BindVerifyCloseListener(BindVerifyActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

    final BindVerifyActivity activity;
}
