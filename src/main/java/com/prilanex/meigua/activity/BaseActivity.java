/*
 * Common base for the app's screens, handling push, analytics and small UI helpers. On create it
 * reports app start to the push agent, and on resume and pause it reports page start/end and
 * session resume/pause to the analytics agent. It also keeps two independent loading dialogs and
 * shows short toasts. It implements the HTTP task's result callback with an empty onResult, so
 * screens that send requests override it to receive replies.
 */
package com.prilanex.meigua.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.server.HttpPostTask;

public class BaseActivity extends Activity implements HttpPostTask.ResultCallback<String>{
	
	/**
	 * Paired only with showProgress/hideProgress, separate from loadingDialog, so the two pairs
	 * can be shown and hidden independently.
	 */
	private Dialog progressDialog = null; 
	/** The loading dialog of showLoadingDialog and showLoading. */
	protected Dialog loadingDialog;
	protected LikesApp app = LikesApp.getInstance();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
   
    }
	
	protected void showProgress() {
		progressDialog = ActivityUtils.createLoadingDialog(this);
		progressDialog.show(); 
	}
	
	protected void showLoadingDialog() {
		loadingDialog = ActivityUtils.createLoadingDialog(this);
		loadingDialog.show();
	}

	protected void showLoading(String message) {
		loadingDialog = ProgressDialog.show(this, null, message);
	}

	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss(); 
			// Clearing the field after dismissing makes a second hideProgress call do nothing.
			progressDialog = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// getClass() gives the concrete subclass, so each screen is tracked under its own class
		// name.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResult(boolean success, String result) {
		
	}
	
	public void showToast(String content) {
		// The application context is used, so the toast does not depend on this activity's window.
		Toast.makeText(getApplicationContext(), content,
				Toast.LENGTH_SHORT).show();
	}
	
}
