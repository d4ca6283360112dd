/*
 * Shows four chat notification switches, each drawn as a pair of open and closed images, and flips
 * the matching EMChatOptions flag on a tap. onCreate takes the options object once and draws all
 * switches. onClick toggles one flag and then redraws all four from the options, so the images
 * always show what the options now hold.
 */
package com.prilanex.meigua.hxim.activity;

import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.BaseActivity;

/**
 * Chat notification settings: new-message notice, sound, vibration and speaker, each an on/off
 * switch kept in the chat options.
 */
public class ChatSettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The SDK's options object, taken once in onCreate; each toggle calls its setter and then
	 * reads it back.
	 */
	private EMChatOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_fragment_conversation_settings);
		options = EMChatManager.getInstance().getChatOptions();
		findViewById(R.id.rl_switch_notification).setOnClickListener(this);
		findViewById(R.id.rl_switch_sound).setOnClickListener(this);
		findViewById(R.id.rl_switch_vibrate).setOnClickListener(this);
		findViewById(R.id.rl_switch_speaker).setOnClickListener(this);
		findViewById(R.id.btn_back_do).setOnClickListener(this);
		showSwitches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_switch_notification:
			options.setNotifyBySoundAndVibrate(!options.getNotifyBySoundAndVibrate());
			break;
		case R.id.rl_switch_sound:
			options.setNoticeBySound(!options.getNoticedBySound());
			break;
		case R.id.rl_switch_vibrate:
			options.setNoticedByVibrate(!options.getNoticedByVibrate());
			break;
		case R.id.rl_switch_speaker:
			options.setUseSpeaker(!options.getUseSpeaker());
			break;
		case R.id.btn_back_do:
			finish();
			// return rather than break, so a finishing screen skips the redraw.
			return;
		}
		// Redraws every switch, not only the tapped one, reading each state back from the options
		// after the change.
		showSwitches();
	}

	private void showSwitches() {
		show(R.id.iv_switch_open_notification, R.id.iv_switch_close_notification, options.getNotifyBySoundAndVibrate());
		show(R.id.iv_switch_open_sound, R.id.iv_switch_close_sound, options.getNoticedBySound());
		show(R.id.iv_switch_open_vibrate, R.id.iv_switch_close_vibrate, options.getNoticedByVibrate());
		show(R.id.iv_switch_open_speaker, R.id.iv_switch_close_speaker, options.getUseSpeaker());
	}

	/**
	 * Exactly one image of each pair is visible: on=true shows openId and hides closeId. INVISIBLE
	 * keeps the hidden image's space, so the row does not shift.
	 */
	private void show(int openId, int closeId, boolean on) {
		findViewById(openId).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		findViewById(closeId).setVisibility(on ? View.INVISIBLE : View.VISIBLE);
	}
}
