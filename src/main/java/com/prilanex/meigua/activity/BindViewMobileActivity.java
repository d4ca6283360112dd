/*
 * Builds its label by appending GlobalState.mobile to the set_mobile string, gives the back and
 * change buttons listeners that receive this activity, and joins the settings stack.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.data.GlobalState;

/**
 * Shows the currently bound number from GlobalState.mobile and offers to change it.
 */
public class BindViewMobileActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_bind_view_mobile);
		TextView mobileLabel = (TextView) findViewById(R.id.tvChanged);
		// A null GlobalState.mobile would be shown as the text "null" after the label.
		mobileLabel.setText(getString(R.string.set_mobile)+GlobalState.mobile);
		
		Button backButton = (Button) findViewById(R.id.btn_back_do);
		backButton.setOnClickListener(new BindViewMobileCloseListener(this));
		Button changedButton = (Button) findViewById(R.id.btn_changed);
		changedButton.setOnClickListener(new BindViewMobileListener(this));
		ActivityHelper.addToSettingsStack(this);

	}
}
