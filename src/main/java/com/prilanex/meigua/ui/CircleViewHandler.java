/*
 * A handler bound to the main looper; every message it receives, whatever its content, redraws one
 * CircleView.
 */
package com.prilanex.meigua.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the CircleView on the main thread for each step its animation thread sends.
 */
class CircleViewHandler extends Handler {
	private final CircleView view;

	CircleViewHandler(CircleView view) {
		// The main looper lets any thread send to it, while invalidate runs on the UI thread.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
	}
}
