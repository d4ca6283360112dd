/*
 * Background watcher for VideoTrimActivity's preview. It must run on its own thread because it
 * sleeps.
 */
package com.prilanex.meigua.activity;

import android.media.MediaPlayer;
import android.os.SystemClock;

/**
 * Watches the preview of VideoTrimActivity: waits (up to 5 s) for the player that
 * onSurfaceTextureAvailable makes once the texture shows, then stops it at the end of the chosen
 * range. A tap that releases the player meanwhile ends the watch.
 */
class PlayRunnable implements Runnable {
    final VideoTrimActivity activity;

    PlayRunnable(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaPlayer player = null;
        // Polls every 100 ms, at most 50 times, so it gives up after about 5 s with player still
        // null.
        for (int i = 0; i < 50 && player == null; i++) {
            SystemClock.sleep(100);
            player = activity.mediaPlayer;
        }
        try {
            // The identity check ends the loop when the field is cleared or replaced. A null
            // player throws here, and the catch below absorbs it.
            while (player == activity.mediaPlayer && player.getCurrentPosition() < activity.seekEnd) {
                SystemClock.sleep(100);
            }
            // Only a player that is still current asks for MSG_STOP, so a replaced player leaves
            // its successor alone.
            if (player == activity.mediaPlayer) {
                activity.uiHandler.sendEmptyMessage(VideoTrimActivity.MSG_STOP);
            }
        } catch (Exception e) {
            // no player came, or it was released under us
        }
    }
}
