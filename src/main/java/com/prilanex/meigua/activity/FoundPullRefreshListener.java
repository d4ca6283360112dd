/*
 * Maps the grid's pull gestures to loads: pulling down fetches newer items and pulling up fetches
 * older ones, each through a new FoundLoadTask.
 */
package com.prilanex.meigua.activity;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilanex.meigua.R;

class FoundPullRefreshListener  implements PullToRefreshBase.OnRefreshListener2<GridView>
{

	final FoundFragment owner;
	FoundPullRefreshListener(FoundFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) 
	{
		// The loading view is the grid's empty view, so it is reset to loading only when no items
		// are shown.
		if (owner.adapter.getCount() <= 0)
		{
			owner.loadingView.setLoading(true);
			owner.loadingView.setMessage(R.string.ui_loading);
		}
		owner.new FoundLoadTask().execute(new Boolean[] {Boolean.valueOf(true)});

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
	{
		owner.new FoundLoadTask().execute(new Boolean[] {Boolean.valueOf(false)});

	}
}
