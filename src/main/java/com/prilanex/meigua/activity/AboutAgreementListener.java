/*
 * Opens the user agreement page in WebViewActivity when clicked, passing the page address under
 * EXTRA_URL for that activity to load.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;

class AboutAgreementListener implements View.OnClickListener {
    final AboutActivity activity;
    AboutAgreementListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startActivityWithExtra(activity,
                WebViewActivity.class, WebViewActivity.EXTRA_URL,
                "http://www.app-site.example/agreement.html");
    }
}
