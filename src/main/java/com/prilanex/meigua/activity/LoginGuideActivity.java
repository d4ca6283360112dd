/*
 * The entry screen that offers registration and login, and joins the login stack so it can be
 * closed along with the other login screens. All four buttons share one listener that routes
 * clicks by view id. The back key is consumed, so this screen cannot be left that way.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;

/***
 * 启动界面
 */
public class LoginGuideActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start_guide);

		ActivityHelper.addToLoginStack(this);

		bindClick(R.id.btn_register);
		bindClick(R.id.btn_login);
		bindClick(R.id.btn_wechat);
		bindClick(R.id.btn_weibo);
	}

	/**
	 * One instance serves every button, since the switch on the view id picks the target screen.
	 */
	private RouteClickListener clickListener = new RouteClickListener();

	private void bindClick(int id) {
		Button btn = (Button) findViewById(id);
		btn.setOnClickListener(clickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 界面路由事件响应
	 */
	private class RouteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			// 注册
			case R.id.btn_register:
				ActivityUtils.startActivity(LoginGuideActivity.this, LoginRegisterActivity.class);
				break;

			// 登陆
			case R.id.btn_login:
				ActivityUtils.startActivity(LoginGuideActivity.this, LoginActivity.class);
				break;
			}
		}
	}
}
