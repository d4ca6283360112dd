/*
 * Closes the owning LoginRegisterActivity when clicked, so the user returns to whatever screen
 * sits beneath it on the back stack.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final LoginRegisterActivity activity;

    BackClickListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        activity.finish();
    }
}
