/*
 * Runs on a worker thread over a half-open index range. Each index yields a frame at an even share
 * of the video, which is saved as a JPEG and its path recorded. The bitmap is then posted to the
 * main thread, which appends it to the strip layout.
 */
package com.prilanex.meigua.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilanex.meigua.prefs.AvatarCacheManager;

/**
 * Makes the strip frames startPosition .. endPosition-1 of VideoTrimActivity: frame i is taken at
 * i / frameCount of the video, saved as thumbnailDir + thumbnailPrefix + i + ".jpg" and added to
 * the strip.
 */
class ThumbnailGenerateTask implements Runnable {
    final VideoTrimActivity activity;
    private final int startPosition;
    private final int endPosition;

    ThumbnailGenerateTask(VideoTrimActivity activity, int startPosition, int endPosition) {
        this.activity = activity;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    public void run() {
        for (int i = startPosition; i < endPosition; i++) {
            // getFrameAtTime takes microseconds, so the millisecond duration is scaled by 1000
            // before dividing. With 30000 ms, 10 frames and i = 3, this asks for 9,000,000 µs, the
            // 9 s mark.
            final Bitmap frame = activity.metadataRetriever
                    .getFrameAtTime(i * activity.videoDurationMs * 1000 / activity.frameCount);
            // A frame that can't be produced is skipped with no file, path or view, so the strip
            // may end up shorter than frameCount.
            if (frame == null) {
                continue;
            }
            String path = activity.thumbnailDir + activity.thumbnailPrefix + i + ".jpg";
            AvatarCacheManager.saveBitmap(frame, path);
            activity.thumbnailPaths.add(path);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView image = new ImageView(activity);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setImageBitmap(frame);
                    // Width uses integer division, e.g. 1080 / 10 = 108 px per view.
                    activity.thumbnailLayout.addView(image, new LinearLayout.LayoutParams(
                            activity.screenWidth / activity.frameCount, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }
}
