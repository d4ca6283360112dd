package com.prilanex.meigua.activity;

import android.view.ViewTreeObserver;

import com.prilanex.meigua.R;

class DetailScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final DetailActivity activity;

    DetailScrollListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged() {
        if (activity.pendingCount == 0) {
            activity.pendingCount = activity.inputLayout.getTop();
        }
        if (activity.pendingToggle && activity.inputLayout.getTop() == activity.pendingCount) {
            activity.commentInput.setHint(activity.getResources().getString(
                                                  R.string.comment_tip
                                              ));
            activity.pendingToggle = false;
        }
    }

}
