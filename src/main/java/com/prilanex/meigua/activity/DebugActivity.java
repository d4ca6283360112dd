/*
 * Debug settings screen that fills an edit field with ServerHelper.BASE_URL. Save and back buttons
 * share one listener, whose switch acts only on the back button, by finishing the activity.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

public class DebugActivity extends BaseActivity {
	
	private View.OnClickListener clickListener;
	private EditText serverIpInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_set_debug);
		
		clickListener = new BackClickListener();
		bindClick(R.id.btn_save);
		bindClick(R.id.btn_back_do);
		serverIpInput = (EditText) findViewById(R.id.debug_server_ip);
		serverIpInput.setText(ServerHelper.BASE_URL);
	}

	/**
	 * The id must name a Button in frm_set_debug, or the cast fails.
	 */
	private void bindClick(int id) {
		( (Button) findViewById(id) ).setOnClickListener(clickListener);
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_do:
				DebugActivity.this.finish();
				break;
			}
		}
	}
}
