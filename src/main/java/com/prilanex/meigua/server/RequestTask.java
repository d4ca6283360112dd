/*
 * Sends like and unlike through HttpTask, each on its own thread. A request reports to whatever
 * the callback field holds when the call is made; changing the field later does not reach a
 * request already started.
 */
package com.prilanex.meigua.server;

/**
 * Like and unlike requests whose replies go to taskFinish of the callback set before the call.
 */
public class RequestTask {

	/**
	 * Adds no methods, so an instance passes straight to HttpTask as its callback.
	 */
	public interface TaskCallback<T> extends HttpTask.TaskCallback<T> {
	}

	public TaskCallback<String> callback;

	public void doLike(String uid, String activityId) {
		new HttpTask("UserLove/loveActivity.action", HttpTask.form("uid", uid, "activityId", activityId), callback).execute();
	}

	public void undoLike(String uid, String activityId) {
		new HttpTask("UserLove/deleteLove.action", HttpTask.form("uid", uid, "activityId", activityId), callback).execute();
	}
}
