/*
 * Implements ChatConfig with fixed answers for every switch and keeps only the chat login in the
 * preferences file chat_config. The process name is the package name, which is the name of an
 * Android app's default process. Both getters return null until something has been saved.
 */
package com.prilanex.meigua.hxim.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Default chat settings: the app's own process, no sandbox, sound and vibration on; the chat login is kept in private
 * preferences.
 */
public class DefaultChatConfig implements ChatConfig {
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "pwd";

	private final Context context;
	private final SharedPreferences preferences;

	public DefaultChatConfig(Context context) {
		this.context = context;
		// MODE_PRIVATE limits the file to this app.
		this.preferences = context.getSharedPreferences("chat_config", Context.MODE_PRIVATE);
	}

	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}

	@Override
	public boolean isSandboxMode() {
		return false;
	}

	@Override
	public boolean isDebugModeDisabled() {
		return true;
	}

	@Override
	public String getUsername() {
		// The null default is what callers get before any login was saved.
		return preferences.getString(KEY_USERNAME, null);
	}

	@Override
	public String getPassword() {
		return preferences.getString(KEY_PASSWORD, null);
	}

	@Override
	public boolean saveUsername(String username) {
		// commit writes synchronously and returns whether the write succeeded, which is the
		// boolean this method reports.
		return preferences.edit().putString(KEY_USERNAME, username).commit();
	}

	@Override
	public boolean savePassword(String password) {
		// Putting null is the same as removing the key, so getPassword returns null again
		// afterwards.
		return preferences.edit().putString(KEY_PASSWORD, password).commit();
	}

	@Override
	public boolean isAcceptInvitationAlways() {
		return true;
	}

	@Override
	public boolean isUseRoster() {
		return true;
	}

	@Override
	public boolean isNotifyBySoundAndVibrate() {
		return true;
	}

	@Override
	public boolean isNoticeBySound() {
		return true;
	}

	@Override
	public boolean isNoticedByVibrate() {
		return true;
	}

	@Override
	public boolean isUseSpeaker() {
		return true;
	}

	@Override
	public boolean isRequireAck() {
		return true;
	}

	@Override
	public boolean isRequireDeliveryAck() {
		return true;
	}
}
