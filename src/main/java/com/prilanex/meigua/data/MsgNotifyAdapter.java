/*
 * Holder pattern over a shared LinkedList. A new row is inflated once and gets a MsgNotifyHolder
 * kept in the view's tag, recycled rows reuse that holder, and every row is bound to the item at
 * its position.
 */
package com.prilanex.meigua.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;
import com.prilanex.meigua.viewholder.MsgNotifyHolder;

import java.util.LinkedList;

/**
 * System notification list (notify type 4), one frm_msg_notify_row per item, bound by MsgNotifyHolder.
 */
public class MsgNotifyAdapter extends BaseAdapter {

	private LinkedList<MsgNotifyItem> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * The list is kept, not copied, so loads into it show after notifyDataSetChanged.
	 */
	public MsgNotifyAdapter(Context context, LinkedList<MsgNotifyItem> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MsgNotifyItem getItem(int position) {
		// LinkedList.get walks the list, so each call takes time in proportion to the position.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgNotifyHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row's layout params apply while
			// the list adds the view itself.
			convertView = mInflater.inflate(R.layout.frm_msg_notify_row, parent, false);
			holder = new MsgNotifyHolder(convertView);
			// The context is given once, when the holder is made.
			holder.setContext(mContext);
			convertView.setTag(holder);
		} else {
			holder = (MsgNotifyHolder) convertView.getTag();
		}
		holder.bind(mData.get(position));
		return convertView;
	}
}
