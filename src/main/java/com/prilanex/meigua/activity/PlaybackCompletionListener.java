/*
 * Completion callback for MikeActivity's playback.
 */
package com.prilanex.meigua.activity;

import android.media.MediaPlayer;

/**
 * The take played to its end: the play box goes back to its checked (stopped) state, the ring to
 * empty.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MikeActivity activity;

    PlaybackCompletionListener(MikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Checking the box marks the stopped state; the player itself is neither released nor
        // reset here.
        activity.playCheckBox.setChecked(true);
        activity.circleView.restore();
    }
}
