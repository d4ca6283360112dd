/*
 * Checks and submits the feedback form. Text over 256 characters only shows a too-long toast.
 * Non-empty text within that limit is sent, with the contact field and the current user id,
 * through the shared ServerHelper.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

class FeedbackSubmitClickListener  implements View.OnClickListener
{

	final FeedbackActivity owner;
	FeedbackSubmitClickListener(FeedbackActivity feedbackActivity)
	{
		owner = feedbackActivity;
	}
	
	@Override
	public void onClick(View view) 
	{
		if (owner.feedbackText.getText().length() > 256)
		{
			Toast.makeText(owner, R.string.tip_feedback_too_long, Toast.LENGTH_SHORT).show();
		} 
		else if (owner.feedbackText.getText().length() > 0 && owner.feedbackContact.getText().length() >= 0)
		{
			// The owner is made the ServerHelper callback before the request starts, so it is the
			// one called when the result arrives.
			ServerHelper.getInstance().callback = owner;
			ServerHelper.getInstance().submitFeedback(GlobalState.userId, owner.feedbackText.getText().toString(), owner.feedbackContact.getText().toString());
		}		
	}

}
