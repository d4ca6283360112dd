/*
 * Feeds a list view with FoundItem rows, each drawn by a FoundViewHolder kept in the row's tag, so
 * a row's views are looked up once per inflation. The adapter works directly on the list handed to
 * its constructor, so addItem, addHeadItem and clear change the caller's list too. None of them
 * refreshes the view, so callers call notifyDataSetChanged afterwards. Each getView call logs how
 * many milliseconds it took.
 */
package com.prilanex.meigua.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.FoundItem;
import com.prilanex.meigua.viewholder.FoundViewHolder;

import java.util.ArrayList;

public class FoundAdapter extends BaseAdapter {
    private final ArrayList<FoundItem> mData;
    private LayoutInflater mInflater;
    private Context context;

    public FoundAdapter(Context context, ArrayList<FoundItem> list) {
        this.context = context;
        // Kept as the caller's reference, not copied.
        mData = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(FoundItem item) {
        mData.add(item);
    }

    /**
     * Inserts at index 0, so every existing item moves down one position.
     */
    public void addHeadItem(FoundItem item) {
        mData.add(0, item);
    }

    public void clear() {
        mData.clear();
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
    public FoundItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Start time for the duration logged at the end of getView.
        long start = System.currentTimeMillis();
        FoundItem item = mData.get(position);

        FoundViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.frm_found_row, parent, false);
            holder = new FoundViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (FoundViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.bind(item);
        }

        // Logs the elapsed milliseconds at error level under the FoundAdapter tag, for example 12
        // when binding took 12 ms.
        Log.e("FoundAdapter", String.valueOf(System.currentTimeMillis() - start));
        return convertView;
    }
}
