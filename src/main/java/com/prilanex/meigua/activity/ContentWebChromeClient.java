/*
 * Chrome client for ContentActivity's WebView.
 */
package com.prilanex.meigua.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page's title becomes the screen's title.
 */
class ContentWebChromeClient extends WebChromeClient {

	final ContentActivity activity;

	ContentWebChromeClient(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// Runs each time a page reports its title, so navigating inside the view updates the
		// header; the share text later reads this same view.
		activity.titleView.setText(title);
	}
}
