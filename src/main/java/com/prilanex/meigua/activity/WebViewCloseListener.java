/*
 * Finishes the owning WebViewActivity when the attached view is clicked, which closes the web page
 * screen.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {

    WebViewCloseListener(WebViewActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

    final WebViewActivity activity;
}
