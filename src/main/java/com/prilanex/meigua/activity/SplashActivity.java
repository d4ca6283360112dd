/*
 * Shows the full-screen splash, then decides how to enter the app. It reads stored credentials and
 * flags, starts the push agent and keeps its registration id as the login token. It then either
 * logs in automatically or moves on after a delay. Login requests go through ServerHelper with
 * this activity as callback. onResult routes by login status: to the guide or contact sync on
 * success, and to the login screen on a login failure.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.binding.ActivityUtils;

/**
 * 闪屏
 */
public class SplashActivity extends LoadCommonActivity {
	// 闪屏显示动画持续时间
	private final int splashDelayMillis = 1000;

	// 存在捕获到的之前登录信息
	private String lastUserName;
	private String lastUserPwd;

	/**
	 * True once the guide has been seen. After a successful login it chooses contact sync over the
	 * guide.
	 */
	boolean fastRunGuide = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start_splash);
		
		StoragePaths.migrateLegacyDirs();
		
	    com.umeng.update.UmengUpdateAgent.setUpdateCheckConfig(false);
		
		// 获取之前登录信息
		lastUserName = PreferenceManager.getInstance().getString(
				"KEY_LastLoginUserName");
		lastUserPwd = PreferenceManager.getInstance().getString(
				"KEY_LastLoginUserPwd");
		
		
		// 初始化友盟推送sdk
		PushAgent mPushAgent = PushAgent.getInstance(SplashActivity.this);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		mPushAgent.setNotificaitonOnForeground(false);
		
		// 获取token
		String token = UmengRegistrar.getRegistrationId(LikesApp.getInstance().getApplicationContext());
		// The registration id is stored before any login call, because both login requests send
		// LikesApp's token.
		LikesApp.getInstance().setToken(token);
		
		// 是否已看过引导页
		fastRunGuide = PreferenceManager.getInstance().getBoolean(
				"isFastRunGuide");
		
		autoLoginOrNavigate();
	}

	/**
	 * 使用保存的账号密码或第三方账号自动登录，否则延时跳转
	 */
	private void autoLoginOrNavigate() {
		boolean isLaunchedBefore = PreferenceManager.getInstance().getBoolean(
				"KEY_Launched");
		// Both saved name and password must be non-empty; a saved name with an empty password
		// counts as no saved login.
		boolean hasSavedLogin = (lastUserName.length() > 0 && lastUserPwd
				.length() > 0) ? true : false;
		
		// Password login needs a previous launch as well as saved credentials. Otherwise a stored
		// third-party UID is tried, and without one the splash just waits.
		if (!isLaunchedBefore || !hasSavedLogin) {
			String thirdPartyUID = PreferenceManager.getInstance().getString(
					"KEY_ThirdPartyUID");
			if (thirdPartyUID == null || thirdPartyUID.length() <= 0) {

				// JUMP directly
				Handler handler = new Handler();
				// After splashDelayMillis (1000 ms) SplashNavigator takes over, and no server call
				// is made on this path.
				handler.postDelayed(new SplashNavigator(SplashActivity.this),
						splashDelayMillis);
			} else { // 第三方账号登录
				ServerHelper.getInstance().callback = this;
				boolean isWeibo = PreferenceManager.getInstance().getBoolean(
						"KEY_Weibo");
				findViewById(R.id.splah_loading).setVisibility(View.VISIBLE);
				// Login type "3" is sent for a Weibo account and "2" for any other third-party
				// account, chosen by the stored KEY_Weibo flag. The saved password credentials are
				// cleared after this call.
				ServerHelper.getInstance().otherLogin(
						thirdPartyUID,
						(isWeibo ? "3" : "2"),
						LikesApp.getInstance().getToken());
				// clear preference
				PreferenceManager.getInstance().putString(
						"KEY_LastLoginUserName", "");
				PreferenceManager.getInstance().putString(
						"KEY_LastLoginUserPwd", "");
				return;
			}
		} else {
			// 显示加载提示
			findViewById(R.id.splah_loading).setVisibility(View.VISIBLE);
			// Clears any stored third-party UID, so only the password account is on record.
			PreferenceManager.getInstance().putString("KEY_ThirdPartyUID", "");
			// 登陆
			ServerHelper.getInstance().callback = this;
			ServerHelper.getInstance().login(lastUserName, lastUserPwd, LikesApp.getInstance().getToken());
		}
	}


	@Override
	public void onResult(boolean success, String resp) {
		if (success) {
			int statusLogin = JSONHelper.checkLogin(resp);
			// Status 200 is success and 2 means the mobile number is unknown; any other status is
			// a generic login error.
			if (statusLogin == 200) {
				( (TextView) findViewById(R.id.splash_info) ).setText( getString(R.string.ui_loading) );
				// Contact sync comes from LoadCommonActivity; otherwise the guide opens with LOGIN
				// set to "1". Neither branch finishes this activity.
				if (fastRunGuide) {
					super.startContactSync();
				} else {
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, GuideActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("LOGIN", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if (2 == statusLogin) {
				Toast.makeText(SplashActivity.this,
						R.string.tip_mobile_not_exist, Toast.LENGTH_SHORT)
						.show();
				ActivityUtils.startActivity(SplashActivity.this,
						LoginActivity.class);
				finish();
			} else {
				Toast.makeText(SplashActivity.this, R.string.tip_login_error, Toast.LENGTH_SHORT).show();
				ActivityUtils.startActivity(SplashActivity.this,
						LoginActivity.class);
				finish();
			}
		} else {
			// A failed request shows a toast and closes the splash without opening the login
			// screen.
			Toast.makeText(SplashActivity.this,
					R.string.tip_get_data_error, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
