/*
 * Opens a user's personal page when a notification avatar is tapped. It reads the MsgNotifyItem
 * from the avatar's tag and the context from the holder that attached this listener.
 */
package com.prilanex.meigua.viewholder;

import android.view.View;

import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;

class NotifyAvatarClickListener implements View.OnClickListener {

    final MsgNotifyBaseHolder holder;

    NotifyAvatarClickListener(MsgNotifyBaseHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MsgNotifyItem item = (MsgNotifyItem) v.getTag();
        // The tag is set by MsgNotifyBaseHolder.bind, so a tap before the first bind does nothing.
        if (item != null) {
            LikeAvatarBinder.openCenter(holder.context, item.getAvatarUrl(), item.getNick(), item.getUid());
        }
    }

}
