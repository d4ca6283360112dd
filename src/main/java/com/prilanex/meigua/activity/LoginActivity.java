/*
 * Signs a user in with mobile and password, or through social SSO, and routes the server's login
 * verdict. onCreate prefills the last saved mobile, registers the social handlers, and binds each
 * control to a listener class that receives this activity. The reply comes back through onResult,
 * and on success the base class stores the login details and starts contact synchronisation.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.JSONHelper;

public class LoginActivity extends LoadCommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_login);

		rootView = (LinearLayout) findViewById(R.id.traceroute_rootview);
		rootView.setOnClickListener(new LoginHideKeyboardListener(this));

		ActivityHelper.addToLoginStack(this);

		mobileText = (EditText) findViewById(R.id.text_mobile);// 手机号码
		mobileText.setOnFocusChangeListener(new LoginMobileFocusListener(this));
		// Prefills only when a non-empty name was saved; third-party logins store an empty one.
		String oldMobile = PreferenceManager.getInstance().getString("KEY_LastLoginUserName");
		if (oldMobile != null && oldMobile.length() > 0) {
			mobileText.setText(oldMobile);
		}

		passwordText = (EditText) findViewById(R.id.text_password);// 密码
		passwordText.setOnFocusChangeListener(new LoginPasswordFocusListener(this));

		new UMWXHandler(LoginActivity.this, LikesApp.WXAppID, LikesApp.WXAppSecret).addToSocialSDK();// 微信登陆相应处理

		UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this,
				LikesApp.WXAppID, LikesApp.WXAppSecret);
		wxHandler.setToCircle(true);
		wxHandler.addToSocialSDK();

		Button btn_weibo = (Button) findViewById(R.id.btn_weibo);
		btn_weibo.setMovementMethod(LinkMovementMethod.getInstance());
		btn_weibo.setOnClickListener(new LoginSinaClickListener(this));
		// The SSO handler set here is the one onActivityResult later looks up by request code.
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());

		Button btn_wechat = (Button) findViewById(R.id.btn_wechat);
		btn_wechat.setMovementMethod(LinkMovementMethod.getInstance());
		btn_wechat.setOnClickListener(new LoginWeixinClickListener(this));

		Button btn_Login = (Button) findViewById(R.id.btn_login);// 登陆
		btn_Login.setMovementMethod(LinkMovementMethod.getInstance());
		btn_Login.setOnClickListener(new LoginSubmitListener(this));

		TextView reset_pwd_Btn = (TextView) findViewById(R.id.login_forget_pwd);
		reset_pwd_Btn.setMovementMethod(LinkMovementMethod.getInstance());
		reset_pwd_Btn.setOnClickListener(new LoginResetPwdListener(this));

		TextView protocol = (TextView) findViewById(R.id.login_protocol);
		protocol.setMovementMethod(LinkMovementMethod.getInstance());
		protocol.setOnClickListener(new LoginAgreementListener(this));

		Button btn_Register = (Button) findViewById(R.id.btn_login_register);// 注册
		btn_Register.setOnClickListener(new LoginRegisterListener(this));

	}

	@Override
	public void onResult(boolean success, String data) {
		// A transport failure hides the dialog, shows the generic error and clears the password
		// field.
		if (!success) {
			super.hideProgress();
			Toast.makeText(LoginActivity.this, R.string.tip_login_error, Toast.LENGTH_SHORT).show();
			passwordText.setText("");
			return;
		}

		// Success saves the login details and starts syncing without hiding the dialog here. A
		// missing mobile and a wrong password each get their own toast, while -1 and any other
		// code share the generic error and also clear the password.
		switch (JSONHelper.checkLogin(data)) {
		case JSONHelper.CODE_SUCCESS:
			String mobile = mobileText.getText().toString();
			userType = JSONHelper.getUserType(data);

			// password and isThirdPartyLogin are read from fields, so they must be set before the
			// request is made. With the default false, the mobile and password are stored.
			super.saveLoginInfo(isThirdPartyLogin, mobile, password, userType);
			super.startContactSync();
			break;
		case JSONHelper.CODE_ERROR_NONE:
			super.hideProgress();
			Toast.makeText(LoginActivity.this, R.string.tip_mobile_not_exist, Toast.LENGTH_SHORT).show();
			break;
		case JSONHelper.CODE_ERROR:
			super.hideProgress();
			Toast.makeText(LoginActivity.this, R.string.tip_login_pwd_error, Toast.LENGTH_SHORT).show();
			break;
		case -1:
		default:
			super.hideProgress();
			Toast.makeText(LoginActivity.this, R.string.tip_login_error, Toast.LENGTH_SHORT).show();
			passwordText.setText("");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the SSO handler registered for this request code. A null handler
		// means the result belongs to no SSO flow, so it is ignored.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login");

	EditText mobileText;
	EditText passwordText;

	/**
	 * Package-private so classes in this package, such as the listeners, can set them before a
	 * request.
	 */
	String password;
	String loginMobile;
	boolean isThirdPartyLogin = false;

	private LinearLayout rootView;
}
