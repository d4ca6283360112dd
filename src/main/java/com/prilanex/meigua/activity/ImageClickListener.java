/*
 * Click handler for ShowImageActivity's picture.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * A tap shrinks the picture back to the thumbnail's rectangle (when the enter animation ran) and
 * then closes the viewer.
 */
class ImageClickListener implements View.OnClickListener {

	final ShowImageActivity activity;

	ImageClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long delay = 0;
		// animationSet is non-null only once ImageEnterAnimationRunnable has run past its checks,
		// which also sets startX, startY and startScale; otherwise the viewer closes at once.
		if (activity.animationSet != null) {
			AnimationSet back = new AnimationSet(true);
			// Reverses the enter animation: from full size down to startScale and out to the
			// thumbnail's offset.
			back.addAnimation(new ScaleAnimation(1f, activity.startScale, 1f, activity.startScale));
			back.addAnimation(new TranslateAnimation(0, activity.startX, 0, activity.startY));
			back.setDuration(ImageEnterAnimationRunnable.DURATION);
			// fillAfter holds the picture at thumbnail size until finish takes effect, so it does
			// not jump back.
			back.setFillAfter(true);
			activity.imageView.startAnimation(back);
			// finish waits the same 300 ms, so the shrink completes first.
			delay = ImageEnterAnimationRunnable.DURATION;
		}
		activity.imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		}, delay);
	}
}
