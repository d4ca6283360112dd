/*
 * Refresh listener for StarRecommendActivity's list.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the star recommendations from page 1; pull up loads the next page.
 */
class StarRecommendRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final StarRecommendActivity owner;

	StarRecommendRefreshListener(StarRecommendActivity activity) {
		owner = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only pulling down resets page; pulling up leaves it as the previous load left it.
		owner.page = 1;
		// A new task is made for every refresh because an AsyncTask executes only once.
		owner.new StarRecommendTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		owner.new StarRecommendTask().execute();
	}
}
