/*
 * Handles the fans list's pull gestures: pulling down restarts at page 1, and pulling up requests
 * the next page, each through a new LoadFansTask.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilanex.meigua.R;

class FansPullRefreshListener  implements PullToRefreshBase.OnRefreshListener2<ListView>
{

	final FansActivity owner;
	FansPullRefreshListener(FansActivity fansActivity)
	{
		owner = fansActivity;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
	{
		owner.page = 1;
		// The loading view only shows while the list is empty, so it is switched back to loading
		// just in that case.
		if (owner.adapter.getCount() <= 0)
		{
			owner.loadingView.setLoading(true);
			owner.loadingView.setMessage(R.string.ui_loading);
		}
		owner.new LoadFansTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
	{
		owner.page = owner.page + 1;
		owner.new LoadFansTask().execute();

	}

}
