package com.prilanex.meigua;

import com.prilanex.meigua.data.GlobalState;

/**
 * The logged-in user's id (GlobalState.userId), under the names its callers use.
 */
public class UserSession {

	public static String get() {
		return GlobalState.userId;
	}

	public static String getUserId() {
		return GlobalState.userId;
	}

	public static String getUid() {
		return GlobalState.userId;
	}
}
