/*
 * Edits one profile text field, chosen by the "type" extra. For INTEREST it retitles the screen,
 * hides the description and wires save and cancel listeners. For any other type it fills the input
 * with the nick from the EditActivity.NICK_TAG extra and wires back, submit, keyboard-hiding and
 * focus listeners. onResult handles the server reply for a submitted nick.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.JSONHelper;

public class NickEditActivity extends BaseActivity {

	private RelativeLayout rootLayout;
	private String originalNick;
	/**
	 * Package-private, as is editedNick, so classes in this package, such as the listeners built
	 * with this activity, can reach it; it is assigned only in the non-INTEREST branch.
	 */
	EditText nickInput;
	String editedNick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_set_edit_nick);
		Intent nickIntent = getIntent();
		String setInfoType = nickIntent.getStringExtra("type");
		if ("INTEREST".equals(setInfoType)) {
			// 设置标题
			TextView title = (TextView) findViewById(R.id.tv_nick_title);
			title.setText("\u8bbe\u7f6e\u5174\u8da3");

			// 隐藏描述
			View desc = findViewById(R.id.desc);
			desc.setVisibility(View.GONE);

			// 设置保存点击事件
			findViewById(R.id.frm_set_save).setOnClickListener(
					new NickSaveClickListener(this));
			// 设置返回点击事件
			findViewById(R.id.btn_back_do).setOnClickListener(
					new NickCancelClickListener(this));
		} else {
			// 获取传入参数nickname
			originalNick = nickIntent.getStringExtra(EditActivity.NICK_TAG);
			// 获取rootview视图组件
			rootLayout = (RelativeLayout) findViewById(R.id.traceroute_rootview);
			// 设置隐藏软键盘时间处理
			rootLayout.setOnClickListener(new NickHideKeyboardListener(this));
			// 设置输入框内容
			nickInput = (EditText) findViewById(R.id.text_nick);
			nickInput.setText(originalNick);
			// 设置返回点击事件
			((Button) findViewById(R.id.btn_back_do))
					.setOnClickListener(new NickBackClickListener(this));
			// 设置保存点击事件
			((TextView) findViewById(R.id.frm_set_save))
					.setOnClickListener(new NickSubmitClickListener(this));
			nickInput.setOnFocusChangeListener(new NickEditFocusListener(this));
		}
	}

	@Override
	public void onResult(boolean success, String data) {
		// The new nick is persisted and returned to the caller only when the request succeeded and
		// the reply's status code is 200; in any other case the stored value stays as it was.
		if (success && JSONHelper.getSuccessError(data) == 200) {
			PreferenceManager.getInstance().putString("Key_SetNick", editedNick);
			Intent nickIntent = new Intent(this, EditActivity.class);
			nickIntent.putExtra("Data4Nick", editedNick);
			this.setResult(RESULT_OK, nickIntent);
			this.finish();
		} else {
			Toast.makeText(this, R.string.tip_update_info_error,
					Toast.LENGTH_SHORT).show();
			// Putting originalNick back keeps the field in step with the value that is still
			// saved.
			nickInput.setText(originalNick);
		}
	}

}
