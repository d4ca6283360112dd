/*
 * Posted after each found load. When needsNotify is set, it notifies the adapter once and clears
 * the flag; then it shows the empty message if the grid has no items.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.R;

class FoundUpdateRunnable  implements Runnable
{

	final FoundFragment owner;
	FoundUpdateRunnable(FoundFragment fragment)
	{
		owner = fragment;
	}
	
	@Override
	public void run() 
	{
		if (owner.needsNotify)
		{
			owner.adapter.notifyDataSetChanged();
			owner.needsNotify = false;
		}
		if (owner.adapter.getCount() <= 0)
		{
			owner.loadingView.setLoading(false);
			owner.loadingView.setMessage(R.string.ui_load_empty);
		}
	}
}
