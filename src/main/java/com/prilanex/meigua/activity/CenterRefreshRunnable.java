/*
 * Updates the center screen's views after a load. It hides the progress indicator, redraws the
 * list when the activity's hasMore flag is set, shows or hides the empty view, and fills the
 * profile fields once. It reads and writes the activity's fields directly and touches views, so it
 * has to run on the UI thread.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;

class CenterRefreshRunnable implements Runnable {

    final CenterActivity activity;

    CenterRefreshRunnable(CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.hideProgress();
        // The flag is cleared here, so each time it is set elsewhere the list is redrawn once.
        if (activity.hasMore) {
            activity.hasMore = false;
            activity.adapter.notifyDataSetChanged();
        }
        if (activity.adapter.getCount() > 0) {
            activity.emptyView.setVisibility(View.GONE);
        } else {
            // Only on the first page is the empty view sized to fill the space the scroll view
            // leaves below the content. For example, a 1200-pixel scroll view over 500 pixels of
            // content gives the empty view 700.
            if (activity.page == 0) {
                LinearLayout actual = (LinearLayout) activity.findViewById(R.id.actual_ct_content);
                activity.emptyView.getLayoutParams().height = activity.refreshView.getHeight() - actual.getHeight();
            }
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        // detailsLoaded makes the profile fill run only once, and only after userDetails has
        // arrived.
        if (!activity.detailsLoaded && activity.userDetails != null) {

            activity.genderView.setText(ActivityUtils.genderText(activity.userDetails.getGender()));
            activity.introView.setText(activity.userDetails.getIntro());
            activity.locationView.setText(activity.userDetails.getCity());

            activity.fansCountView.setText(String.valueOf(activity.userDetails.getFansCount()));
            activity.mediaCountView.setText(String.valueOf(activity.userDetails.getMediaCount()));
            activity.followCountView.setText(String.valueOf(activity.userDetails.getFollowCount()));
            activity.detailsLoaded = true;
            activity.nickView.setText(activity.userDetails.getNick());
            // The nick is also copied into the shared GlobalState.likeItem.
            GlobalState.likeItem.setNick(activity.userDetails.getNick());
        }
    }
}
