/*
 * Keeps three static lists of open activities, one per screen flow (login, settings, camera), so
 * each flow can be closed as a group. Callers register an activity with the matching add method.
 * The matching finish method calls finish on every non-null entry and then empties the list, and
 * clearLoginData closes all three.
 */
package com.prilanex.meigua.binding;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityHelper {
	
	private static List<Activity> loginStack = new LinkedList<Activity>();
	private static List<Activity> settingsStack = new LinkedList<Activity>();
	private static List<Activity> cameraStack = new LinkedList<Activity>();

	public static void addToLoginStack(Activity act) {
		loginStack.add(act);
	}

	public static void addToSettingsStack(Activity act) {
		settingsStack.add(act);
	}

	public static void addToCameraStack(Activity act) {
		cameraStack.add(act);
	}

	public static void finishCameraStack() {
		for (Activity act : cameraStack) {
			if (act != null)
				act.finish();
		}
		cameraStack.clear();
	}

	public static void finishLoginStack() {
		for (Activity act : loginStack) {
			if (act != null)
				act.finish();
		}
		loginStack.clear();
	}

	public static void finishSettingsStack() {
		for (Activity act : settingsStack) {
			if (act != null)
				act.finish();
		}
		settingsStack.clear();
	}

}
