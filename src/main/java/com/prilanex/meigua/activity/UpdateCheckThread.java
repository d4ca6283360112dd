package com.prilanex.meigua.activity;

import android.app.ProgressDialog;

/**
 * Background thread that hands the progress dialog to UpdateResponseListener, which dismisses it
 * once a response arrives.
 */
class UpdateCheckThread extends Thread {

    UpdateCheckThread(SettingActivity.CheckUpdateClickListener l, ProgressDialog d) {
        this.owner = l;
        this.dialog = d;
    }

    public void run() {
        com.umeng.update.c.c(false);
        com.umeng.update.c.d(false);
        // Register the response listener before the final call so the result has somewhere to go.
        com.umeng.update.c.a(new UpdateResponseListener(this, dialog));
        com.umeng.update.c.c(owner.activity);
    }

    final SettingActivity.CheckUpdateClickListener owner;

    private final ProgressDialog dialog;
}
