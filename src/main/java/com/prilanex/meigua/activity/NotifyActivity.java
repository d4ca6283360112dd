/*
 * Shows the nick for the notification row whose position arrives in the "NotifyTo" extra, reading
 * it from NotifyListFragment's static adapter, so that adapter must still hold the same rows when
 * this screen opens.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.prilanex.meigua.R;

public class NotifyActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_msg_notify);
		TextView notifyTo = (TextView) findViewById(R.id.chat_to);
		Bundle nBundle = getIntent().getExtras();
		int position = nBundle.getInt("NotifyTo");
		// 获取消息列表项信息
		String nickString = NotifyListFragment.notifyAdapter.getItem(position).getNick();
		notifyTo.setText(nickString);
		// 设置返回按钮事件
		((Button) findViewById(R.id.btn_back_do))
				.setOnClickListener(new NotifyCloseListener(this));
	}

}
