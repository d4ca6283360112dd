/*
 * Hides the soft keyboard when the view it is attached to is tapped, using that view's window
 * token and the login and register activity's input service.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RootClickListener implements View.OnClickListener {
    final LoginRegisterActivity activity;

    RootClickListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
