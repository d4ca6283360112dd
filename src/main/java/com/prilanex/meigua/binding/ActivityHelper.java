package com.prilanex.meigua.binding;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityHelper {
	
	private static List<Activity> stackA = new LinkedList<Activity>();
	private static List<Activity> stackB = new LinkedList<Activity>();
	private static List<Activity> stackC = new LinkedList<Activity>();

	public static void addToStackA(Activity act) {
		stackA.add(act);
	}

	public static void addToStackB(Activity act) {
		stackB.add(act);
	}

	public static void addToStackC(Activity act) {
		stackC.add(act);
	}

	public static void finishStackC() {
		for (Activity act : stackC) {
			if (act != null)
				act.finish();
		}
		stackC.clear();
	}

	public static void finishStackA() {
		for (Activity act : stackA) {
			if (act != null)
				act.finish();
		}
		stackA.clear();
	}

	public static void finishStackB() {
		for (Activity act : stackB) {
			if (act != null)
				act.finish();
		}
		stackB.clear();
	}

	// Stack A: the login and onboarding screens.
	public static void initActivity(Activity act) {
		addToStackA(act);
	}

	public static void inject(Activity act) {
		addToStackA(act);
	}

	public static void addLoginActivity(Activity act) {
		addToStackA(act);
	}

	public static void addActivity(Activity act) {
		addToStackA(act);
	}

	public static void clearActivityStack() {
		finishStackA();
	}

	public static void finishAllActivities() {
		finishStackA();
	}

	public static void clearStack() {
		finishStackA();
	}

	// Stack B: the mobile-binding screens opened from the settings.
	public static void addSettingActivity(Activity act) {
		addToStackB(act);
	}

	public static void finishAll() {
		finishStackB();
	}

	// Stack C: the camera and publishing screens.
	public static void addCameraActivity(Activity act) {
		addToStackC(act);
	}

	public static void setupWindow(Activity act) {
		addToStackC(act);
	}

	public static void register(Activity act) {
		addToStackC(act);
	}

	public static void reset() {
		finishStackC();
	}

}
