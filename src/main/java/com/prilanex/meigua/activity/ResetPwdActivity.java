/*
 * Resets a password by mobile number and verification code. The focus, submit and get-code
 * listeners are separate classes that call back into this activity. Replies arrive in onResult,
 * which branches on the operation field. OP_GetVerify starts the 60-second countdown or reports an
 * unknown number. OP_DoVerify with code 200 sets verifyPassed and goes straight on to
 * submitNewPassword. OP_SetPwd with code 200 closes the login stack and opens LoginActivity. The
 * password is sent as the SHA-1 of the password followed by the mobile number.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.binding.PasswordHasher;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.server.ServerHelper.Operation;

public class ResetPwdActivity
    extends BaseActivity
{
    private LinearLayout rootLayout;
    private Button verifyButton;
    EditText mobileEdit;
    EditText passwordEdit;
    EditText verifyEdit;
    /**
     * With 60000 ms and a 1000 ms tick, the countdown runs for 60 one-second ticks. It starts only
     * after a code request reply that does not report an unknown number.
     */
    private CodeCountDownTimer countDownTimer;
    
    @Override
    public void onCreate(Bundle saveInstanceBundle)
    {
        super.onCreate(saveInstanceBundle);
        setContentView(R.layout.start_reset_pwd);
        
        rootLayout = (LinearLayout)findViewById(R.id.traceroute_rootview);
        rootLayout.setOnClickListener(new HideKeyboardListener(this));
        
        Button backDo = (Button)findViewById(R.id.btn_back_do);
        backDo.setOnClickListener(new FinishClickListener(this));
        
        mobileEdit = (EditText)findViewById(R.id.text_mobile);
        mobileEdit.setOnFocusChangeListener(new MobileFocusListener(this));
        
        verifyEdit = (EditText)findViewById(R.id.text_verify);
        verifyEdit.setOnFocusChangeListener(new VerifyFocusListener(this));
        
        passwordEdit = (EditText)findViewById(R.id.text_password);
        passwordEdit.setOnFocusChangeListener(new PwdFocusListener(this));
        
        // The callback is registered once here, so every later reply on this screen comes to
        // onResult.
        ServerHelper.getInstance().callback = this;
        Button doneButton = (Button)findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new ResetSubmitListener(this));
        
        verifyButton = (Button)findViewById(R.id.btn_verify);
        countDownTimer = new CodeCountDownTimer(this, verifyButton, 60000, 1000);
        verifyButton.setOnClickListener(new GetVerifyListener(this));
    }
    
    /**
     * On a failed reply, this flag decides which error is shown and which field is cleared.
     * Nothing here sets it back to false.
     */
    boolean verifyPassed = false;
    
    final void submitNewPassword()
    {
        String pw = passwordEdit.getText().toString();
        // Passwords shorter than six characters are rejected before any request; "12345" fails
        // this check.
        if (pw.length() < 6)
        {
            Toast.makeText(this, R.string.tip_pwd_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The mobile number is appended before hashing, so password "abcdef" with mobile "123"
        // hashes "abcdef123".
        pw = pw + mobileEdit.getText().toString();
        pw = PasswordHasher.sha1(pw);
        ServerHelper.getInstance().resetPassword(mobileEdit.getText().toString(), pw);
        // OP_SetPwd makes onResult read the next reply as the password-reset result.
        operation = ServerHelper.Operation.OP_SetPwd;
    }
    
    ServerHelper.Operation operation = Operation.OP_None;
    
    @Override
    public void onResult(boolean success, String response)
    {
        // Before verification passes, a failure is blamed on the code and clears it; afterwards,
        // it is blamed on the reset and clears the password. In both cases the operation goes back
        // to OP_None.
        if (!success)
        {
            if (!verifyPassed)
            {
                Toast.makeText(this, R.string.tip_verifycode_error, Toast.LENGTH_SHORT).show();
                verifyEdit.setText("");
                
            }
            else
            {
                Toast.makeText(this, R.string.tip_resetpwd_failed, Toast.LENGTH_SHORT).show();
                passwordEdit.setText("");
            }
            operation = Operation.OP_None;
            return;
        }
        
        if (operation == Operation.OP_GetVerify)
        {
            int err = JSONHelper.getSuccessError(response);
            // Error 2 means the number is unknown. Cancelling and then calling onFinish restores
            // the verify button at once instead of leaving the countdown running.
            if (err == 2)
            {
                Toast.makeText(this, R.string.tip_mobile_not_exist, Toast.LENGTH_SHORT).show();
                verifyEdit.setText("");
                countDownTimer.cancel();
                countDownTimer.onFinish();
                operation = Operation.OP_None;
            }
            else
            {
                countDownTimer.start();
            }
        }
        else if (operation == Operation.OP_DoVerify)
        {
            int err = JSONHelper.getSuccessError(response);
            // Only code 200 counts as a passed verification, and the new password is then
            // submitted without another tap.
            if (err == 200)
            {
                verifyPassed = true;
                submitNewPassword();
            }
            else
            {
                Toast.makeText(this, R.string.tip_verifycode_error, Toast.LENGTH_SHORT).show();
            }
        }
        else if (operation == Operation.OP_SetPwd)
        {
            int err = JSONHelper.getSuccessError(response);
            if (err == 200)
            {
                
                // After a successful reset, the login stack and this screen are closed and the
                // login screen is opened.
                ActivityHelper.finishLoginStack();
                finish();
                ActivityUtils.startActivity(this, LoginActivity.class);
            }
            else if (err == 2)
            {
                // Error 2 from the reset request is reported as an unknown mobile number, and any
                // other code as a failed reset.
                Toast.makeText(this, R.string.tip_mobile_not_exist, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, R.string.tip_resetpwd_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
