/*
 * Static shortcut that reads the shared user id on each call.
 */
package com.prilanex.meigua;

import com.prilanex.meigua.data.GlobalState;

/**
 * The logged-in user's id (GlobalState.userId).
 */
public class UserSession {

	public static String getUserId() {
		return GlobalState.userId;
	}
}
