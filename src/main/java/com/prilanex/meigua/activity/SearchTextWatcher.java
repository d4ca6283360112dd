/*
 * Text watcher for SearchFriendsActivity's keyword box.
 */
package com.prilanex.meigua.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the keyword in step with the box and shows the clear button while it holds text.
 */
class SearchTextWatcher implements TextWatcher {

	final SearchFriendsActivity activity;

	SearchTextWatcher(SearchFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// keyword is trimmed but the clear button goes by the raw length, so a box holding only
		// spaces shows the button while keyword is empty.
		activity.keyword = s.toString().trim();
		activity.cancelButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
