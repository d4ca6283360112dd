/*
 * Feeds the comment rows of a detail screen. The ArrayAdapter base supplies count and items from
 * the list passed in, and getView inflates or recycles a row and hands the CommentItem to a
 * CommentViewHolder stored in the row's tag.
 */
package com.prilanex.meigua.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.CommentItem;
import com.prilanex.meigua.viewholder.CommentViewHolder;

import java.util.LinkedList;

public class CommentItemAdapter extends ArrayAdapter<CommentItem> {
    /**
     * The same list object given to the superclass, so getView reads the items that the base
     * adapter counts.
     */
    private final LinkedList<CommentItem> mList;
    private final Context mContext;
    private LayoutInflater mInflater;

    public CommentItemAdapter(Context context, LinkedList<CommentItem> list) {
        super(context, R.layout.frm_home_detail_row, list);
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = list;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.frm_home_detail_row, parent, false);
            // Made once per inflated row with the context and the row view, then reused whenever
            // the row is recycled.
            holder = new CommentViewHolder(mContext, convertView);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        CommentItem item = mList.get(position);

        // A null entry leaves a recycled row showing whatever it last displayed.
        if (item != null) {
            holder.bind(item);
        }

        return convertView;
    }
}
