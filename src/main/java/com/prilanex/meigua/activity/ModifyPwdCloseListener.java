/*
 * Finishes ModifyPwdActivity when clicked, closing the password change screen without submitting
 * anything.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class ModifyPwdCloseListener implements View.OnClickListener{
	final ModifyPwdActivity activity;
	ModifyPwdCloseListener(ModifyPwdActivity activity){
	    this.activity = activity;
	}
	public void onClick(View view) {		
		activity.finish();
	}
	
}
