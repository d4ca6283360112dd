/*
 * Refresh listener for HotTopicActivity's pull-to-refresh list.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the hot topics from the first page; pull up loads the page after the last
 * weight.
 */
class HotTopicRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final HotTopicActivity owner;

	HotTopicRefreshListener(HotTopicActivity activity) {
		owner = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting lastWeight to "0" makes the next load start over; pulling up keeps the value
		// the previous load left.
		owner.lastWeight = "0";
		// A new task is made each time because an AsyncTask instance can execute only once.
		owner.new LoadHotTopicTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		owner.new LoadHotTopicTask().execute();
	}
}
