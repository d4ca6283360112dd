/*
 * Hides the soft keyboard when the attached view is clicked on the set-mobile screen, using the
 * clicked view's window token so that window's keyboard is dismissed.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BindSetMobileHideKeyboardListener implements View.OnClickListener {

    BindSetMobileHideKeyboardListener(BindSetMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    final BindSetMobileActivity activity;
}
