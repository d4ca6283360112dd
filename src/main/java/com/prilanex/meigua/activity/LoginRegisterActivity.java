/*
 * Phone-verification step of registration: the user requests an SMS code, submits it, and on
 * success moves to LoginPwdActivity with the number stored in GlobalState.mobile. The operation
 * field names which request a server reply belongs to, so onResult can tell a code-request reply
 * from a verify reply. CodeCountDownTimer drives btnVerify once a code has been sent.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.os.Handler;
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

public class LoginRegisterActivity extends BaseActivity {
	private static final String LOG_TAG = "LoginRegisterActivity";
	public final static int TYPE_REGISTER = 1;

	private LinearLayout rootLayout;
	EditText mobileEdit;
	EditText verifyCodeEdit;
	Button btnVerify;
	/**
	 * Which request the next onResult reply belongs to; OP_None makes onResult return without
	 * doing anything.
	 */
	ServerHelper.Operation operation = ServerHelper.Operation.OP_None;

	private CodeCountDownTimer countDownTimer;

	private Handler handler = new RegisterHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_register);
		rootLayout = (LinearLayout) findViewById(R.id.traceroute_rootview);
		rootLayout.setOnClickListener(new RootClickListener(this));
		
		ActivityHelper.addToLoginStack(this);

		Button backButton = (Button) findViewById(R.id.btn_back_do);
		backButton.setOnClickListener(new BackClickListener(this));

		TextView agreementText = (TextView) findViewById(R.id.login_agreement);
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		agreementText.setOnClickListener(new AgreementClickListener(this));

		mobileEdit = (EditText) findViewById(R.id.text_mobile);
		mobileEdit.setOnFocusChangeListener(new MobileFocusListener(this));

		verifyCodeEdit = (EditText) findViewById(R.id.text_verify);
		verifyCodeEdit.setOnFocusChangeListener(new VerifyFocusListener(this));

		Button nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new NextClickListener(this));

		this.btnVerify = (Button) findViewById(R.id.btn_verify);
		// 60000 ms in total with 1000 ms ticks gives 60 ticks, and btnVerify is handed over as the
		// view the timer drives.
		this.countDownTimer = new CodeCountDownTimer(this,this.btnVerify, 60000, 1000);
		this.btnVerify.setOnClickListener(new VerifyClickListener(this));
	}

	@Override
	public void onResult(boolean success, String result) {
		if (operation == ServerHelper.Operation.OP_None) return;

		if (!success) {
			Toast.makeText(this, R.string.tip_get_data_error, Toast.LENGTH_SHORT).show();
			// onFinish is called directly after cancel so the button's end-of-countdown handling
			// runs at once on a failed request.
			this.countDownTimer.cancel();
			this.countDownTimer.onFinish();
			operation = ServerHelper.Operation.OP_None;
		} else {
			Log.d(LOG_TAG, result);
			int err = JSONHelper.getSuccessError(result);
			if (operation == ServerHelper.Operation.OP_GetVerify) {
				if (err == JSONHelper.CODE_SUCCESS) {
					// The countdown starts only once the server confirms the code was sent, and
					// any old code text is cleared.
					this.countDownTimer.start();
					this.verifyCodeEdit.setText("");
				} else if (err == JSONHelper.CODE_ERROR_EXIST) {
					Toast.makeText(this, R.string.tip_mobile_exist, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.tip_get_verifycode_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (operation == ServerHelper.Operation.OP_DoVerify) {
					if (err == JSONHelper.CODE_SUCCESS) {
						// LoginPwdActivity reads GlobalState.mobile for registration and hashing,
						// so it is set before the start; the return leaves operation as
						// OP_DoVerify.
						GlobalState.mobile = mobileEdit.getText().toString();
						ActivityUtils.startActivity(this, LoginPwdActivity.class);
						return;
					} else {
						Toast.makeText(this, R.string.tip_verifycode_error, Toast.LENGTH_SHORT).show();
						verifyCodeEdit.setText("");
					}
				}
				// Reached after a failed verify or any operation other than GetVerify; a GetVerify
				// reply leaves operation unchanged.
				operation = ServerHelper.Operation.OP_None;
			}
		}
	}
}
