/*
 * Shows the feedback tip as the field's hint only while the field lacks focus, and clears the hint
 * while the field has focus.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.R;

class FeedbackFocusListener  implements android.view.View.OnFocusChangeListener
{
	final FeedbackActivity owner;
	FeedbackFocusListener(FeedbackActivity feedbackActivity)
	{
		owner = feedbackActivity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (!hasFocus)
		{
			owner.feedbackText.setHint(R.string.set_feedback_tip);
		}
		else
		{
			owner.feedbackText.setHint("");
		}
	}
}
