/*
 * A web view that adds its own progress bar as a child and updates it from the chrome client's
 * progress callback.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top edge, filled by the page's load progress and
 * hidden once the page is loaded.
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView lays out its children as an AbsoluteLayout, so these params place the bar at
		// 0,0, full width and 6 px tall.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressBar);
		getSettings().setJavaScriptEnabled(true);
		// A default WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is visible for any value below 100 and hidden at 100, so a new load
				// shows it again.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
