/*
 * Animation listener for TopListActivity.
 */
package com.prilanex.meigua.activity;

import android.view.animation.Animation;

/**
 * Listens to the ranking indicator's slide; the indicator keeps its end position through
 * fillAfter, so nothing is left to do at the end.
 */
class TabAnimationEndListener implements Animation.AnimationListener {

	final TopListActivity owner;

	TabAnimationEndListener(TopListActivity activity) {
		owner = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * All three callbacks are empty, so attaching this listener changes nothing about the
	 * animation or the screen.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
