/*
 * Adapter for the hot-topic list: each row shows an icon, the topic name wrapped in '#' and its
 * memo text. Rows are reused through a ViewHolder stored as the view's tag. The bound position is
 * kept under R.id.tag_first, so the single onClick can open TopicDetailsActivity with the tapped
 * TopicInfo.
 */
package com.prilanex.meigua.data;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.activity.TopicDetailsActivity;
import com.prilanex.meigua.data.pojo.TopicInfo;

import java.util.List;

/**
 * 热门话题适配器
 * 
 */
public class HotTopicAdapter extends BaseAdapter implements View.OnClickListener {

    private List<TopicInfo> datas;

    private ImageLoader imageLoader;

    private Activity mActivity;

    private LayoutInflater inflater;

    /**
     * Scratch fields reassigned on each getView call and only meaningful during that call.
     */
    private TopicInfo info;

    private ViewHolder holder;

    public HotTopicAdapter(List<TopicInfo> list, Activity context) {
        datas = list;
        mActivity = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the existing list without notifying; the caller refreshes the view.
     */
    public void addData(List<TopicInfo> datas) {
        this.datas.addAll(datas);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return null == datas ? 0 : datas.size();
    }

    @Override
    public TopicInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_hottopic, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_listitem_hottopic_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_listitem_hottopic_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_listitem_hottopic_content);
            // The click listener is attached once, when the row is inflated; recycled rows keep
            // it.
            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        info = getItem(position);
        imageLoader.displayImage(info.getTopicLocation(), holder.icon, GlobalState.imageOptions);
        // A present name is shown as "#name#", e.g. "Travel" becomes "#Travel#"; a null name shows
        // empty text.
        holder.title.setText(null == info.getTopicName() ? "" : "#" + info.getTopicName() + "#");
        holder.content.setText(null == info.getTopicMemo() ? "" : info.getTopicMemo());
        // Refreshed on every bind so the click resolves to the item shown, not the one the row was
        // created for.
        convertView.setTag(R.id.tag_first, position);
        return convertView;
    }

    /**
     * 进入话题页面
     */
    @Override
    public void onClick(View view) {
        // Any failure in reading the tag or looking up the item is swallowed, leaving the tap
        // without effect.
        try {
            int index = (Integer) view.getTag(R.id.tag_first);
            Intent intent = new Intent(mActivity, TopicDetailsActivity.class);
            intent.putExtra("data", datas.get(index));
            ActivityUtils.startIntent(mActivity, intent);
        } catch (Exception ignored) {
        }
    }

    private class ViewHolder {
        ImageView icon;

        TextView title;

        TextView content;
    }
}
