/*
 * Posted to run after layout, this is the enter animation for ShowImageActivity. It stores the
 * start offset and scale in the activity so ImageClickListener can play the same path in reverse.
 */
package com.prilanex.meigua.activity;

import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Runs after layout: the picture grows from the tapped thumbnail's rectangle (sourceRect, window
 * coordinates) to the full view.
 */
class ImageEnterAnimationRunnable implements Runnable {

	/**
	 * Shared length in ms of both the enter and the exit animation.
	 */
	static final long DURATION = 300;

	final ShowImageActivity activity;

	ImageEnterAnimationRunnable(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int width = activity.imageView.getWidth();
		int height = activity.imageView.getHeight();
		// With no source rectangle, or before the view has a size, there is nothing to animate and
		// animationSet stays null.
		if (activity.sourceRect == null || width == 0 || height == 0) {
			return;
		}
		int[] location = new int[2];
		activity.imageView.getLocationInWindow(location);
		// Offsets from the view's own window position to the thumbnail's top-left corner.
		activity.startX = activity.sourceRect.left - location[0];
		activity.startY = activity.sourceRect.top - location[1];
		// The smaller ratio keeps the start image inside the thumbnail. For example, a 200x100
		// thumbnail over a 1000x800 view gives min(0.2, 0.125) = 0.125.
		activity.startScale = Math.min((float) activity.sourceRect.width() / width,
				(float) activity.sourceRect.height() / height);

		activity.scaleAnimation = new ScaleAnimation(activity.startScale, 1f, activity.startScale, 1f);
		activity.translateAnimation = new TranslateAnimation(activity.startX, 0, activity.startY, 0);
		activity.animationSet = new AnimationSet(true);
		activity.animationSet.addAnimation(activity.scaleAnimation);
		activity.animationSet.addAnimation(activity.translateAnimation);
		activity.animationSet.setDuration(DURATION);
		activity.imageView.startAnimation(activity.animationSet);
	}
}
