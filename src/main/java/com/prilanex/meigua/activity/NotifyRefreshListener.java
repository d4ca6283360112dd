/*
 * Pull handlers for the notification list. Pulling down resets the page counter to 1 and reloads,
 * replacing the cached items. Pulling up advances the counter and appends the next page.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilanex.meigua.R;

class NotifyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final NotifyListFragment fragment;


	NotifyRefreshListener(NotifyListFragment fragment) {
		this.fragment = fragment;
		
	}

	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		fragment.page = 1;
		// With an empty cache, the empty view goes back to its loading state before the request.
		if(AppCache.notifyItems.size() <= 0){
			fragment.loadingView.setLoading(true);
			fragment.loadingView.setMessage(R.string.ui_loading);
		}
		
		fragment.new NotifyLoadTask().execute(fragment.page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉刷新
		fragment.page++;
		fragment.new NotifyLoadTask().execute(fragment.page);
	}
}
