/*
 * Feeds a chat screen with three kinds of rows, time separators, messages from the other side and
 * the user's own messages, chosen by each MsgItem's type. getViewTypeCount and getItemViewType
 * make the list view recycle rows only within the same type, which is what lets getView cast a
 * recycled row's tag to the matching holder. Avatars for the other side come from itemTo, set
 * through setItemTo, while the user's own avatar comes from the avatar cache. Items are appended
 * with addItem, which leaves refreshing to the caller.
 */
package com.prilanex.meigua.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.MsgChatItem;
import com.prilanex.meigua.data.pojo.MsgItem;
import com.prilanex.meigua.prefs.AvatarCacheManager;
import com.prilanex.meigua.ui.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChattingAdapter extends BaseAdapter {
    private final ArrayList<MsgItem> mData = new ArrayList<MsgItem>();
    private LayoutInflater mInflater;
    /**
     * The conversation partner; it must be set before any row of type 1 is drawn, because getView
     * reads its avatar URL.
     */
    private MsgChatItem itemTo;

    static class TimeViewHolder {
        TextView time;
    }

    static class MessageViewHolder {
        RoundImageView avatar;
        TextView text;
    }

    public ChattingAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(MsgItem item) {
        mData.add(item);
    }

    @Override
    public int getViewTypeCount() {
        // One count for each of the row types 0, 1 and 2; a type outside this range would break
        // the list view's recycling.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's raw type, so every MsgItem's type must lie between 0 and
        // getViewTypeCount() - 1.
        MsgItem item = mData.get(position);
        return item.getType();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MsgItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemTo(MsgChatItem item) {
        this.itemTo = item;
    }

    // Item types: 2 = own message, 1 = message from the other side, 0 = time separator
    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimeViewHolder holderTime = null;
        MessageViewHolder holderMsg = null;

        MsgItem item = mData.get(position);

        // A new row picks its layout by type; any type other than 2 or 1 is built as a time
        // separator.
        if (convertView == null) {
            if (item.getType() == 2) {
                holderMsg = new MessageViewHolder();
                convertView = mInflater.inflate(
                        R.layout.frm_msg_chat_row_me, parent, false);
                holderMsg.avatar = (RoundImageView) convertView.findViewById(R.id.chat_me_avartar);
                holderMsg.text = (TextView) convertView.findViewById(R.id.chat_message);

                convertView.setTag(holderMsg);

            } else if (item.getType() == 1) {
                holderMsg = new MessageViewHolder();
                convertView = mInflater.inflate(
                        R.layout.frm_msg_chat_row_to, parent, false);
                holderMsg.avatar = (RoundImageView) convertView.findViewById(R.id.chat_to_avartar);
                holderMsg.text = (TextView) convertView.findViewById(R.id.chat_message);

                convertView.setTag(holderMsg);
            } else {
                holderTime = new TimeViewHolder();
                convertView = mInflater.inflate(
                        R.layout.frm_msg_chat_row_time, parent, false);
                holderTime.time = (TextView) convertView.findViewById(R.id.chat_time);

                convertView.setTag(holderTime);
            }
        } else {
            // Because getItemViewType keeps recycling within one type, a recycled row has the same
            // type as this item, so its tag holds the matching holder.
            if (item.getType() == 0) {
                holderTime = (TimeViewHolder) convertView.getTag();
            } else {
                holderMsg = (MessageViewHolder) convertView.getTag();
            }
        }

        if (item != null) {

            if (item.getType() == 0) {
                // The pattern gives the date as eight digits with no separators, then a space and
                // a 24-hour clock time with seconds.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                holderTime.time.setText(format.format(item.getTime()));

            } else {
                holderMsg.text.setText(item.getMsg());
                if (item.getType() == 2) {
                    // The own avatar comes from the avatar cache, keyed by
                    // GlobalState.headUrl, rather than from itemTo.
                    AvatarCacheManager.loadAvatar(GlobalState.headUrl, holderMsg.avatar);
                } else {
                    // Messages from the other side all use the partner's avatar, so every such row
                    // shows the same image.
                    ImageLoader.getInstance().displayImage(itemTo.getAvatarUrl(), holderMsg.avatar);
                }

            }
        }

        return convertView;
    }
}
