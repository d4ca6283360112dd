/*
 * Deferred setup for SearchFriendsActivity, to be posted rather than run inline.
 */
package com.prilanex.meigua.activity;

/**
 * Runs once the list is laid out: the "no result" view becomes the list's empty view, and the
 * keyword box takes the focus with the keyboard open.
 */
class SearchFriendsInitRunnable implements Runnable {

	final SearchFriendsActivity activity;

	SearchFriendsInitRunnable(SearchFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.setEmptyView(activity.emptyView);
		activity.searchEdit.requestFocus();
		// showSoftInput needs a focused view, which is why requestFocus comes first.
		activity.inputMethodManager.showSoftInput(activity.searchEdit, 0);
	}
}
