/*
 * Run on the main thread after each notification load. It notifies the adapter only when new data
 * was flagged, clears the flag, and shows the empty message while the cache is empty.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.R;

	class NotifyRefreshRunnable implements Runnable {
		final NotifyListFragment fragment;

		NotifyRefreshRunnable(NotifyListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			if(fragment.hasNewData){
				NotifyListFragment.notifyAdapter.notifyDataSetChanged();
				fragment.hasNewData = false;
			}
			
			if(AppCache.notifyItems.size() <= 0){
				fragment.loadingView.setLoading(false);
				fragment.loadingView.setMessage(R.string.ui_load_empty);
			}
		}
	}
