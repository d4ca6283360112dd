/*
 * Refreshes the detail screen after a load: it hides the progress indicator, redraws the comments,
 * fills the detail views when details arrived with empty extras, and sets loadFinished.
 */
package com.prilanex.meigua.activity;

class DetailRefreshTask implements Runnable {

    final DetailActivity activity;

    DetailRefreshTask(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	activity.hideProgress();
        activity.commentAdapter.notifyDataSetChanged();
        if (activity.detailLoaded && activity.isEmptyExtra) {
        	activity.fillDetailViews();
        }
        // loadFinished enables the chat branch in DetailClickListener.
        activity.loadFinished = true;
    }
}
