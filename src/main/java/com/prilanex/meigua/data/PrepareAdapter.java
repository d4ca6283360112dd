/*
 * Always reports zero rows, so the list draws nothing and never asks it for a view; the context
 * argument is ignored.
 */
package com.prilanex.meigua.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The empty adapter a pull list shows until its first page arrives.
 */
public class PrepareAdapter extends BaseAdapter {

	public PrepareAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
