/*
 * Shows banner entries as image cards with a caption and opens a different screen, chosen by
 * banner type, when a card's image is tapped. getView stores the whole banner in the image's tag,
 * and onClick reads it back and switches on its type string. Each row gets a fixed height worked
 * out once in the constructor from the screen width.
 */
package com.prilanex.meigua.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.activity.ContentActivity;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.activity.TopicDetailsActivity;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.pojo.BannerBean;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;
import com.prilanex.meigua.data.pojo.TopicInfo;

import java.util.List;

public class StarRecommendAdapter extends BaseAdapter implements
        View.OnClickListener {

    private List<BannerBean> datas;
    private Activity mActivity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private StarRecommendViewHolder holder;
    private BannerBean info;
    /**
     * Row height in pixels, set to 9/16 of the screen width.
     */
    private int height;

    private Intent mIntent;
    
    private DisplayImageOptions displayOption;

    public StarRecommendAdapter(List<BannerBean> datas, Activity activity) {
        super();
        this.datas = datas;
        this.mActivity = activity;
        this.imageLoader = ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(mActivity);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 0.5625 is 9/16, giving a 16:9 card across the full width: a 1080-pixel screen gives
        // 607.5, truncated to 607.
        height = (int) (dm.widthPixels * 0.5625);
        
        // Images are cached in memory and on disk, stretched to fill the view exactly, drawn with
        // rounded corners of radius 6 and decoded as RGB_565; the same placeholder drawable shows
        // while loading and on failure.
        displayOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(6)).showImageOnLoading(R.drawable.img_defalut_circle)
                .showImageOnFail(R.drawable.img_defalut_circle).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Null input is skipped and an empty list appends nothing; no change notification is sent.
     */
    public void addData(List<BannerBean> list) {
        if (list != null) {
            datas.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public BannerBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // Only newly inflated rows get the fixed height, the holder and the click listener;
        // recycled rows keep them.
        if (v == null) {
            holder = new StarRecommendViewHolder();
            v = inflater.inflate(R.layout.listitem_starrecommend, parent,
                    false);
            // 设置高度
            v.findViewById(R.id.rl_listitem_starrecommend_rootlayout)
                    .getLayoutParams().height = height;

            holder.canvas = (ImageView) v
                    .findViewById(R.id.iv_listitem_starrecommend_canvas);
            holder.content = (TextView) v
                    .findViewById(R.id.tv_listitem_starrecommend_content);
            v.setTag(holder);
            holder.canvas.setOnClickListener(this);
        } else {
            holder = (StarRecommendViewHolder) v.getTag();
        }

        info = getItem(position);

        imageLoader.displayImage(
                info.getPicture(), holder.canvas, displayOption);

        holder.content
                .setText(info.getMemo() == null ? "" : info.getMemo());

        // The tag holds the banner object itself, so onClick needs no position lookup.
        holder.canvas.setTag(info);
        return v;
    }

    private class StarRecommendViewHolder {
        ImageView canvas;
        TextView content;
    }

    /**
     * Does nothing when the tag is null or the type matches none of the four strings.
     */
    @Override
    public void onClick(View v) {

        BannerBean bBean = (BannerBean) v.getTag();

        if (bBean != null) {
            String type = bBean.getType();
            // 美娃推荐
            if ("userrecommend".equals(type)) {
                // The banner's extend field is taken as the target user's uid.
                mIntent = new Intent(mActivity, CenterActivity.class);
                HomeLikeItem item = new HomeLikeItem();
                item.setUid(bBean.getExtend());
                GlobalState.likeItem = item;
                ActivityUtils.startIntent(mActivity, mIntent);

                // 网页
            } else if ("html".equals(type)) {
                // The banner's extend value travels to the web screen inside a
                // NotificationSystemInfo under the "msgInfo" extra.
                NotificationSystemInfo nsi = new NotificationSystemInfo();
                nsi.setExtend(bBean.getExtend());
                mIntent = new Intent(mActivity, ContentActivity.class);
                mIntent.putExtra("msgInfo", nsi);
                ActivityUtils.startIntent(mActivity, mIntent);

                // 活动
            } else if ("activity".equals(type)) {

                // An existing activityItem is reused, and only its activity URL and id are
                // overwritten, so its other fields stay as they were.
                if (GlobalState.activityItem == null) {
                    GlobalState.activityItem = new HomeItem();
                }
                GlobalState.activityItem.setActivityUrl(bBean.getPicture());
                GlobalState.activityItem.setActivityId(bBean.getExtend());
                mIntent = new Intent(mActivity, DetailActivity.class);
                // The "ISEMPTY" extra is set true for every detail screen opened from a banner.
                mIntent.putExtra("ISEMPTY", true);
                ActivityUtils.startIntent(mActivity, mIntent);

                // 话题
            } else if ("topic".equals(type)) {
                mIntent = new Intent(mActivity, TopicDetailsActivity.class);

                // The topic name, location and id are filled from the banner's memo, picture and
                // extend fields and passed under the "data" extra.
                TopicInfo info = new TopicInfo();
                info.setTopicName(bBean.getMemo());
                info.setTopicLocation(bBean.getPicture());
                info.setId(bBean.getExtend());

                mIntent.putExtra("data", info);
                ActivityUtils.startIntent(mActivity, mIntent);
            }
        }
    }
}
