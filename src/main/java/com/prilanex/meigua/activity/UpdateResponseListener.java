/*
 * Receives the Umeng update check result, dismisses the progress dialog, and reacts to the status.
 * An available update, whether or not on Wi-Fi, shows the agent's update dialog. No update and a
 * timeout each show a toast. Any other status code only dismisses the dialog.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.prilanex.meigua.R;

class UpdateResponseListener implements com.umeng.update.UmengUpdateListener {

    public void onUpdateReturned(int code, UpdateResponse updateInfo) {
        dialog.dismiss();

        switch (code) {
        case UpdateStatus.Yes:
        case UpdateStatus.NoneWifi:
            com.umeng.update.UmengUpdateAgent.showUpdateDialog(updateThread.owner.activity, updateInfo);
            break;
        case UpdateStatus.No:
            Toast.makeText(updateThread.owner.activity, R.string.set_version_none, Toast.LENGTH_SHORT).show();
            break;
        case UpdateStatus.Timeout:
            Toast.makeText(updateThread.owner.activity, R.string.set_version_error, Toast.LENGTH_SHORT).show();
            break;
        }
        // Automatic popup is switched back on after every result, because UpdateCheckThread turned
        // it off before starting the check.
        com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(true);
    }

    UpdateResponseListener(UpdateCheckThread t, ProgressDialog d) {
        this.updateThread = t;
        this.dialog = d;
    }

    final UpdateCheckThread updateThread;

    private final ProgressDialog dialog;
}
