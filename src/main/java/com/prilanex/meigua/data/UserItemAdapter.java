/*
 * Shows user rows in a single layout, each bound through a FansViewHolder kept in the row's tag.
 * The adapter owns its list. addItem, removeItem and clear change that list without notifying the
 * list view, so callers must refresh it afterward.
 */
package com.prilanex.meigua.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.UserItem;
import com.prilanex.meigua.viewholder.FansViewHolder;

import java.util.ArrayList;

public class UserItemAdapter extends BaseAdapter {

	private final ArrayList<UserItem> mData = new ArrayList<UserItem>();
	private LayoutInflater mInflater;
	private final Context mContext;

	public UserItemAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final UserItem item) {
		mData.add(item);
	}

	/**
	 * Removes the first entry equal to item; an item that is not in the list leaves the list
	 * unchanged.
	 */
	public void removeItem(UserItem item) {
		mData.remove(item);
	}

	public void clear() {
		mData.clear();
	}

	/**
	 * Every row uses one layout, so reporting view type 0 out of a count of 1 means recycled rows
	 * always hold a FansViewHolder.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public UserItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserItem item = mData.get(position);

		FansViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.frm_home_fans_row, parent,false);
			holder = new FansViewHolder(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (FansViewHolder) convertView.getTag();
		}
		
		// Binds on new and recycled rows alike, so a reused row shows the current item.
		holder.bind(item);
		
		return convertView;
	}
}
