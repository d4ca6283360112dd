/*
 * When the agreement link is clicked, opens the user agreement page in WebViewActivity, passing
 * its address under the INTENT_URL extra.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.binding.ActivityUtils;

class LoginAgreementListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginAgreementListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityUtils.startActivityWithExtra(activity,
				WebViewActivity.class, "INTENT_URL",
				"http://www.appsite.example/agreement.html");
	}

}
