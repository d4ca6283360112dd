/*
 * A swipe-down on the refresh layout asks the owning activity to fetch replies again through
 * loadReplies.
 */
package com.prilanex.meigua.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class FeedbackRefreshListener  implements SwipeRefreshLayout.OnRefreshListener
{

	final FBCustomActivity owner;
	FeedbackRefreshListener(FBCustomActivity fbcustomActivity)
	{
		owner = fbcustomActivity;
	}
	
	@Override
	public void onRefresh() {
		owner.loadReplies();

	}

}
