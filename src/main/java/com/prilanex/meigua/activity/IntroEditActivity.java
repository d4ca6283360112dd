/*
 * Edits the user's self-introduction, prefilled from the launching intent's extra, and hands the
 * new text back to the caller once the server accepts it. The save button and other controls are
 * bound to listener classes that receive this activity, and the server reply lands in onResult.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.JSONHelper;

public class IntroEditActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_set_edit_intro);

		Intent intent = getIntent();
		this.originalIntro = intent.getStringExtra(EditActivity.INTRO_TAG);

		introEdit = (EditText) findViewById(R.id.text_intro);
		introEdit.setText(originalIntro);

		rootView = (LinearLayout) findViewById(R.id.traceroute_rootview);
		rootView.setOnClickListener(new IntroEditHideKeyboardListener(this));

		Button btn_back = (Button) findViewById(R.id.btn_back_do);
		btn_back.setOnClickListener(new IntroEditCloseListener(this));

		TextView btn_save = (TextView) findViewById(R.id.frm_set_save);
		btn_save.setOnClickListener(new IntroEditSubmitListener(this));

		introEdit.setOnFocusChangeListener(new IntroEditFocusListener(this));
	}

	/**
	 * On acceptance the edited text is stored under Key_SetIntro and returned with RESULT_OK in
	 * the Data4Intro extra. On any failure the editor reverts to the original text, so an unsaved
	 * edit is dropped.
	 */
	@Override
	public void onResult(boolean success, String data) {
		if (success && JSONHelper.getSuccessError(data) == JSONHelper.CODE_SUCCESS) {
			PreferenceManager.getInstance().putString("Key_SetIntro", editedIntro);
			Intent intent = new Intent(IntroEditActivity.this, EditActivity.class);
			intent.putExtra("Data4Intro", editedIntro);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(IntroEditActivity.this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
			introEdit.setText(originalIntro);
		}
	}

	EditText introEdit;
	/**
	 * Must hold the submitted text before the reply arrives, since onResult saves and returns this
	 * field rather than the editor's current content.
	 */
	String editedIntro;
	private String originalIntro;
	private LinearLayout rootView;
}
