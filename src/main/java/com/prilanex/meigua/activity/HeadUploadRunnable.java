/*
 * Sends the new avatar URL to the server after an upload. If no usable URL was set, it shows an
 * error and closes the transfer dialog.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

class HeadUploadRunnable implements Runnable {

    final EditActivity activity;

    HeadUploadRunnable(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Send the uploaded avatar URL to the server
        if (activity.pendingAvatarUrl != null && activity.pendingAvatarUrl.length() > 10) {
            ServerHelper.getInstance().callback = activity;
            // Only two arguments carry values: the URL with the thumbnail size suffix and the full
            // URL. Every other field is passed as null.
            ServerHelper.getInstance().updateUserInfo(GlobalState.userId, null, null, null, activity.pendingAvatarUrl
                    + GlobalState.thumbSizeSuffix, activity.pendingAvatarUrl, null
                                                     );
            // OP_UpdateHead marks the outstanding request as an avatar update on the activity.
            activity.pendingOperation = ServerHelper.Operation.OP_UpdateHead;

        } else {
            Toast.makeText(activity, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
            activity.transferDialog.dismiss();
        }

    }
}
