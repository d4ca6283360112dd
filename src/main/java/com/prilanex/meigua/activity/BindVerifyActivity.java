/*
 * Confirms a new mobile number with the code already sent to it. onCreate reads MOBILE and NEWPWD
 * from the launching intent, shows the number and starts the countdown right away. Resend, submit,
 * back and focus listeners receive this activity. onResult branches on operation. A failure shows
 * a message per step and resets operation. A successful resend restarts the countdown. A
 * successful check with a success code opens LoginPwdActivity in bind mode for the number.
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

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;

public class BindVerifyActivity extends BaseActivity{
		

	private LinearLayout rootLayout;
	private Button verifyButton;
    private CodeCountDownTimer countDownTimer;
    private TextView mobileLabel;
    private Button backButton;
    private Button finishButton;
	String mobile; // 接收上一页传过来的手机号
	EditText verifyEdit;
    private String newPwd;//新密码
	ServerHelper.Operation operation = ServerHelper.Operation.OP_None;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_bind_verify_mobile);
		rootLayout=(LinearLayout)findViewById(R.id.traceroute_rootview);
	    rootLayout.setOnClickListener(new BindVerifyHideKeyboardListener(this));
	    Intent intent = getIntent();
	    // getExtras() returns null for an intent without extras, so this screen must be launched
	    // with a bundle carrying MOBILE and NEWPWD.
	    mobile = intent.getExtras().getString("MOBILE");
	    newPwd= intent.getExtras().getString("NEWPWD");
	    //接收上页传来的手机号
		mobileLabel = (TextView) findViewById(R.id.tv_mobile);
		mobileLabel.setText(getString(R.string.set_new_mobile_verify)+mobile);
		
		verifyButton = (Button) findViewById(R.id.btn_verify);
		countDownTimer = new CodeCountDownTimer(this, verifyButton, 60000, 1000);
		// Started at once, because the code for this number was requested before the screen
		// opened.
		countDownTimer.start();
		verifyButton.setOnClickListener(new BindVerifyResendListener(this));
		backButton = (Button) findViewById(R.id.btn_back_do);
		backButton.setOnClickListener(new BindVerifyCloseListener(this));
		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(new BindVerifySubmitListener(this));
		verifyEdit = (EditText) findViewById(R.id.text_verify);
		verifyEdit.setOnFocusChangeListener(new BindVerifyFocusListener(this));
		ActivityHelper.addToSettingsStack(this);
    }

	@Override
	public void onResult(boolean result, String data) {
		Log.d("TAG", "result::" + result + "::data::" + data);
		if (!result) {
			if (operation == ServerHelper.Operation.OP_DoVerify) {
				Toast.makeText(this, R.string.tip_verifycode_error, Toast.LENGTH_SHORT).show();
				verifyEdit.setText("");
			} else if (operation == ServerHelper.Operation.OP_GetVerify) {
				Toast.makeText(this, R.string.tip_verifycode_error, Toast.LENGTH_SHORT).show();
				// cancel halts the countdown, and calling onFinish directly runs its finishing
				// step now, so the verify button can be used to resend at once.
				countDownTimer.cancel();
				countDownTimer.onFinish();
			} else if(operation == ServerHelper.Operation.OP_CHANGE_MOBILE){
				Toast.makeText(this, R.string.error_mobile_binding, Toast.LENGTH_SHORT).show();
				verifyEdit.setText("");
			}
			// Only this failure path resets operation here. The success branches below keep the
			// current value.
			operation = ServerHelper.Operation.OP_None;
		} else {
			if (operation == ServerHelper.Operation.OP_GetVerify) {
				countDownTimer.start();
			} else if (operation == ServerHelper.Operation.OP_DoVerify) {
				// A delivered reply still needs CODE_SUCCESS in its body; any other code only
				// shows the error message.
				if (JSONHelper.getSuccessError(data) == JSONHelper.CODE_SUCCESS) {
					Intent intent = new Intent(this, LoginPwdActivity.class);
					// The same extra keys that BindMobileActivity uses, so LoginPwdActivity
					// receives the number the same way from either screen.
					intent.putExtra("isBindVerifyActivity",true);
					intent.putExtra("mobile",mobile);
					ActivityUtils.startIntent(this, intent);	
				} else {
					Toast.makeText(this, R.string.tip_verifycode_error, Toast.LENGTH_SHORT).show();
				}
			} else if (operation == ServerHelper.Operation.OP_CHANGE_MOBILE) {
			}
		}
	}
}
