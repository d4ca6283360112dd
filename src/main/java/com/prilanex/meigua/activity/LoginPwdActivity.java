/*
 * Collects a password of at least six characters and sends its SHA-1 hash, salted with a phone
 * number, to the server. In register mode it registers the account in GlobalState.mobile; in bind
 * mode it binds the mobile from the intent to GlobalState.userId. The activity sets itself as the
 * ServerHelper callback before each request. onResult then branches on the same isBindVerify flag
 * that onCreate read from the intent. A successful registration saves the login and starts contact
 * sync through the parent class, while a successful bind may log the user out, depending on the
 * stored user type.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.binding.PasswordHasher;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.util.Logger;

public class LoginPwdActivity extends LoadCommonActivity implements
		OnClickListener {

	private static final String LOG_TAG = "LoginPwdActivity";

	EditText passwordEdit;
	private String password;

	/** 跟布局 **/
	private RelativeLayout rootLayout;
	/**
	 * Read from the "isBindVerifyActivity" intent extra in onCreate, defaulting to false (register
	 * mode); it decides both which request onClick sends and how onResult reads the reply.
	 */
	private boolean isBindVerify = false;
	/**
	 * Phone number from the "mobile" intent extra; only bind mode uses it, both to salt the hash
	 * and as the number sent for binding.
	 */
	private String mobile;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background root layout hides the soft keyboard.
		case R.id.traceroute_rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_back_do:
			ActivityUtils.startActivity(this, LoginActivity.class);
			finish();
			break;
		case R.id.btn_done:
			password = passwordEdit.getText().toString();
			// Fewer than six characters shows a tip and clears the field, and no request is sent.
			if (password.length() < 6) {
				Toast.makeText(this, R.string.tip_pwd_error, Toast.LENGTH_SHORT)
						.show();
				passwordEdit.setText("");
			} else {
				// The password is hashed with the account name in GlobalState.mobile;
				// this hashed value is what saveLoginInfo stores on success.
				password = PasswordHasher.sha1(password
						+ GlobalState.mobile);
				if (isBindVerify) {
					// 绑定手机
					ServerHelper.getInstance().callback = this;
					// Bind mode hashes the raw field text with the intent's mobile rather than
					// GlobalState.mobile, so the password hashed above is not what is sent here.
					String newPassword = PasswordHasher.sha1(passwordEdit
							.getText().toString().concat(mobile));
					ServerHelper.getInstance().bindMobileWithPassword(
							GlobalState.userId, mobile, newPassword);
				} else {
					showProgress();
					// Registering as callback before the request routes the server reply to
					// onResult below.
					ServerHelper.getInstance().callback = this;
					ServerHelper.getInstance()
							.register(GlobalState.mobile,
									password,
									LikesApp.getInstance().getToken());
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isBindVerify = getIntent().getBooleanExtra("isBindVerifyActivity",
				false);
		mobile = getIntent().getStringExtra("mobile");
		setContentView(R.layout.start_register_password);
		ActivityHelper.addToLoginStack(this);
		rootLayout = (RelativeLayout) findViewById(R.id.traceroute_rootview);
		rootLayout.setOnClickListener(this);
		Button backButton = (Button) findViewById(R.id.btn_back_do);
		backButton.setOnClickListener(this);
		Button doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.text_password);
		passwordEdit.setOnFocusChangeListener(new RegisterPwdFocusListener(this));
	}

	@Override
	public void onResult(boolean success, String result) {
		if (success) {
			Logger.logInfo(result);
			if (isBindVerify) {
                hideProgress();
                // Bind replies are judged with getSuccessError, while register replies go through
                // checkLogin further down.
                if (JSONHelper.getSuccessError(result) != JSONHelper.CODE_SUCCESS) {
                    Toast.makeText(this, R.string.tip_get_data_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(this, "手机号绑定成功", Toast.LENGTH_SHORT).show();
                userType = PreferenceManager.getInstance().getInt("userType");
                // For stored user type 1 or 8, the session is logged out, login data is cleared
                // and LoginActivity is reopened; any other type just closes this screen.
                if (userType == 1
                        || userType == 8) {
                    LikesApp.getInstance().logout(null);
                    ActivityUtils.clearLoginData();
                    finish();
                    ActivityUtils.startActivity(LoginPwdActivity.this,
                            LoginActivity.class);
                    return;
                } else {
                    finish();
                    return;
                }

            }
            // Register-mode reply: success, a login error code, or any other code.
            int err = JSONHelper.checkLogin(result);
            if (err == JSONHelper.CODE_SUCCESS) {
                int userType = JSONHelper.getUserType(result);
                // Stores the hashed password from onClick, not the typed text.
                super.saveLoginInfo(false, GlobalState.mobile, password, userType);
                super.startContactSync();

            } else if (JSONHelper.CODE_ERROR_LOGIN == err) {
                super.hideProgress();
                // Remembers the number under "KEY_LastLoginUserName" before LoginActivity opens;
                // this activity is not finished here.
                PreferenceManager.getInstance().putString("KEY_LastLoginUserName", GlobalState.mobile);
                ActivityUtils.startActivity(this, LoginActivity.class);
            } else {
                super.hideProgress();
                Toast.makeText(this, R.string.tip_get_data_error,
                        Toast.LENGTH_SHORT).show();
                passwordEdit.setText("");
            }

		} else {
			// Transport failure: the progress is hidden, a tip is shown and the field is cleared,
			// so the user must type the password again.
			super.hideProgress();
			Toast.makeText(this, R.string.tip_get_data_error,
					Toast.LENGTH_SHORT).show();
			passwordEdit.setText("");
		}
	}

}
