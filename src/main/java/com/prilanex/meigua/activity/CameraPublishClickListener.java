/*
 * Handles the publish screen's back and publish buttons by view id; back closes the screen, and
 * publish shows progress and starts the upload thread.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.prilanex.meigua.R;

class CameraPublishClickListener implements View.OnClickListener {

    final CameraPublishActivity activity;
    CameraPublishClickListener(CameraPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_do:
                activity.finish();
                break;
            case R.id.btn_publish:
                // The dialog is stored on the activity because the upload thread and its callback
                // dismiss it when publishing fails.
                activity.publishDialog = ProgressDialog.show(activity, null,
                        activity.getString(R.string.publishing));
                new CameraPublishUploadThread(this).start();
                break;
            default:
                break;
        }
    }
}
