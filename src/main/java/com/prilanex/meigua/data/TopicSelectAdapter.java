/*
 * Binds a list of TopicInfo rows to a list view, showing each topic's name and a selected or
 * unselected icon chosen from its id. Rows are recycled through a holder stored as the view's tag.
 * setData appends to the same list the caller passed in.
 */
package com.prilanex.meigua.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.TopicInfo;

import java.util.List;

public class TopicSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TopicInfo> datas;
	private TopicSelectHolder holder;
	private TopicInfo info;
	private String tempString;

	public TopicSelectAdapter(Context context, List<TopicInfo> datas) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the constructor's list rather than replacing it, and does not call
	 * notifyDataSetChanged, so the list view shows the new rows only once it is refreshed.
	 */
	public void setData(List<TopicInfo> list) {
		datas.addAll(list);
	}

	@Override
	public int getCount() {
		return (datas == null ? 0 : datas.size());
	}

	@Override
	public TopicInfo getItem(int pos) {
		return datas.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_topicselect,
					parent, false);
			holder = new TopicSelectHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_listitem_topicselect_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_listitem_topicselect_title);
		} else {
			holder = (TopicSelectHolder) convertView.getTag();
		}

		tempString = info.getTopicName();
		holder.title.setText(tempString == null ? "" : tempString);

		// an empty id marks the topic as not selected
		if ("".equals(info.getId())) {
			holder.icon.setBackgroundResource(R.drawable.listitem_topicselect_unselected);
		} else {
			// Any other id, null included, shows the selected background.
			holder.icon.setBackgroundResource(R.drawable.listitem_topicselect_selected);
		}

		// For a freshly inflated row, this is what stores the holder, so the getTag branch finds
		// it when the view is reused.
		convertView.setTag(holder);
		return convertView;
	}

	private class TopicSelectHolder {
		private ImageView icon;
		private TextView title;
	}
}
