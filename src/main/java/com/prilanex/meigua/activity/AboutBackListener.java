/*
 * Closes the About screen when its back control is clicked, by finishing the held AboutActivity.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class AboutBackListener implements View.OnClickListener {
    final AboutActivity activity;
    AboutBackListener(AboutActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
