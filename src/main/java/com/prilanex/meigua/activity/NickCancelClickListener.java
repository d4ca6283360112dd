/*
 * Closes NickEditActivity without setting a result, so the caller receives RESULT_CANCELED and the
 * nickname stays unchanged.
 */
package com.prilanex.meigua.activity;

import android.view.View;

//取消输入
class NickCancelClickListener implements View.OnClickListener {
	final NickEditActivity activity;
	
	NickCancelClickListener(NickEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
