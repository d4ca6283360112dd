/*
 * Makes this activity the shared ServerHelper's callback and asks for a code for the stored
 * number. A failed reply shows an error and resets the countdown, while a successful reply is only
 * logged. The countdown is bound to verifyButton, and onCreate does not start it.
 * ModifyPwdActivity is started during onCreate, before the code request is sent.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

/**
 * Opens ModifyPwdActivity at once and requests a code for GlobalState.mobile, using type
 * "0".
 */
public class BindVerifyMobileActivity extends BaseActivity {
	
	private final static String TAG = "BindVerifyMobileActivity"; 
	EditText verifyEdit;
	
	private Button verifyButton;
    private CodeCountDownTimer countDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//绑定手机号页面
		setContentView(R.layout.start_register_password);
		
		Button backButton = (Button) findViewById(R.id.btn_back_do);
		backButton.setOnClickListener(new BindVerifyMobileCloseListener(this));
		
		ActivityHelper.addToSettingsStack(this);
		//发送验证码
		verifyButton = (Button) findViewById(R.id.btn_verify);
		
		countDownTimer = new CodeCountDownTimer(this,
				verifyButton, 60000, 1000);
		verifyEdit = (EditText) findViewById(R.id.text_verify);
		
		Button doDoneButton = (Button) findViewById(R.id.btn_done);
		doDoneButton.setOnClickListener(new BindVerifyMobileSubmitListener(this));
		//设置登录密码
		ActivityUtils.startActivity(this, ModifyPwdActivity.class);
	
	    //验证登陆名获取验证码
		ServerHelper.getInstance().callback = this;
		ServerHelper.getInstance().requestMobileCode(GlobalState.mobile, "0");
	}

	@Override
	public void onResult(boolean result, String data) {
		if (!result) {
			Toast.makeText(this, R.string.tip_get_data_error, Toast.LENGTH_SHORT).show();
			// cancel alone stops the countdown; the explicit onFinish call runs its finishing step
			// immediately.
			countDownTimer.cancel();
			countDownTimer.onFinish();
		} 
		
		if (result) {
			Log.d(TAG, data);
		} 
	}

}
