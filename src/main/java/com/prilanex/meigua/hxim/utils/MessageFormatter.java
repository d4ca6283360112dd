/*
 * Static helpers for chat screens, with no state. format picks the one-line text for a message by
 * its type. isNetworkAvailable asks ConnectivityManager for an active connected network.
 * getTopActivityName reads the top activity of the front task.
 */
package com.prilanex.meigua.hxim.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.prilanex.meigua.R;

import java.util.List;

/**
 * Chat helpers: the one-line text of a message, the network state, the activity on top.
 */
public class MessageFormatter {

	/**
	 * The text a conversation row or a notification shows for a message: the text itself, or the
	 * kind of attachment.
	 */
	public static String format(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			// Only text messages show their own content; the cast relies on a TXT message carrying
			// a TextMessageBody.
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return context.getString(R.string.picture);
		case VOICE:
			return context.getString(R.string.voice);
		case VIDEO:
			return context.getString(R.string.video);
		case FILE:
			return context.getString(R.string.file);
		case LOCATION:
			// A received location names its sender: location_recv is used as a format string with
			// getFrom() as its argument, while a sent one uses the plain prefix.
			if (message.direct == EMMessage.Direct.RECEIVE)
				return String.format(context.getString(R.string.location_recv), message.getFrom());
			return context.getString(R.string.location_prefix);
		default:
			// Other types give an empty string rather than null, so callers can pass the result
			// straight to setText.
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/** Class name of the activity on top of this app's task, "" when there is none. */
	public static String getTopActivityName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is requested, so tasks has at most one entry.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
			return "";
		return tasks.get(0).topActivity.getClassName();
	}
}
