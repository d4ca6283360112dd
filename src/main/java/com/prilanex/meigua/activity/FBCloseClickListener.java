/*
 * Finishes the owning FBCustomActivity when the view it is set on is clicked.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class FBCloseClickListener implements View.OnClickListener 
{
    final FBCustomActivity owner;

	FBCloseClickListener(FBCustomActivity fbcustomActivity) 
	{
		owner = fbcustomActivity;
	}

	@Override
	public void onClick(View view) 
	{
		owner.finish();
	}
}
