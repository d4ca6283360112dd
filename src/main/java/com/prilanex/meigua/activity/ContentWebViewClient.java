/*
 * WebView client for ContentActivity.
 */
package com.prilanex.meigua.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the page open inside the same WebView.
 */
class ContentWebViewClient extends WebViewClient {

	final ContentActivity activity;

	ContentWebViewClient(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation in this WebView instead of
		// handing the link to another app.
		view.loadUrl(url);
		return true;
	}
}
