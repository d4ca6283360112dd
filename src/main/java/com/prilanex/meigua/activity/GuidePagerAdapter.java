/*
 * Pages the guide screen through the activity's guideViews list. The view for a position is added
 * to the pager when its page is created and removed when the page is destroyed.
 */
package com.prilanex.meigua.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class GuidePagerAdapter extends PagerAdapter
{
	final GuideActivity activity;
	GuidePagerAdapter(GuideActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}

	
	@Override
	public int getCount()
	{
		// Fixed at three pages, so guideViews must hold at least three views.
		return 3;
	}
	
	@Override
	public Object instantiateItem(View view, int i)
	{
		((ViewPager)view).addView(activity.guideViews.get(i));
		return activity.guideViews.get(i);
	}

	
	@Override
	public void destroyItem(ViewGroup viewgroup, int i, Object obj)
	{
		((ViewPager)viewgroup).removeView(activity.guideViews.get(i));
	}

}
