/*
 * Hides the soft keyboard when the registered view in NickEditActivity is clicked. The clicked
 * view's window token identifies the window, and no flags are passed.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NickHideKeyboardListener implements View.OnClickListener {
	final NickEditActivity activity;
	
	NickHideKeyboardListener(NickEditActivity activity) {
		this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
