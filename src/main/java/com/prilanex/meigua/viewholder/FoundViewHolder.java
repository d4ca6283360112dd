/*
 * Binds one row of the discovery list: avatar, nick, time span and an activity thumbnail, with the
 * FoundItem stored as the tag of both the avatar and the thumbnail. The holder handles clicks on
 * both views. The avatar opens the poster's page. The thumbnail puts a new HomeItem into
 * GlobalState.activityItem and starts DetailActivity with the ISEMPTY extra. HomeViewHolder
 * extends this class and reuses its views and lastActivityUrl.
 */
package com.prilanex.meigua.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.FoundItem;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.ui.ResizableImageView;
import com.prilanex.meigua.ui.RoundImageView;

public class FoundViewHolder implements View.OnClickListener {
	Context context;
	public RoundImageView avatar;
	public TextView nick;
	public TextView time;
	public ResizableImageView activityImage;
	
	/**
	 * URL last handed to the image loader for activityImage; bind skips reloading when a recycled
	 * row is bound again to the same URL, keeping the image already shown.
	 */
	protected String lastActivityUrl;//缓存地址

	public FoundViewHolder(Context context, View v){
		this.context = context;
		
		avatar = (RoundImageView) v.findViewById(R.id.main_avatar);
		nick = (TextView) v.findViewById(R.id.main_nick);
		time = (TextView) v.findViewById(R.id.main_time);
		activityImage = (ResizableImageView)v.findViewById(R.id.main_activity);
		
		activityImage.setOnClickListener(this);
		avatar.setOnClickListener(this);

	}
	
	public void bind(FoundItem item){
		nick.setText(item.getNick());
		ImageLoader.getInstance().displayImage(item.getAvatarUrl(), avatar, GlobalState.headImageOptions);
		avatar.setTag(item);
		time.setText(item.getTimeSpan());
		
		//缩略图
        String imageUrl = item.getActivityUrl();
        // imageUrl must not be null, since equals is called on it. lastActivityUrl starts as null,
        // so the first bind always loads.
        if(!imageUrl.equals(this.lastActivityUrl)) {
            ImageViewAware imageAware = new ImageViewAware(this.activityImage, false);
            ImageLoader.getInstance().displayImage(imageUrl, imageAware);
            this.lastActivityUrl = imageUrl;
        }

        // Tagging after the load check means every bind refreshes the item a thumbnail click
        // reads, even when the image is kept.
        activityImage.setTag(item);

	}


	
    /**
     * Both listened views carry the bound FoundItem as their tag, and the view id picks the
     * action.
     */
    public void onClick(View v) {
    	FoundItem item = (FoundItem) v.getTag();
        switch (v.getId()){
           case R.id.main_activity:
        	   // The detail screen is given a fresh GlobalState.activityItem holding only the image
        	   // URL and activity id (the previous one may be a row of the home list).
        	   GlobalState.activityItem = new HomeItem();
        	   //构造活动item，以便detail调用
        	   GlobalState.activityItem.setActivityUrl(item.getActivityUrl());
        	   GlobalState.activityItem.setActivityId(item.getActivityId());
        	   
        	   Intent intent = new Intent();
        	   intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	   intent.putExtra("ISEMPTY", true);
        	   intent.setClass(context, DetailActivity.class);
        	   context.startActivity(intent);

        	   //动画
               AppCache.mainActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        	break;
           // Only this branch checks the item for null before using it.
           case R.id.main_avatar:
        	   if(item != null) LikeAvatarBinder.openCenter(context, item.getAvatarUrl(), item.getNick(), item.getUid());
        	break;
        }
    }
}
