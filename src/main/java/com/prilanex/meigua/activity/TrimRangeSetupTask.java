/*
 * Runs after layout, since the bar's width reads zero before then. It turns the 6 s and 60 s
 * limits into pixels of thumb travel and sets the first range.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.R;

/**
 * Runs once VideoTrimActivity is laid out: gives the range bar its pixel gaps (6 s at least, 60 s
 * at most, as shares of the thumbs' travel: the bar's width less a thumb) and starts the range at
 * the first min(60 s, whole video).
 */
class TrimRangeSetupTask implements Runnable {
    final VideoTrimActivity activity;

    TrimRangeSetupTask(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int travel = activity.trimSeekBar.getWidth()
                - activity.getResources().getDrawable(R.drawable.sbp_left).getIntrinsicWidth();
        // With travel 960 px and a 100000 ms video, the largest gap is 960 * 60000 / 100000 = 576
        // px and the smallest is ceil(57.6) = 58 px. Rounding up keeps the smallest gap from
        // falling under 6 s.
        activity.trimSeekBar.setMaxPix((int) (travel * 60000L / activity.videoDurationMs));
        activity.trimSeekBar.setPersistPix((int) Math.ceil(travel * 6000d / activity.videoDurationMs));
        long end = Math.min(activity.videoDurationMs, 60000L);
        activity.trimSeekBar.setProgressLow(0);
        // Progress is a percentage: 60000 of 100000 ms gives 60.
        activity.trimSeekBar.setProgressHigh(end * 100d / activity.videoDurationMs);
        // seekStart and seekEnd are in milliseconds, while trimStart and trimDuration are in
        // seconds.
        activity.seekStart = 0;
        activity.seekEnd = end;
        activity.trimStart = 0;
        activity.trimDuration = end / 1000d;
    }
}
