/*
 * Background thread that configures the Umeng update agent and starts an update check for the
 * settings screen's activity. It allows checks off Wi-Fi and turns off the agent's automatic
 * popup, so the result goes to UpdateResponseListener along with the progress dialog it must
 * dismiss.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;

class UpdateCheckThread extends Thread {

    UpdateCheckThread(SettingActivity.SettingClickListener l, ProgressDialog d) {
        this.owner = l;
        this.dialog = d;
    }

    public void run() {
        com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
        com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
        com.umeng.update.UmengUpdateAgent.setUpdateListener(new UpdateResponseListener(this, dialog));
        com.umeng.update.UmengUpdateAgent.update(owner.activity);
    }

    final SettingActivity.SettingClickListener owner;

    private final ProgressDialog dialog;
}
