/*
 * Changes the bound mobile number. The screen shows the current number from GlobalState.mobile and
 * collects a new number and a password. Replies are chained through operation. A successful
 * OP_Login reply immediately requests a code for newMobile and moves to OP_GetVerify. A successful
 * OP_GetVerify reply opens BindVerifyActivity with the new number and newPwd as extras. newMobile
 * and newPwd are read as they stand when each reply arrives. The screen joins the settings stack
 * and reports app start to the push agent.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;

public class BindSetMobileActivity extends BaseActivity {
	private LinearLayout rootLayout;
	private TextView mobileLabel;
	EditText newMobileEdit; 
	EditText passwordEdit; 
	String newMobile;
	String oldMobile;
	String newPwd;
	
	String oldPwdHash;
	ServerHelper.Operation operation = ServerHelper.Operation.OP_None;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_bind_set_mobile);
		
		rootLayout=(LinearLayout)findViewById(R.id.traceroute_rootview);
	    rootLayout.setOnClickListener(new BindSetMobileHideKeyboardListener(this));
	    
		//旧手机号
		mobileLabel = (TextView) findViewById(R.id.bin_set_mobile);
		// String concatenation puts the stored number directly after the label text; a null number
		// would print as "null".
		mobileLabel.setText(getString(R.string.set_mobile)+GlobalState.mobile);
		
		Button gotoLoginButton = (Button) findViewById(R.id.btn_back_do);
		gotoLoginButton.setOnClickListener(new BindSetMobileCloseListener(this));
		
		newMobileEdit = (EditText) findViewById(R.id.text_new_mobile);
		// The current number comes from GlobalState.mobile, shared with the other bind
		// screens.
		oldMobile= GlobalState.mobile;
		passwordEdit = (EditText) findViewById(R.id.text_password);
		Button loginButton = (Button) findViewById(R.id.btn_next);
		
		loginButton.setOnClickListener(new BindSetMobileSubmitListener(this));

		newMobileEdit.setOnFocusChangeListener(new BindSetMobileFocusListener(this));
		ActivityHelper.addToSettingsStack(this);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	
	@Override
	public void onResult(boolean result, String data) {
		// A failed request shows nothing and returns operation to OP_None, so the next tap can retry.
		if (result) {
			Log.d("TAG", "result::" + result + "::data::" + data);
			int ret =JSONHelper.getSuccessError(data);
			// The "exists" code is checked before the success code and regardless of operation, so
			// it produces the same toast at either step.
			if (ret == JSONHelper.CODE_ERROR_EXIST) {
				Toast.makeText(this, R.string.tip_mobile_exist, Toast.LENGTH_SHORT).show();
			}
			else if (ret == JSONHelper.CODE_SUCCESS) {
				// The return keeps operation at OP_GetVerify, so the reply to the code request
				// issued here lands in the next branch.
				if (operation == ServerHelper.Operation.OP_Login) {
					operation = ServerHelper.Operation.OP_GetVerify;
					// The "1" type argument is sent as is. The reply comes back through onResult,
					// so the chain continues without another tap.
					ServerHelper.getInstance().requestMobileCode(newMobile, "1");
					return;
				} else if (operation == ServerHelper.Operation.OP_GetVerify) {
					operation = ServerHelper.Operation.OP_None;
					Intent intent = new Intent();
					// The no-animation flag suppresses the default transition, and
					// overridePendingTransition then applies the slide animations instead.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.setClass(this, BindVerifyActivity.class);
					intent.putExtra("MOBILE", newMobile);
					intent.putExtra("NEWPWD", newPwd);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in_from_right,
							R.anim.activity_out_to_left);
					return;
				}
				
			} else {
				// For other error codes the message depends on the step; an OP_GetVerify failure
				// shows no message.
				if (operation == ServerHelper.Operation.OP_Login) {
					Toast.makeText(this, R.string.tip_veri_pwd,
							Toast.LENGTH_SHORT).show();
				}
				else if (operation == ServerHelper.Operation.OP_DoVerify) {
					Toast.makeText(this, R.string.tip_ver_send, Toast.LENGTH_SHORT).show();
				} 
			}
			// Reached after the "exists" code, any error code, or a success code whose operation
			// matches neither step.
			operation = ServerHelper.Operation.OP_None;
		} else {
			operation = ServerHelper.Operation.OP_None;
		}
	}
}
