/*
 * Handles a click on a MainActivity dialog by dismissing it, dropping conflictDialogBuilder,
 * finishing MainActivity and starting LoginActivity, which leaves the user on the login screen.
 */
package com.prilanex.meigua.activity;

import android.content.DialogInterface;
import android.content.Intent;

class MainLogoutDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainLogoutDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.conflictDialogBuilder = null;
        activity.finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
