/*
 * Each time the player reports a size, the texture's short side is set to the screen width and the
 * long side is scaled by the aspect ratio.
 */
package com.prilanex.meigua.activity;

import android.media.MediaPlayer;
import android.view.ViewGroup;

/**
 * Scales the texture so the video fills the square preview (the short side fits, the long side
 * overflows).
 */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoTrimActivity activity;

    VideoSizeListener(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero size is ignored, since it would divide by zero below.
        if (width == 0 || height == 0) {
            return;
        }
        ViewGroup.LayoutParams params = activity.textureView.getLayoutParams();
        // On a 1080 px screen, a 1920 x 1080 video gives 1920 x 1080, a 1080 x 1920 one gives 1080
        // x 1920, and a square one gives 1080 x 1080.
        params.width = width > height ? activity.screenWidth * width / height : activity.screenWidth;
        params.height = width > height ? activity.screenWidth : activity.screenWidth * height / width;
        activity.textureView.setLayoutParams(params);
    }
}
