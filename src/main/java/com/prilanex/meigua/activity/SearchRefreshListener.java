/*
 * Refresh listener for SearchFriendsActivity's result list.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilanex.meigua.R;

/**
 * Pull down searches again from page 1; pull up loads the next page while there is one.
 */
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final SearchFriendsActivity activity;

	SearchRefreshListener(SearchFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.page = 1;
		// hasMore is reset together with page, so a new search can page again after an earlier one
		// ran out.
		activity.hasMore = true;
		activity.new SearchFriendsTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasMore is read as the last search left it.
		if (activity.hasMore) {
			activity.new SearchFriendsTask().execute();
		} else {
			Toast.makeText(activity, R.string.data_no_more_data, Toast.LENGTH_SHORT).show();
			// No task runs to end the refresh here, so the spinner must be closed directly or it
			// keeps spinning.
			refreshView.onRefreshComplete();
		}
	}
}
