/*
 * Editor action listener for SearchFriendsActivity's keyword box.
 */
package com.prilanex.meigua.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.prilanex.meigua.R;

/**
 * The keyboard's search key does what the search button does.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchFriendsActivity activity;

	SearchEditorActionListener(SearchFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Reuses the activity's onClick with the search button view, so both paths share one
			// search routine.
			activity.onClick(activity.findViewById(R.id.tv_searchfriends_search));
			// Returning true consumes the action; other actions return false and keep the
			// keyboard's default.
			return true;
		}
		return false;
	}
}
