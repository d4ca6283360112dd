/*
 * Opens the agreement page in WebViewActivity when the agreement control on the login and register
 * screen is tapped, passing the page address as the INTENT_URL extra.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;

class AgreementClickListener implements View.OnClickListener {
    final LoginRegisterActivity activity;

    AgreementClickListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        ActivityUtils.startActivityWithExtra(activity, WebViewActivity.class, "INTENT_URL", "http://www.sample-site.example/agreement.html");
    }
}
