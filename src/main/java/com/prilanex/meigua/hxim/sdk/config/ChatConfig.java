/*
 * Settings the chat helper reads at start, plus storage for the saved chat login. saveUsername and
 * savePassword report whether the write succeeded.
 */
package com.prilanex.meigua.hxim.sdk.config;

/**
 * The chat SDK settings that ChatSdkHelper reads when it starts, and the saved chat login.
 */
public interface ChatConfig {
	String getAppProcessName();

	boolean isSandboxMode();

	boolean isDebugModeDisabled();

	String getUsername();

	String getPassword();

	boolean saveUsername(String username);

	/** A null password clears the saved one. */
	boolean savePassword(String password);

	boolean isAcceptInvitationAlways();

	boolean isUseRoster();

	boolean isNotifyBySoundAndVibrate();

	boolean isNoticeBySound();

	boolean isNoticedByVibrate();

	boolean isUseSpeaker();

	boolean isRequireAck();

	boolean isRequireDeliveryAck();
}
