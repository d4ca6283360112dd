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

}
