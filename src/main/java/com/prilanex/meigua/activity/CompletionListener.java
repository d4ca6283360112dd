/*
 * Completion callback for VideoTrimActivity's preview player.
 */
package com.prilanex.meigua.activity;

import android.media.MediaPlayer;

/**
 * The preview played to the end of the video: back to the still picture, player released.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoTrimActivity activity;

    CompletionListener(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.resetPlaybackViews();
        mp.release();
        // Clearing the field after release ends PlayRunnable's identity check, since its player no
        // longer matches.
        activity.mediaPlayer = null;
    }
}
