/*
 * Connects the center screen's pull-to-refresh scroll view to the activity's ActivityLoadTask.
 * Each pull starts a new task: a pull down passes true and a pull up passes false.
 */
package com.prilanex.meigua.activity;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CenterPullListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    final CenterActivity activity;

    CenterPullListener(CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.new ActivityLoadTask().execute(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Only the flag differs from the pull-down case; what false selects is decided inside
        // ActivityLoadTask.
        activity.new ActivityLoadTask().execute(false);
    }

}
