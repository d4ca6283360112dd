/*
 * Applies the preview's play-state changes on the handler's thread. Start hides the play button,
 * pause and stop release the player and reset the views, and completion only resets the views.
 */
package com.prilanex.meigua.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Playback steps of VideoTrimActivity's preview on the main thread. Pause and stop both end the
 * preview (the player is released, so the next tap plays the chosen range again from its start).
 */
class TrimHandler extends Handler {
    final VideoTrimActivity activity;

    TrimHandler(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case VideoTrimActivity.MSG_START:
                activity.playButton.setVisibility(View.INVISIBLE);
                break;
            case VideoTrimActivity.MSG_PAUSE:
            case VideoTrimActivity.MSG_STOP:
                // The null check makes a repeated pause or stop harmless. Errors from pause or
                // release are ignored, and the field is cleared anyway.
                if (activity.mediaPlayer != null) {
                    try {
                        activity.mediaPlayer.pause();
                        activity.mediaPlayer.release();
                    } catch (Exception ignored) {
                    }
                    activity.mediaPlayer = null;
                }
                activity.resetPlaybackViews();
                break;
            // The player is left as it is here; only the views are reset.
            case VideoTrimActivity.MSG_COMPLETE:
                activity.resetPlaybackViews();
                break;
        }
    }
}
