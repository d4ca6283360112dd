/*
 * Feeds a list view with conversation rows: each MsgChatItem in the adapter's own list becomes one
 * inflated row showing avatar, nick, last message, time and an unread count. Rows are recycled
 * through a view holder kept in the row's tag, so getView looks up the child views only when it
 * inflates a new row. The list starts empty and is filled through addItem, which does not refresh
 * the view, so callers call notifyDataSetChanged afterwards; removeItem refreshes by itself.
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
import com.prilanex.meigua.ui.RoundImageView;

import java.util.ArrayList;

public class ChatConversationAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and starts empty; addItem and removeItem are the only ways to change
     * it.
     */
    private final ArrayList<MsgChatItem> mData = new ArrayList<MsgChatItem>();
    private final Context mContext;
    private LayoutInflater mInflater;

    static class ConversationViewHolder {
        RoundImageView avatar;
        TextView nick;
        TextView time;
        TextView lastMsg;
        TextView unread;
    }

    public ChatConversationAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends without notifying the list view, so several items can be added before a single
     * notifyDataSetChanged call.
     */
    public void addItem(MsgChatItem item) {
        mData.add(item);
    }

    /**
     * Removes the first entry equal to the given item; an item not in the list leaves it unchanged
     * but still triggers a refresh.
     */
    public void removeItem(MsgChatItem item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MsgChatItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when earlier items are
        // removed.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder = null;
        MsgChatItem item = mData.get(position);
        // A null convertView means no recycled row is available; the holder is stored as the tag
        // so a later reuse skips the findViewById calls.
        if (convertView == null) {
            holder = new ConversationViewHolder();
            convertView = mInflater.inflate(
                    R.layout.frm_msg_chat_list_row, parent, false);

            holder.avatar = (RoundImageView) convertView.findViewById(R.id.chat_avartar);
            holder.nick = (TextView) convertView.findViewById(R.id.chat_nick);
            holder.lastMsg = (TextView) convertView.findViewById(R.id.chat_lastmsg);
            holder.time = (TextView) convertView.findViewById(R.id.chat_time);
            holder.unread = (TextView) convertView.findViewById(R.id.chat_unread);

            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }

        if (item != null) {

            ImageLoader.getInstance().displayImage(item.getAvatarUrl(), holder.avatar);
            holder.nick.setText(item.getNick());
            holder.lastMsg.setText(item.getLastMsg());
            holder.time.setText(item.getTime());
            // With 3 unread messages the label reads "3" followed by the msg_unread string; with 0
            // the text is cleared so a recycled row does not keep the count of the conversation it
            // showed before.
            if (item.getUnreadMsg() > 0) {
                holder.unread.setText(
                        item.getUnreadMsg() + mContext.getResources().getString(R.string.msg_unread));
            } else {
                holder.unread.setText("");
            }
        }

        return convertView;
    }
}
