/*
 * Maps the list's two pull gestures to new LoadVisitorsTask runs, with the activity's lastTime as
 * the paging cursor.
 */
package com.prilanex.meigua.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the visitors from the newest; pull up loads those before the last one shown.
 */
class VisitorsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final RecentVisitorsActivity activity;

	VisitorsRefreshListener(RecentVisitorsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing lastTime before the task starts makes the load begin at the newest visitor.
		activity.lastTime = "";
		activity.new LoadVisitorsTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// lastTime is left as it is, so this load continues after the last row shown.
		activity.new LoadVisitorsTask().execute();
	}
}
