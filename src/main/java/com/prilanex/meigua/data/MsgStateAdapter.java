/*
 * Shows message notifications in two kinds of row. Follow notices (notifyType 3) use the follow
 * layout with a NotifyFollowViewHolder, and every other type uses the activity layout with a
 * NotifyActivityViewHolder. Before each bind, getView writes the action text into the item, so the
 * holder shows a like, comment or follow string. getViewTypeCount and getItemViewType must agree,
 * so that recycled rows always come back with the holder class getView casts to.
 */
package com.prilanex.meigua.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;
import com.prilanex.meigua.viewholder.NotifyActivityViewHolder;
import com.prilanex.meigua.viewholder.NotifyFollowViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MsgStateAdapter extends BaseAdapter {

	private List<MsgNotifyItem> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	public MsgStateAdapter(Context context, LinkedList<MsgNotifyItem> list) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mData = list;
	}

	@Override
	public int getItemViewType(int position) {
		MsgNotifyItem item = mData.get(position);

		// Maps notifyType 3 to view type 0 and all other values to 1; notifyType 1 and 2 both give
		// view type 1.
		if (item.getNotifyType() == 3) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MsgNotifyItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MsgNotifyItem item = mData.get(position);

		int type = getItemViewType(position);

		if (convertView == null) {
			if (type == 1) {
				convertView = mInflater.inflate(
						R.layout.frm_msg_notify_row_activity, parent, false);
				NotifyActivityViewHolder holder = new NotifyActivityViewHolder(
						convertView);
				// Within view type 1, notifyType 1 gets the like text, and any other value, such
				// as 2, gets the comment text.
				if (item.getNotifyType() == 1) {
					item.setAction(mContext.getString(R.string.msg_like));
				} else {
					item.setAction(mContext.getString(R.string.msg_comment));
				}
				holder.setContext(mContext);
				convertView.setTag(holder);
				holder.bind(item);
			} else {
				convertView = mInflater.inflate(
						R.layout.frm_msg_notify_row_guy, parent, false);
				NotifyFollowViewHolder holder = new NotifyFollowViewHolder(
						convertView);
				item.setAction(mContext.getString(R.string.msg_follow));
				holder.setContext(mContext);
				convertView.setTag(holder);
				holder.bind(item);
			}
		} else {
			// The list view passes back only a recycled row built for the same view type, so the
			// tag holds the matching holder.
			if (type == 1) {
				NotifyActivityViewHolder holder = (NotifyActivityViewHolder) convertView
						.getTag();
				if (item.getNotifyType() == 1) {
					item.setAction(mContext.getString(R.string.msg_like));
				} else {
					item.setAction(mContext.getString(R.string.msg_comment));
				}
				holder.bind(item);
			} else {
				NotifyFollowViewHolder holder = (NotifyFollowViewHolder) convertView
						.getTag();
				item.setAction(mContext.getString(R.string.msg_follow));
				holder.bind(item);
			}
		}

		return convertView;
	}
}
