/*
 * Binds a notification row: avatar, nick, action text and a formatted time taken from a
 * MsgNotifyItem. bindView must run first to find the row's views and attach the avatar click
 * listener. setContext must be called before the avatar is tapped, since that listener reads this
 * holder's context. bind fills the views and stores the item as the avatar's tag, which is how the
 * click listener learns which user to open.
 */
package com.prilanex.meigua.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;
import com.prilanex.meigua.ui.RoundImageView;

public class MsgNotifyBaseHolder {
    RoundImageView avatarView;
    TextView nickView;
    TextView actionView;
    TextView timeView;

    /**
     * Row kind; it stays 4 unless a subclass or setType changes it.
     */
    int type = 4;
    Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void bindView(View convertView) {
        avatarView = (RoundImageView) convertView.findViewById(R.id.notify_avartar);
        nickView = (TextView) convertView.findViewById(R.id.notify_nick);
        actionView = (TextView) convertView.findViewById(R.id.notify_action);
        timeView = (TextView) convertView.findViewById(R.id.notify_time);

        // The listener keeps this holder, not the item, and reads the item from the avatar's tag
        // at click time, so rebinding a recycled row also changes what a click opens.
        avatarView.setOnClickListener(new NotifyAvatarClickListener(this));
    }

    public void bind(MsgNotifyItem item) {
        nickView.setText(item.getNick());
        actionView.setText(item.getAction());
        // ActivityUtils.formatTime turns the raw item time into display text.
        timeView.setText(ActivityUtils.formatTime(item.getTime()));

        actionView.setText(item.getAction());

        // The avatar gets the item as its tag in both branches, so it stays clickable even when
        // there is no image to load. With none, a recycled row drops the previous user's avatar.
        if (TextUtils.isEmpty(item.getAvatarUrl())) {
            // Cancelling stops a pending load for the row's previous item from replacing the
            // default image set next.
            ImageLoader.getInstance().cancelDisplayTask(avatarView);
            avatarView.setImageResource(R.drawable.head_default);
            avatarView.setTag(item);
        } else {
            String url = item.getAvatarUrl();
            // URLs containing this fixed string get "&size=100" appended, so those URLs must
            // already carry a query part for the parameter to attach.
            if (url.contains("203.0.113.10")) {
                ImageLoader.getInstance().displayImage(url + "&size=100", avatarView);

            } else {
                ImageLoader.getInstance().displayImage(url, avatarView);
            }
            avatarView.setTag(item);
        }
    }
}
