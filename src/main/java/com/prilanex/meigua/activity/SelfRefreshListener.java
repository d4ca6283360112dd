/*
 * Connects the pull gestures of the profile scroll view to LoadActivitiesTask: pulling down
 * reloads in refresh mode and pulling up loads more. Each pull needs a new task because an
 * AsyncTask instance runs only once.
 */
package com.prilanex.meigua.activity;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SelfRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	final SelfFragment fragment;

	SelfRefreshListener(SelfFragment self) {
		this.fragment = self;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.new LoadActivitiesTask().execute(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		fragment.new LoadActivitiesTask().execute(false);
	}

}
