/*
 * When the last list row becomes visible, advances the fans page by one and starts a LoadFansTask
 * for that page.
 */
package com.prilanex.meigua.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FansPullLoadListener  implements PullToRefreshBase.OnLastItemVisibleListener
{

	final FansActivity owner;
	FansPullLoadListener(FansActivity fansActivity)
	{
		owner = fansActivity;
	}
	
	@Override
	public void onLastItemVisible() 
	{
		owner.page = owner.page + 1;
		owner.new LoadFansTask().execute();
	}

}
