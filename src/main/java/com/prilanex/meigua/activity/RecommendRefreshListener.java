/*
 * Refresh listener for RecommendUserActivity's list.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads from page 1; pull up loads the next page.
 */
class RecommendRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final RecommendUserActivity activity;

	RecommendRefreshListener(RecommendUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only pulling down resets page; pulling up leaves it as the last load left it.
		activity.page = 1;
		// Each refresh needs a new task because an AsyncTask runs only once.
		activity.new LoadRecommendTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.new LoadRecommendTask().execute();
	}
}
