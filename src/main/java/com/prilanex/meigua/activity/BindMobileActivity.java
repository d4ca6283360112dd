/*
 * Binds a mobile number in two steps, first requesting a code for the number and then submitting
 * it. The send-code and submit buttons have their own listeners, and onResult reads operation to
 * tell which reply arrived. A successful code request starts the countdown on the verify button. A
 * successful check stores the number in GlobalState.mobile and opens LoginPwdActivity in bind
 * mode. The screen joins the login stack, and a click listener on the root layout and focus
 * listeners on both fields are given this activity.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;

public class BindMobileActivity extends BaseActivity {
	private final static String TAG = "BindMobileActivity"; 
	EditText mobileEdit;
	EditText verifyEdit;
	
	private LinearLayout rootLayout;
	private Button verifyButton;
    private CodeCountDownTimer countDownTimer;
    
	/**
	 * OP_None means no request is outstanding; onResult ignores every reply while it holds.
	 */
	ServerHelper.Operation operation = ServerHelper.Operation.OP_None;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_bind_mobile);
		
		rootLayout=(LinearLayout)findViewById(R.id.traceroute_rootview);
	      
		rootLayout.setOnClickListener(new BindMobileHideKeyboardListener(this));
		ActivityHelper.addToLoginStack(this);
		
		Button gotoLoginButton = (Button) findViewById(R.id.frm_btn_back);
		gotoLoginButton.setOnClickListener(new BindMobileCloseListener(this));

		TextView textView = (TextView) findViewById(R.id.frm_protocol);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setOnClickListener( new BindMobileAgreementListener(this));
		
		mobileEdit = (EditText) findViewById(R.id.text_mobile);
		mobileEdit.setOnFocusChangeListener(new BindMobileMobileFocusListener(this));
		verifyEdit = (EditText) findViewById(R.id.text_verify);
		verifyEdit.setOnFocusChangeListener(new BindMobileVerifyFocusListener(this));
		
		Button loginButton = (Button) findViewById(R.id.frm_btn_next);
		loginButton.setOnClickListener(new BindMobileSubmitListener(this));
		
		verifyButton = (Button) findViewById(R.id.btn_verify);
		
		// The timer is bound to verifyButton with 60000 and 1000 and is reused for every send.
		// onResult starts it only after a successful code request and stops it when a request
		// fails.
		countDownTimer = new CodeCountDownTimer(this,
				verifyButton, 60000, 1000);
		verifyButton.setOnClickListener(new BindMobileSendCodeListener(this));
	}

	
	
	@Override
	public void onResult(boolean result, String data) {
		if (operation != ServerHelper.Operation.OP_None) {
			if (!result) {
				Toast.makeText(this, R.string.tip_get_data_error, Toast.LENGTH_SHORT).show();
				// cancel stops the countdown, and the explicit onFinish call then runs its
				// finishing step at once, so the verify button can be used again without waiting.
				countDownTimer.cancel();
				countDownTimer.onFinish();
				operation = ServerHelper.Operation.OP_None;
			} else {
				Log.d(TAG, data);
				// The reply body is parsed once, and the code is used by both the GetVerify and
				// DoVerify branches.
				int errorCode = JSONHelper.getSuccessError(data);
				if (operation == ServerHelper.Operation.OP_GetVerify) {
					
					if (errorCode == JSONHelper.CODE_SUCCESS) {
						// The countdown starts only after the server accepts the request. The code
						// field is cleared, so an older code is not submitted with the new one.
						countDownTimer.start();
						verifyEdit.setText("");	
					} else if(errorCode == JSONHelper.CODE_ERROR_EXIST) {
						Toast.makeText(this, R.string.tip_mobile_exist, Toast.LENGTH_SHORT).show();
					} else {
						
						Toast.makeText(this, R.string.tip_get_verifycode_error, Toast.LENGTH_SHORT).show();
					}
					
				} else {
					if (operation == ServerHelper.Operation.OP_DoVerify) {
						if (errorCode == JSONHelper.CODE_SUCCESS) {
							// The entered number is kept in GlobalState.mobile and passed to
							// LoginPwdActivity in bind mode. The return leaves operation as
							// OP_DoVerify.
							GlobalState.mobile = mobileEdit.getText().toString();
							Intent intent = new Intent(this, LoginPwdActivity.class);
							intent.putExtra("isBindVerifyActivity", true);
							intent.putExtra("mobile", GlobalState.mobile);
							ActivityUtils.startIntent(this, intent);
							return;
						} else {
							Toast.makeText(this, R.string.tip_verifycode_error, Toast.LENGTH_SHORT).show();
							verifyEdit.setText("");
						}
					}
					// Reached after a rejected code or a reply to any other operation; the
					// successful verify above returns before this line.
					operation = ServerHelper.Operation.OP_None;
				}
			}
		}
	}
	

   
}
