/*
 * Finishes the owning BindMobileActivity when the attached view is clicked, which closes the
 * bind-mobile screen.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class BindMobileCloseListener implements View.OnClickListener {

    BindMobileCloseListener(BindMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

    final BindMobileActivity activity;
}
