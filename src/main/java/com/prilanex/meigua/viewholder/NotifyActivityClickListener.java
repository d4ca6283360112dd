/*
 * Opens the detail screen for the activity that a notification points to. The clicked view's tag
 * must hold the MsgNotifyItem, whose target URL and aid are written into the shared
 * GlobalState.activityItem, created first if still null. DetailActivity is then started with the
 * ISEMPTY extra set to true, and the main activity's transition is set to the in-from-right and
 * out-to-left animations.
 */
package com.prilanex.meigua.viewholder;

import android.content.Intent;
import android.view.View;

import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;

class NotifyActivityClickListener implements View.OnClickListener {

    final NotifyActivityViewHolder holder;

    NotifyActivityClickListener(NotifyActivityViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MsgNotifyItem item = (MsgNotifyItem) v.getTag();
        // A view without a tag does nothing.
        if (item != null) {
            if (GlobalState.activityItem == null) {
                GlobalState.activityItem = new HomeItem();
            }

            GlobalState.activityItem.setActivityUrl(item.getTargetUrl());
            GlobalState.activityItem.setActivityId(item.getAid());

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("ISEMPTY", true);
            intent.setClass(holder.context, DetailActivity.class);
            holder.context.startActivity(intent);
            AppCache.mainActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

}
