/*
 * Animation listener for MessageFragment's header cursor.
 */
package com.prilanex.meigua.activity;

import android.view.animation.Animation;

/**
 * Ends the cursor slide under the message headers: the page the cursor stopped at loads its list
 * if it is still empty.
 */
class CursorAnimationListener implements Animation.AnimationListener {
	final MessageFragment fragment;

	CursorAnimationListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// currentPage must already hold the target page when the slide ends. Page 1 loads the
		// message tab, page 2 the notification tab, and any other value loads nothing.
		if (fragment.currentPage == 1) {
			fragment.msgTabFragment.loadIfEmpty();
		} else if (fragment.currentPage == 2) {
			fragment.notifyTabFragment.loadIfEmpty();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
