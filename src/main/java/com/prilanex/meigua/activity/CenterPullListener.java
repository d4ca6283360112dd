package com.prilanex.meigua.activity;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CenterPullListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    final CenterActivity activity;

    CenterPullListener(CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PullToRefreshBase<ScrollView> refreshView) {
        activity.new CenterRefreshTask().execute(true);
    }

    @Override
    public void b(PullToRefreshBase<ScrollView> refreshView) {
        activity.new CenterRefreshTask().execute(false);
    }

}
