/*
 * Range-bar listener for VideoTrimActivity.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.ui.SeekBarPressure;

/**
 * Turns the range bar's percentages into the chosen range of VideoTrimActivity: seekStart/seekEnd
 * in ms for the preview, trimStart/trimDuration in seconds for the trim, and the length shown.
 */
class SeekBarChangeListener implements SeekBarPressure.SeekBarListener {
    final VideoTrimActivity activity;

    SeekBarChangeListener(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch() {
        // Pausing is requested only while a preview player exists.
        if (activity.mediaPlayer != null) {
            activity.uiHandler.sendEmptyMessage(VideoTrimActivity.MSG_PAUSE);
        }
    }

    @Override
    public void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh) {
        // Each percentage is clamped to 0-100 and then scaled. For example, 10 and 40 on a 20000
        // ms video give seekStart 2000 and seekEnd 8000, so trimStart is 2 and trimDuration is 6
        // s.
        activity.seekStart = Math.max(0, progressLow) * activity.videoDurationMs / 100;
        activity.seekEnd = Math.min(100, progressHigh) * activity.videoDurationMs / 100;
        activity.trimStart = activity.seekStart / 1000;
        activity.trimDuration = (activity.seekEnd - activity.seekStart) / 1000;
        // The length shown is trimDuration formatted with the activity's timeFormat.
        activity.timeText.setText(activity.timeFormat.format(activity.trimDuration));
    }

    @Override
    public void onStopTrackingTouch() {
    }
}
