/*
 * Wraps a single MediaPlayer for one source given at construction. The constructor sets the source
 * and prepares synchronously; a failure there is only printed, which leaves the player unprepared.
 * The two-argument form waits for play(), while the one-argument form starts at once.
 */
package com.prilanex.meigua.media;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one audio file or URL. The player is prepared at once, so getDuration is known right after
 * construction; the one-argument form also starts playing.
 */
public class AudioPlayer {

	private final MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * context is not read here; the one-argument constructor passes null for it.
	 */
	public AudioPlayer(String path, Context context) {
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AudioPlayer(String url) {
		this(url, null);
		play();
	}

	public void play() {
		mediaPlayer.start();
	}

	/** Stops playing and goes back to the start, so play() can run again. */
	public void stop() {
		if (mediaPlayer.isPlaying()) {
			// pause plus seekTo(0) keeps the player prepared, whereas MediaPlayer.stop would need
			// another prepare before start.
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/** In milliseconds. */
	public int getDuration() {
		return mediaPlayer.getDuration();
	}
}
