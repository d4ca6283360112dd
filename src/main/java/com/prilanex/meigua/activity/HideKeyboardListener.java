/*
 * Hides the soft keyboard on the reset-password screen when the bound view is clicked, using that
 * view's window token to name the window.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardListener implements View.OnClickListener {
	final ResetPwdActivity activity;

	HideKeyboardListener(ResetPwdActivity resetPwdActivity) {
		this.activity = resetPwdActivity;
	}

	@Override
	public void onClick(View view) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
