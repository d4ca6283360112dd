/*
 * Prepares the trim screen from a worker thread: grabs frame 0 for the preview, resets the strip
 * state and makes the thumbnail folder. It then shows the frame on the main thread and asks for
 * strip frames 0 to 9.
 */
package com.prilanex.meigua.activity;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the first frame of the video in VideoTrimActivity's preview (from then on a tap plays it)
 * and has the thumbnail strip made, one frame per tenth of the video.
 */
class ThumbnailLoadTask implements Runnable {
    /** Frames in the strip under the range bar. */
    static final int STRIP_FRAMES = 10;

    final VideoTrimActivity activity;

    ThumbnailLoadTask(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Bitmap first = activity.metadataRetriever.getFrameAtTime(0);
        activity.previewBitmap = first;
        // The path list and frameCount are set before generateThumbnails, so frame making finds an
        // empty list and the right divisor; mkdirs has to come before any JPEG save.
        activity.thumbnailPaths = new ArrayList<String>();
        activity.frameCount = STRIP_FRAMES;
        new File(activity.thumbnailDir).mkdirs();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.screenImage.setImageBitmap(first);
                activity.isVideoReady = true;
            }
        });
        activity.generateThumbnails(0, STRIP_FRAMES);
    }
}
