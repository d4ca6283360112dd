/*
 * Finishes the owning FansActivity when the view it is set on is clicked.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class FansCloseClickListener implements View.OnClickListener
{

	final FansActivity owner;
	FansCloseClickListener(FansActivity fansActivity)
	{
		owner = fansActivity;
	}
	@Override
	public void onClick(View view)
	{
		owner.finish();
	}
}
