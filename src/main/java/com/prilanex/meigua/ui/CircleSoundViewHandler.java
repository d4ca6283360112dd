/*
 * A handler bound to the main looper; every message it receives, whatever its content, redraws one
 * CircleSoundView.
 */
package com.prilanex.meigua.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the CircleSoundView on the main thread for each step its animation thread sends.
 */
class CircleSoundViewHandler extends Handler {
	private final CircleSoundView view;

	CircleSoundViewHandler(CircleSoundView view) {
		// The main looper lets any thread send to it, while invalidate still runs on the UI
		// thread.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
	}
}
