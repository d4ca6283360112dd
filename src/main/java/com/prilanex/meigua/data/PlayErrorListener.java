/*
 * Reuses the completion reset through a throwaway listener that acts on the same adapter fields.
 */
package com.prilanex.meigua.data;

import android.media.MediaPlayer;

/**
 * A voice clip that fails to play resets the adapter's playing row as if it had ended.
 */
public class PlayErrorListener implements MediaPlayer.OnErrorListener {

    private final TopicDetailsAdapter adapter;

    public PlayErrorListener(TopicDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        new PlayCompletionListener(adapter).onCompletion(mp);
        // Returning true marks the error handled, so MediaPlayer does not also call its completion
        // listener.
        return true;
    }
}
