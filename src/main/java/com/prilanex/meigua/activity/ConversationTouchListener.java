/*
 * Hides the soft keyboard on every touch of the conversation list, returning false so the list
 * still handles the touch.
 */
package com.prilanex.meigua.activity;

import android.view.MotionEvent;
import android.view.View;

class ConversationTouchListener implements View.OnTouchListener {
	final ConversationListFragment fragment;

	ConversationTouchListener(ConversationListFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		fragment.hideKeyboard();
		return false;
	}
}
