/*
 * Runs on a worker thread. ffmpeg cuts the chosen seconds into a temporary file and crops that
 * into the output; the temporary file is then removed and the output's first frame saved as the
 * cover. Finally the main thread clears the busy flag, hides the loading view and opens the next
 * screen or shows the error.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.prilanex.ffmpeg.FFMpegHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.prefs.AvatarCacheManager;
import com.prilanex.meigua.prefs.StoragePaths;

import java.io.File;

/**
 * Cuts the chosen range of VideoTrimActivity's video (whole seconds) and crops it to a centred
 * square of at most MAX_SIZE_PX into OUTPUT_PATH; its first frame becomes the cover
 * (thumb folder, videoThumb.jpg) and CameraVideoThumbActivity opens to pick the cover. A failure
 * shows errorMessage.
 */
class TrimTask implements Runnable {
    final VideoTrimActivity activity;

    TrimTask(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Raised here on the worker and lowered only on the main thread at the end.
        activity.isTrimming = true;
        String trimmed = VideoTrimActivity.OUTPUT_PATH + ".trim.mp4";
        // Start and length are rounded separately: trimStart 12.4 and trimDuration 15.6 give start
        // 12 and end 28.
        int start = (int) Math.round(activity.trimStart);
        int end = start + (int) Math.round(activity.trimDuration);
        // The square side is the shorter video side capped at MAX_SIZE_PX; a 1280 x 720 video
        // under a cap above 720 gives 720.
        int size = Math.min(VideoTrimActivity.MAX_SIZE_PX, Math.min(activity.videoWidth, activity.videoHeight));
        FFMpegHelper helper = new FFMpegHelper();
        // Only a 0 result counts as success, and && skips cropping when trimming fails.
        final boolean ok = helper.trimVideo(activity.videoInfo.getVideoUrl(), trimmed, start, end) == 0
                && helper.cropVideo(trimmed, VideoTrimActivity.OUTPUT_PATH, size, size) == 0;
        // The temporary file is deleted whether or not the steps succeeded.
        new File(trimmed).delete();
        if (ok) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(VideoTrimActivity.OUTPUT_PATH);
                Bitmap cover = retriever.getFrameAtTime(0);
                // A missing cover frame or a retriever error leaves ok unchanged, so the next
                // screen still opens.
                if (cover != null) {
                    AvatarCacheManager.saveBitmap(cover, StoragePaths.getThumbDir() + "/videoThumb.jpg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.isTrimming = false;
                activity.hideLoading();
                if (ok) {
                    Intent intent = new Intent(activity, CameraVideoThumbActivity.class);
                    intent.putExtra("VIDEOURL", VideoTrimActivity.OUTPUT_PATH);
                    ActivityUtils.startIntent(activity, intent);
                } else {
                    activity.showToast(activity.errorMessage);
                }
            }
        });
    }
}
