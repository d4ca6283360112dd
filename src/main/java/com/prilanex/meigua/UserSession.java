package com.prilanex.meigua;

import com.prilanex.meigua.data.GlobalState;

/**
 * The logged-in user's id (GlobalState.followPageTag), under the names its callers use.
 */
public class UserSession {

	public static String get() {
		return GlobalState.followPageTag;
	}

	public static String getUserId() {
		return GlobalState.followPageTag;
	}

	public static String getUid() {
		return GlobalState.followPageTag;
	}
}
