/*
 * Collects a contact string and feedback text and reports the server's verdict on submission.
 * onCreate wires the views to listener classes that each receive this activity, and the server's
 * reply comes back through onResult.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.JSONHelper;

public class FeedbackActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_set_feedback);

		rootView = (LinearLayout) findViewById(R.id.traceroute_rootview);
		rootView.setOnClickListener(new HideKeyboardClickListener(this));

		feedbackContact = (EditText) findViewById(R.id.feedback_contact);
		feedbackText = (EditText) findViewById(R.id.feedback_text);
		feedbackText.setOnFocusChangeListener(new FeedbackFocusListener(this));

		Button btn_back = (Button) findViewById(R.id.btn_back_do);
		btn_back.setOnClickListener(new FeedbackCloseClickListener(this));

		Button feedback_submit = (Button) findViewById(R.id.feekback_submit);
		feedback_submit.setOnClickListener(new FeedbackSubmitClickListener(this));
	}

	/**
	 * Thanks the user and closes only when the request succeeded and the reply's code equals
	 * CODE_SUCCESS. Any other case shows an error toast and keeps the screen open with the typed
	 * text intact.
	 */
	@Override
	public void onResult(boolean success, String data) {
		if (success && JSONHelper.getSuccessError(data) == JSONHelper.CODE_SUCCESS) {
			Toast.makeText(FeedbackActivity.this, R.string.set_feedback_thanks, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(FeedbackActivity.this, R.string.tip_feedback_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Package-private, unlike rootView, so other classes in this package can read the entered
	 * values.
	 */
	EditText feedbackContact;
	EditText feedbackText;

	private LinearLayout rootView;
}
