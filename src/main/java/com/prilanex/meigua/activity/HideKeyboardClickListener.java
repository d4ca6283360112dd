/*
 * Hides the soft keyboard when the view it is set on is clicked, using that view's window token
 * with no flags.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener
{

	final FeedbackActivity owner;
	HideKeyboardClickListener(FeedbackActivity feedbackActivity)
	{
		owner = feedbackActivity;
	}
	@Override
	public void onClick(View view)
	{
		((InputMethodManager)owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

}
