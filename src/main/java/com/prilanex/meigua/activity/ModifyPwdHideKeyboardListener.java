/*
 * Hides the soft keyboard for ModifyPwdActivity when clicked, using the window token of the view
 * that was tapped.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ModifyPwdHideKeyboardListener implements View.OnClickListener{
	final ModifyPwdActivity activity;
	ModifyPwdHideKeyboardListener(ModifyPwdActivity activity){
	    this.activity = activity;
	}
	public void onClick(View view) {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for a plain hide, with no conditions on how the keyboard was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
}
