/*
 * Posted by HomeFragment after each load. It notifies the adapter only when that load set
 * hasNewData, then clears the flag so a repeated post does nothing.
 */
package com.prilanex.meigua.activity;

class HomeUpdateRunnable implements Runnable {
	
	final HomeFragment fragment;
	
	HomeUpdateRunnable(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.hasNewData) {
			fragment.adapter.notifyDataSetChanged();
			fragment.hasNewData = false;
		}
	}

}
