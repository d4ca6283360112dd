/*
 * Prepared callback for VideoTrimActivity's preview player, created with the texture the video
 * should draw on.
 */
package com.prilanex.meigua.activity;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Shows the prepared video on the texture and plays it from the start of the chosen range.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoTrimActivity activity;
    private final SurfaceTexture surfaceTexture;

    PreparedListener(VideoTrimActivity activity, SurfaceTexture surfaceTexture) {
        this.activity = activity;
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The surface must be set before start so that frames reach the texture.
        mp.setSurface(new Surface(surfaceTexture));
        // seekStart is a double in ms that is truncated to int; for example, 1234.7 becomes 1234.
        mp.seekTo((int) activity.seekStart);
        mp.start();
        // MSG_START tells the UI handler that playback has begun.
        activity.uiHandler.sendEmptyMessage(VideoTrimActivity.MSG_START);
    }
}
