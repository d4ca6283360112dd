/*
 * Works on the adapter's shared playback fields. It stops the icon animation and resets the mike
 * icon and ring view, then clears the player and the playing position so no row counts as playing.
 */
package com.prilanex.meigua.data;

import android.media.MediaPlayer;

import com.prilanex.meigua.R;

/**
 * When a topic post's voice clip ends, resets the adapter's playing row: icon, ring and player.
 */
public class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

    private final TopicDetailsAdapter adapter;

    public PlayCompletionListener(TopicDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (adapter.animationDrawable != null) {
            adapter.animationDrawable.stop();
        }
        if (adapter.oldMikeView != null) {
            adapter.oldMikeView.setImageResource(R.drawable.sound_white_4);
        }
        // oldCSView must be set whenever this runs; it is not null-checked.
        adapter.oldCSView.restore();
        adapter.aPlay = null;
        adapter.oldPlayPosition = -1;
    }
}
