/*
 * Fills a list of hot categories, each row an image plus a trimmed name. Every row's height is
 * fixed in the constructor from the screen width. getView reuses rows through a ViewHolder and
 * stores the bound position under R.id.tag_first. The shared onClick reads that tag to open
 * TopicDetailsSimpleActivity with the matching item.
 */
package com.prilanex.meigua.data;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.activity.TopicDetailsSimpleActivity;
import com.prilanex.meigua.data.pojo.HotCategoryInfo;

import java.util.List;

public class HotCategoryAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Row height in pixels: screen width minus 24 unit_size, divided by 4. For example, 1080 px
     * width and unit_size 3 give (1080 − 72) / 4 = 252.
     */
    private int adapterItemHeight;

    private LayoutInflater inflater;

    private List<HotCategoryInfo> datas;

    private Activity mActivity;

    /**
     * Scratch fields overwritten on every getView call; they hold only the row currently being
     * bound.
     */
    private HotCategoryInfo info;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private String tempString;

    private ViewHolder holder;

    public HotCategoryAdapter(Activity activity, List<HotCategoryInfo> datas) {
        inflater = LayoutInflater.from(activity);
        this.datas = datas;
        this.mActivity = activity;
        int extra = activity.getResources().getDimensionPixelSize(R.dimen.unit_size) * 24;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        adapterItemHeight = (displayMetrics.widthPixels - extra) / 4;
    }

    /**
     * Null lists are ignored. notifyDataSetChanged is not called here, so the caller must trigger
     * the redraw.
     */
    public void addData(List<HotCategoryInfo> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return null == datas ? 0 : datas.size();
    }

    @Override
    public HotCategoryInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_hotcategory, parent, false);
            // This adapter is the click listener for every row; the row is told apart by its
            // position tag, not by the listener.
            convertView.setOnClickListener(this);

            ViewGroup.LayoutParams lparm = convertView.getLayoutParams();
            // Overrides the inflated height so every row has the height computed in the
            // constructor.
            lparm.height = adapterItemHeight;
            convertView.setLayoutParams(lparm);

            holder.image = (ImageView) convertView.findViewById(R.id.iv_listitem_hotcategory_canvas);
            holder.description = (TextView) convertView.findViewById(R.id.iv_listitem_hotcategory_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        info = getItem(position);
        imageLoader.displayImage(info.getLocation(), holder.image, GlobalState.imageOptions);
        tempString = info.getClassName();
        holder.description.setText(tempString == null ? "" : tempString.trim());
        // The position tag is rewritten on each bind, so a recycled row always opens the item it
        // currently shows.
        convertView.setTag(R.id.tag_first, position);
        return convertView;
    }

    private class ViewHolder {
        private ImageView image;

        private TextView description;
    }

    /**
     * 进入话题页面
     */
    @Override
    public void onClick(View view) {
        // A missing tag or an index that is no longer in the list throws, and the exception is
        // swallowed; the tap then does nothing.
        try {
            int index = (Integer) view.getTag(R.id.tag_first);
            Intent intent = new Intent(mActivity, TopicDetailsSimpleActivity.class);
            intent.putExtra("data", datas.get(index));
            ActivityUtils.startIntent(mActivity, intent);
        } catch (Exception ignored) {
        }
    }

}
