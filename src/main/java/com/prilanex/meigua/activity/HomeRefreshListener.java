/*
 * Connects the pull-to-refresh gestures to HomeFragment.requestData. Pulling down reloads the
 * first page with MODE_NEW, and pulling up appends the next page with MODE_MORE. Both calls pass
 * the fragment's loading guard.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HomeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	final HomeFragment fragment;
	
	HomeRefreshListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		fragment.requestData(HomeFragment.MODE_NEW);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		fragment.requestData(HomeFragment.MODE_MORE);
	}

}
