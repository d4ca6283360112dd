/*
 * Adapts a list of HomeItem entries to rows of the home feed. Each row is bound through a
 * HomeViewHolder that is created once per inflated row and reused through the row's tag. The
 * adapter works on the caller's list itself. Its add and clear methods change the data without
 * notifying the list view, so callers must call notifyDataSetChanged afterward.
 */
package com.prilanex.meigua.data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.viewholder.HomeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeItemAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, so additions here also
     * change that list.
     */
    private List<HomeItem> mData = new ArrayList<HomeItem>();
    private LayoutInflater mInflater;
    private Context mContext;

    public HomeItemAdapter(Context context, List<HomeItem> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void addData(final List<HomeItem> itemList) {
        mData.addAll(itemList);
    }

    /**
     * Inserts at index 0 and keeps the given order: adding [c, d] to [a, b] gives [c, d, a, b].
     */
    public void addDataForHead(final List<HomeItem> list) {
        mData.addAll(0, list);
    }

    public void clear() {
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public HomeItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long startTime = System.currentTimeMillis();

        final HomeItem item = mData.get(position);

        HomeViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.frm_home_row, parent, false);
            holder = new HomeViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeViewHolder) convertView.getTag();
        }
        if(item != null){
            holder.bind(item);
        }
        // Logs the bind time in milliseconds, at error level, for every row.
        long endTime = System.currentTimeMillis();
        Log.e("HomeItemAdapter", String.valueOf((endTime-startTime)));
        return convertView;
    }
}
