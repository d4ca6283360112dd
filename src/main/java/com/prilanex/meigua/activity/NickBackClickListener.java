/*
 * Closes NickEditActivity from the back button without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class NickBackClickListener implements View.OnClickListener {
	final NickEditActivity activity;
	
	NickBackClickListener(NickEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
