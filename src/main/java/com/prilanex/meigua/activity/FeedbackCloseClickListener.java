/*
 * Finishes the owning FeedbackActivity when the view it is set on is clicked.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class FeedbackCloseClickListener implements View.OnClickListener
{

	final FeedbackActivity owner;
	FeedbackCloseClickListener(FeedbackActivity feedbackActivity)
	{
		owner = feedbackActivity;
	}
	@Override
	public void onClick(View view)
	{
		 owner.finish();
	}
}
