/*
 * Shows a notification's linked page in a WebView. onCreate reads a NotificationSystemInfo from
 * the msgInfo extra, enables JavaScript, registers JsBridge under the name android so page scripts
 * can store four string values in this activity, and then loads the extend value as the URL. The
 * title bar's back button closes the screen and the share icon opens a SharePopupWindow. A Weibo
 * SsoHandler is created so onActivityResult can pass authorization results to it.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;
import com.prilanex.meigua.util.Logger;
import com.prilanex.meigua.ui.SharePopupWindow;

public class ContentActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	TextView titleView;
	private View backButton;
	private ImageView shareButton;
	SharePopupWindow sharePopup;

	NotificationSystemInfo notificationInfo;

	/**
	 * Written by JsBridge, whose methods the WebView calls on its own background thread, not the
	 * UI thread.
	 */
	String jsFirstValue;
	String jsSecondValue;
	String jsThirdValue;
	String jsFourthValue;

	private AuthInfo authInfo;
	SsoHandler ssoHandler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_include_title:
			finish();
			break;
		case R.id.iv_include_share:
			// A new popup is built on every tap and anchored at the bottom center of ll_content.
			sharePopup = new SharePopupWindow(this, shareClickListener);
			sharePopup.showAtLocation((View) findViewById(R.id.ll_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	// OnClickListener for pop up window menu ;
	private View.OnClickListener shareClickListener = new ContentClickListener(this);

	// 网页通过方法名调用这些接口
	private class JsBridge {

		/**
		 * Without this annotation the method cannot be called from page scripts on API 17 and
		 * later.
		 */
		@JavascriptInterface
		public void a(String v) {
			// 设置第一个值
			jsFirstValue = v;
			Logger.logInfo(v);
		}

		@JavascriptInterface
		public void b(String v) {
			// 设置第二个值
			jsSecondValue = v;
			Logger.logInfo(v);
		}

		@JavascriptInterface
		public void c(String v) {
			// 设置第三个值
			jsThirdValue = v;
			Logger.logInfo(v);
		}

		@JavascriptInterface
		public void d(String v) {
			// 设置第四个值
			jsFourthValue = v;
			Logger.logInfo(v);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationInfo = (NotificationSystemInfo) getIntent().getSerializableExtra("msgInfo");
		// 加载失败
		if (notificationInfo == null) {
			showToast(getString(R.string.ui_load_error));
			// finish does not stop onCreate from running on, which is why the rest of the setup
			// sits in the else branch.
			finish();
		} else {
		Logger.logInfo(notificationInfo.getExtend());

			setContentView(R.layout.activity_content);

			// set up title bar:
			titleView =(TextView) findViewById(R.id.tv_include_title);
			backButton = findViewById(R.id.btn_include_title);
			shareButton = (ImageView) findViewById(R.id.iv_include_share);
			//更改控件默认隐藏属性
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(this);
			
			webView = (WebView) findViewById(R.id.wb_content);
			
			backButton.setOnClickListener(this);

			// 设置焦点
			webView.setFocusable(true);
			// 启用JavaScript
			webView.getSettings().setJavaScriptEnabled(true);

			// 注册供网页调用的接口
			webView.addJavascriptInterface(new JsBridge(), "android");
			// The bridge is registered before loading, so it is already present for the page this
			// call loads.
			webView.loadUrl(notificationInfo.getExtend());
			Logger.logInfo(notificationInfo.getExtend());

			authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
					"email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
							+ "follow_app_official_microblog," + "");

			// Must exist before any authorization result arrives, because onActivityResult only
			// forwards results when it is non-null.
			ssoHandler = new SsoHandler(ContentActivity.this, authInfo);

			webView.setWebViewClient(new ContentWebViewClient(this));

			webView.setWebChromeClient(new ContentWebChromeClient(this));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps back through the WebView's history and closes the activity only
		// when there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理微博授权回调
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
