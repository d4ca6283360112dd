/*
 * Hides the soft keyboard on the login screen when the attached view is clicked, passing that
 * view's window token to the input method manager.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginHideKeyboardListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginHideKeyboardListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
