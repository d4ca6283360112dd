package com.prilanex.meigua.activity;

import android.support.v4.view.ViewPager;

import com.prilanex.meigua.binding.ActivityUtils;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;
	GuidePageChangeListener(GuideActivity activity)
	{
		this.activity = activity;
	}
	boolean userDragging;

	@Override
	public void onPageScrollStateChanged(int i) {
		// Only a drag in progress counts; idle and settling states clear the flag.
		if (i == ViewPager.SCROLL_STATE_DRAGGING) {
			userDragging = true;
		} else {
			userDragging = false;
		}
	}

	
	// Dragging past the last guide page opens the login screen, or, when the splash has already
	// logged in (LOGIN "1"), goes on to the main screen
	@Override
	public void onPageScrolled(int i, float f, int j) 
	{
		// An offset of zero on the last page while dragging means the user is pulling past the
		// end. A fling that settles there does not trigger this, because the flag is cleared.
		if ((i == (activity.guideViews.size() - 1)) && (f == 0.0F) && (j == 0)
				&& userDragging) {
			if ("1".equals(activity.getIntent().getStringExtra("LOGIN"))) {
				userDragging = false;
				activity.showProgress();
				activity.startContactSync();
				return;
			}
			ActivityUtils.startActivity(activity, LoginActivity.class);
			activity.finish();
		}
	}

	@Override
	public void onPageSelected(int i) {
		activity.updatePointSelection(i);
	}
}
