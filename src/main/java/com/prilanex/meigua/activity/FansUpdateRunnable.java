/*
 * Runs after a fans load. If hasMore was set, it notifies the adapter once and clears the flag;
 * then it shows the empty message when no fans are listed.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.R;

class FansUpdateRunnable  implements Runnable
{

	final FansActivity owner;
	FansUpdateRunnable(FansActivity fansActivity)
	{
		owner = fansActivity;
	}
	
	@Override
	public void run() 
	{
		if (owner.hasMore)
		{
			owner.adapter.notifyDataSetChanged();
			owner.hasMore=false;
		}
		if (owner.adapter.getCount() <= 0)
		{
			owner.loadingView.setLoading(false);
			owner.loadingView.setMessage(R.string.ui_load_empty);
		}
	}
}
