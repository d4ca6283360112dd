/*
 * Dialog button handler for MikeActivity.
 */
package com.prilanex.meigua.activity;

import android.content.DialogInterface;

/**
 * "返回": keeps the take and stays on MikeActivity.
 */
class CancelListener implements DialogInterface.OnClickListener {
    final MikeActivity activity;

    CancelListener(MikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes; the recording file and the activity stay as they were.
        dialog.dismiss();
    }
}
