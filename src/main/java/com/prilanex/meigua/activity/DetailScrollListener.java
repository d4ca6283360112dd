/*
 * Leaves reply mode during scrolling once the comment input bar is back at the top position first
 * seen, and restores the comment hint.
 */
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
        // 0 means not yet recorded, so the first callback stores the bar's top; a real top of 0 is
        // read again on every callback.
        if (activity.inputLayoutTop == 0) {
            activity.inputLayoutTop = activity.inputLayout.getTop();
        }
        // For example, if the bar was first at 900, then moves to 500 and later returns to 900,
        // reply mode ends at that return.
        if (activity.replyMode && activity.inputLayout.getTop() == activity.inputLayoutTop) {
            activity.commentInput.setHint(activity.getResources().getString(
                                                  R.string.comment_tip
                                              ));
            activity.replyMode = false;
        }
    }

}
