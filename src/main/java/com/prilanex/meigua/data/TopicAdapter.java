/*
 * Backs a list of TopicInfo rows plus one trailing footer row. getCount reports one more than the
 * list size, getItemViewType marks that extra last position as type 1, and getView inflates the
 * footer layout for it while binding every other position through a reused TopicItemHolder.
 * addData appends new pages to the same list that was passed to the constructor.
 */
package com.prilanex.meigua.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.TopicInfo;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

    // ----------------------------------------------------------
    // Variables
    // ----------------------------------------------------------
    private LayoutInflater inflater;
    /**
     * Held by reference, so addData and the caller share one list.
     */
    private List<TopicInfo> datas;

    /**
     * holder, info and tempString are scratch fields that every getView call overwrites; they
     * carry no state from one row to the next.
     */
    private TopicItemHolder holder;
    private TopicInfo info;
    private String tempString;

    // ----------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------
    public TopicAdapter(Context context, List<TopicInfo> datas) {
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    /**
     * @Description: 加载新数据
     * @param: @param newDatas
     * @return: void
     */
    public void addData(List<TopicInfo> newDatas) {
        // Null or empty pages are ignored; anything else is appended at the end, which moves the
        // footer down to the new last position.
        if (null != newDatas && !newDatas.isEmpty()) {
            this.datas.addAll(newDatas);
        }
    }

    // ----------------------------------------------------------
    // Override Methods
    // ----------------------------------------------------------
    @Override
    public int getCount() {
        // The extra row is the footer: with three topics this returns 4, and position 3 is the
        // footer. A null list yields no rows at all, footer included.
        return datas == null ? 0 : datas.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the footer, so only the last row gets type 1.
        return position >= datas.size() ? 1 : 0;
    }

    @Override
    public TopicInfo getItem(int position) {
        // The footer has no data behind it, so it maps to null.
        return position >= datas.size() ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewRoot;

        if (getItemViewType(position) == 1) {
            // The footer is inflated fresh each time and convertView is ignored, so the footer
            // view never carries a holder tag.
            viewRoot = inflater.inflate(R.layout.listitem_topicdetails_end, parent, false);
        } else {
            info = getItem(position);
            // holder 对象
            if (convertView == null) {
                viewRoot = inflater.inflate(R.layout.listitem_topic, parent, false);

                holder = new TopicItemHolder();

                holder.headImage = (ImageView) viewRoot.findViewById(R.id.iv_listitem_topic_head);
                holder.titleText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topic_title);
                holder.contentText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topic_content);
                holder.browseText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topic_browse);
                holder.partakeText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topic_partake);
            } else {
                viewRoot = convertView;
                // The list hands back recycled views of the same type, so only type 0 views arrive
                // here and their tag is a TopicItemHolder.
                holder = (TopicItemHolder) viewRoot.getTag();
            }

            ImageLoader.getInstance()
                    .displayImage(info.getTopicLocation(), holder.headImage, GlobalState.pictureOptions);

            tempString = info.getTopicName();
            // Each missing string becomes empty text, so a recycled row never keeps the previous
            // topic's values.
            holder.titleText.setText(tempString == null ? "" : tempString);
            tempString = info.getTopicMemo();
            holder.contentText.setText(tempString == null ? "" : tempString);
            tempString = info.getPartakeNum();
            holder.partakeText.setText(tempString == null ? "" : tempString);
            tempString = info.getReadNum();
            holder.browseText.setText(tempString == null ? "" : tempString);

            // 保存 tag
            viewRoot.setTag(holder);
        }

        return viewRoot;
    }

    // ----------------------------------------------------------
    // UI Holder
    // ----------------------------------------------------------
    private class TopicItemHolder {
        private ImageView headImage;
        private TextView titleText;
        private TextView contentText;
        private TextView browseText;
        private TextView partakeText;
    }
}
