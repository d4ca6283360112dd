/*
 * Notification row of type 5 with an activity thumbnail. The base class binds the common views,
 * and the constructor attaches a NotifyActivityClickListener to the thumbnail. bind stores the
 * item as the thumbnail's tag and loads the thumbnail only when the target URL differs from that
 * of the item tagged before.
 */
package com.prilanex.meigua.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;

public class NotifyActivityViewHolder extends MsgNotifyBaseHolder {

    public final static String EXTRA_EMPTY = "ISEMPTY";

    public ImageView activityImage;

    public NotifyActivityViewHolder(View v) {
        super.bindView(v);
        super.setType(5);

        activityImage = (ImageView) v.findViewById(R.id.notify_activity);
        activityImage.setOnClickListener(new NotifyActivityClickListener(this));
    }

    @Override
    public void bind(MsgNotifyItem item) {
        if(item != null) {
            super.bind(item);
            //缩略图
            String imageUrl = item.getTargetUrl();
            // With an empty target URL the tag is replaced, but the image the recycled row showed
            // is left in place.
            if (TextUtils.isEmpty(imageUrl)) {
                activityImage.setTag(item);
            } else {

                if (activityImage.getTag() == null) {//第一次加载
                    // The thumbnail URL is the target URL plus GlobalState.thumbSizeSuffix. The
                    // tag holds the previously bound item, so its target URL is compared with the
                    // new one, and loading is skipped when they match.
                    ImageLoader.getInstance().displayImage(item.getTargetUrl() + GlobalState.thumbSizeSuffix, activityImage);
                } else if (!item.getTargetUrl().equals(((MsgNotifyItem) activityImage.getTag()).getTargetUrl())) {
                    ImageLoader.getInstance().displayImage(item.getTargetUrl() + GlobalState.thumbSizeSuffix, activityImage);
                }
                activityImage.setTag(item);
            }
        }

    }

}
