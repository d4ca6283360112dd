/*
 * Starts message loads for MsgListFragment's pull-to-refresh list. Pulling down fetches messages
 * newer than the first cached one, and pulling up fetches messages older than the last, each
 * through a new MsgLoadTask.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilanex.meigua.R;

class MsgRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final MsgListFragment fragment;

	MsgRefreshListener(MsgListFragment fragment) {
		this.fragment = fragment;
		
	}

	// 下拉刷新
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With nothing cached, the empty view goes back to its loading state, undoing the empty
		// message MsgRefreshRunnable may have set.
		if(AppCache.notifyHistory.size() <= 0){
			fragment.loadingView.setLoading(true);
			fragment.loadingView.setMessage(R.string.ui_loading);
		}
		{
			// An AsyncTask instance can execute only once, so each pull creates a new task.
			fragment.new MsgLoadTask().execute(true);
		}
	}

	// 上拉加载更早的消息
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.new MsgLoadTask().execute(false);
	}
}
