/*
 * Run on the main thread after each MsgLoadTask. It notifies the adapter only when new data was
 * flagged, clears that flag, and shows the empty message while nothing is cached.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.R;

class MsgRefreshRunnable implements Runnable {
	final MsgListFragment fragment;
	
	MsgRefreshRunnable(MsgListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if(fragment.hasNewData){
			fragment.hasNewData = false;
			MsgListFragment.msgAdapter.notifyDataSetChanged();
		}
		
		if(AppCache.notifyHistory.size() <= 0){
			fragment.loadingView.setLoading(false);
			fragment.loadingView.setMessage(R.string.ui_load_empty);
		}
	}
}
