/*
 * Turns a push payload string into the values the notification code uses. parseType decides which
 * parser applies, parseUserId reads only the acting user, and parseStaticInfo or parseSystemInfo
 * copy the named fields into a pojo. Every parser catches parse errors and returns a neutral value
 * instead of throwing.
 */
package com.prilanex.meigua.server;

import com.prilanex.meigua.data.pojo.NotificationStaticInfo;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;

import org.json.JSONObject;

/**
 * Reads the push payload, one flat JSON object:
 * {"type": 1..11, "uid": the acting user's id, "nick", "head", "time": "yyyy-MM-dd HH:mm:ss",
 * "toid", "extend", "dep"}.
 * type 1 comment, 2 follow, 3 like, 9 a value (extend) stored under toid: static records (uid,
 * nick, head, time, toid, extend); types 4-8, 10 and 11: system notices (uid, nick, head, time,
 * dep = the text, extend = a URL to open). A payload that is not a JSON object gives null (type 0).
 */
public class PushParser {

	public static String parseUserId(String json) {
		try {
			// optString gives "" for a missing uid, so null here only means the text was not a
			// JSON object.
			return new JSONObject(json).optString("uid");
		} catch (Exception e) {
			return null;
		}
	}

	public static int parseType(String json) {
		try {
			// optInt gives 0 for a missing or non-numeric type, the same value as a parse failure,
			// and 0 is none of the known types 1..11.
			return new JSONObject(json).optInt("type");
		} catch (Exception e) {
			return 0;
		}
	}

	public static NotificationStaticInfo parseStaticInfo(String json) {
		try {
			JSONObject jn = new JSONObject(json);
			NotificationStaticInfo info = new NotificationStaticInfo();
			// Missing fields become empty strings, never null, in the returned info.
			info.setUid(jn.optString("uid"));
			info.setNick(jn.optString("nick"));
			info.setHead(jn.optString("head"));
			info.setTime(jn.optString("time"));
			info.setToid(jn.optString("toid"));
			info.setExtend(jn.optString("extend"));
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	public static NotificationSystemInfo parseSystemInfo(String json) {
		try {
			JSONObject jn = new JSONObject(json);
			NotificationSystemInfo info = new NotificationSystemInfo();
			info.setUid(jn.optString("uid"));
			info.setNick(jn.optString("nick"));
			info.setHead(jn.optString("head"));
			info.setTime(jn.optString("time"));
			// dep is read only here; parseStaticInfo takes toid instead.
			info.setDep(jn.optString("dep"));
			info.setExtend(jn.optString("extend"));
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
