/*
 * Only a namespace for ResultCallback, the interface ServerHelper delivers replies through.
 */
package com.prilanex.meigua.server;

/**
 * Home of the callback that receives ServerHelper replies (see HttpTask for the request itself).
 */
public class HttpPostTask {

	public interface ResultCallback<T> {
		/**
		 * success is true when a body arrived; result is that body unparsed, or null.
		 */
		void onResult(boolean success, T result);

		/**
		 * Receives the reply of ServerHelper.requestTopicInfo.
		 */
		default void onTopicInfoLoaded(boolean success, String body) {
		}
	}
}
