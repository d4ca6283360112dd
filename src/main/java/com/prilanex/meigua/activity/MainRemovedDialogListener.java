/*
 * Positive-button handler for MainActivity's removed dialog that sends the user back to the login
 * screen.
 */
package com.prilanex.meigua.activity;

import android.content.DialogInterface;
import android.content.Intent;

class MainRemovedDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainRemovedDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Drops the removed dialog builder, closes MainActivity and opens LoginActivity; finish does
     * not stop the following startActivity.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Nulling the field drops the activity's hold on the builder once its dialog has been
        // used.
        activity.removedDialogBuilder = null;
        activity.finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
