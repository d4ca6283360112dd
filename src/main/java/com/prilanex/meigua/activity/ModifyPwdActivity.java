/*
 * Lets a user change their password with old, new and confirm fields, the next button being
 * handled by ModifyPwdSubmitListener. The activity is the HttpPostTask result callback, so the
 * server reply arrives in onResult. A reply code of 200 clears the stored password under
 * KEY_LastLoginUserPwd, opens LoginActivity and finishes. Anything else shows an error toast and
 * clears the old-password field.
 */
package com.prilanex.meigua.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.HttpPostTask;
import com.prilanex.meigua.server.JSONHelper;

public class ModifyPwdActivity extends Activity implements HttpPostTask.ResultCallback<String>{
	
	private static final String TAG = "ModifyPwdActivity";
	
	private LinearLayout rootView;
	
	EditText oldPwdText;
	EditText newPwdText;
	EditText confirmPwdText;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.frm_set_modify_pwd);

        rootView = (LinearLayout) findViewById(R.id.traceroute_rootview);
        // A tap anywhere on the root layout goes to ModifyPwdHideKeyboardListener.
        rootView.setOnClickListener(new ModifyPwdHideKeyboardListener(this));
        
        Button closeBtn = (Button) findViewById(R.id.btn_back_do);
        closeBtn.setOnClickListener(new ModifyPwdCloseListener(this));

        oldPwdText = (EditText) findViewById(R.id.text_old_pwd);
        newPwdText = (EditText) findViewById(R.id.txt_new_pwd);
        confirmPwdText = (EditText) findViewById(R.id.txt_new_pwd2);

        Button nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener (new ModifyPwdSubmitListener(this));
        
    	PushAgent mPushAgent = PushAgent.getInstance(this);
    	mPushAgent.onAppStart();
    }

    @Override
    public void onResume(){
    	super.onResume();
    	// Paired with onPageEnd under the same page name in onPause.
    	MobclickAgent.onPageStart("ModifyPwdScreen");
    	MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
    	super.onPause();
    	MobclickAgent.onPageEnd("ModifyPwdScreen");
    	MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResult(boolean success, String response){
    	 if(success) {
    		 Log.d(TAG, response);      	
    		 
    		 // Only code 200 counts as success; any other code, like a failed request, falls
    		 // through to the error toast.
    		 int ret = JSONHelper.getSuccessError(response);
    		 
    		 if(ret == 200) {
    			 Toast.makeText(ModifyPwdActivity.this, R.string.tip_update_password_ok, Toast.LENGTH_SHORT).show();
		    	 // The stored value is cleared before LoginActivity opens, and finish removes this
		    	 // screen.
		    	 PreferenceManager.getInstance().putString("KEY_LastLoginUserPwd", "");
    			 ActivityUtils.startActivity(this, LoginActivity.class);
	    		 finish();
	    		 return;
    		 }
    	 }
    	 // 请求失败或修改未成功
    	 Toast.makeText(ModifyPwdActivity.this, R.string.tip_update_password_error, Toast.LENGTH_SHORT).show();
    	 
    	 // Only the old-password field is cleared; the new and confirm fields keep their text.
    	 oldPwdText.setText("");
     }
}
