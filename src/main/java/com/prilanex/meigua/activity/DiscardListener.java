/*
 * Dialog button handler for MikeActivity.
 */
package com.prilanex.meigua.activity;

import android.content.DialogInterface;

import com.prilanex.meigua.media.MediaPaths;

import java.io.File;

/**
 * "作废": drops the unsent take (stops its playback, deletes the file) and closes MikeActivity.
 */
class DiscardListener implements DialogInterface.OnClickListener {
    final MikeActivity activity;

    DiscardListener(MikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The player may be null, in which case stopping is skipped.
        if (activity.player != null) {
            activity.player.stop();
        }
        // delete returns false without throwing when the file is missing, so a take that was never
        // saved does not block closing.
        new File(MediaPaths.getRecordPath()).delete();
        activity.finish();
    }
}
