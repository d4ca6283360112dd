/*
 * Grid item click listener for CameraVideoThumbActivity.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks a frame as the cover: it shows in the big picture and gets the selection mark.
 */
class ThumbItemClickListener implements AdapterView.OnItemClickListener {
    final CameraVideoThumbActivity activity;

    ThumbItemClickListener(CameraVideoThumbActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored first so that the redraw requested below can see the new choice.
        activity.selectedIndex = position;
        // thumbBitmaps must hold one bitmap for each grid position, or the lookup fails.
        activity.cameraImageView.setImageBitmap(activity.thumbBitmaps.get(position));
        activity.thumbAdapter.notifyDataSetChanged();
    }
}
