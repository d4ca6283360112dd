/*
 * When the last grid item becomes visible, starts a FoundLoadTask with false to fetch items older
 * than the last one shown.
 */
package com.prilanex.meigua.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FoundPullLoadListener  implements PullToRefreshBase.OnLastItemVisibleListener
{

	final FoundFragment owner;
	FoundPullLoadListener(FoundFragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public void onLastItemVisible() 
	{
		owner.new FoundLoadTask().execute(new Boolean[] {Boolean.valueOf(false)});

	}

}
