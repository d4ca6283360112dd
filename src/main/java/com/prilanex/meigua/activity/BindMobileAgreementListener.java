/*
 * Opens the agreement page in WebViewActivity when the attached view is clicked, passing the page
 * address under the INTENT_URL extra.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;

class BindMobileAgreementListener implements View.OnClickListener {

    BindMobileAgreementListener(BindMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.startActivityWithExtra(activity, WebViewActivity.class, "INTENT_URL", "http://www.appsite.example/agreement.html");

    }

    final BindMobileActivity activity;
}
