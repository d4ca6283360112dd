/*
 * Each instance runs one request. execute starts a new thread whose run posts the form and then,
 * if there is a callback, queues the callback on the main looper. form turns alternating
 * name/value strings into the parameter map that ApiClient, RequestTask and ServerHelper pass in.
 */
package com.prilanex.meigua.server;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One asynchronous form POST to ServerHelper.BASE_URL + path. ServerApi.postForm runs on a new
 * worker thread and the reply is handed to the callback on the main thread: success is true when
 * a 200 body arrived, and the body is passed unparsed. A null callback makes the request
 * fire-and-forget.
 */
public class HttpTask implements Runnable {

	public interface TaskCallback<T> {
		void taskFinish(boolean isSuccess, T info);
	}

	private final String path;
	private final HashMap<String, String> params;
	private final TaskCallback<String> callback;

	public HttpTask(String path, HashMap<String, String> params, TaskCallback<String> callback) {
		this.path = path;
		this.params = params;
		this.callback = callback;
	}

	public void execute() {
		// Each call starts another thread, so calling execute twice sends the request twice.
		new Thread(this).start();
	}

	@Override
	public void run() {
		final String body = ServerApi.postForm(ServerHelper.BASE_URL + path, params);
		if (callback != null) {
			// A Handler bound to the main looper can be created on this worker thread, and it runs
			// taskFinish on the UI thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.taskFinish(body != null, body);
				}
			});
		}
	}

	/**
	 * Builds form fields from name/value pairs. Pairs whose value is null are left out, so null
	 * means "not sent".
	 */
	static HashMap<String, String> form(String... nameValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Stopping at i + 1 < length skips a trailing name that has no value, e.g. ("a","1","b")
		// gives {a=1}.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			if (nameValues[i + 1] != null) {
				// A later pair with the same name overwrites the earlier one.
				params.put(nameValues[i], nameValues[i + 1]);
			}
		}
		return params;
	}
}
