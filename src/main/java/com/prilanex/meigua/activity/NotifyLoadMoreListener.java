/*
 * When the last row becomes visible, it advances the fragment's shared page counter and loads that
 * page, which NotifyLoadTask appends to the cached notifications.
 */
package com.prilanex.meigua.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NotifyLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final NotifyListFragment fragment;

	NotifyLoadMoreListener(NotifyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		// 滚动到底部时加载下一页
		fragment.page++;
		fragment.new NotifyLoadTask().execute(fragment.page);
	}
}
