/*
 * Shows a web page in a ProgressWebView. The URL comes from the EXTRA_URL intent extra, the back
 * button closes the screen, and downloads go to WebViewDownloadListener.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.ProgressWebView;

public class WebViewActivity extends BaseActivity {
	public static final String EXTRA_URL = "INTENT_URL";
	private ProgressWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_web);
		String strUrl = getIntent().getStringExtra(EXTRA_URL);
		( (Button) findViewById(R.id.btn_back_do) ).setOnClickListener( new WebViewCloseListener(this) );
		
		// 初始化 WebView 
		webView = (ProgressWebView) findViewById(R.id.webview);
		webView.setDownloadListener(new WebViewDownloadListener(this));
		webView.loadUrl(strUrl); 
	}
	
	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is detached from its parent and emptied before destroy(), since it
			// should be out of the view tree when destroyed. The null check covers a view that is
			// not attached.
			ViewGroup vp = (ViewGroup)webView.getParent();
			if (vp != null) {
				vp.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
	
}
