/*
 * Binds one row of the home feed on top of FoundViewHolder's views: description, follow and like
 * buttons, location, up to five liker avatars, two comment lines plus a more-comments line, and
 * the activity image. bind overwrites each view from the HomeItem and logs the time spent in
 * stages. onClick dispatches on the view id. Follow and like go to LikeAvatarBinder. Share fills
 * three share contents and shows a SharePopupWindow. Every other view first stores the item in
 * GlobalState.activityItem, then opens the poster's page, the likers list, the detail screen or a
 * chat. The popup's buttons and the post result are handled by ShareMenuListener and
 * SharePostListener, which read sharePopup, context and shareListener from this holder.
 */
package com.prilanex.meigua.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.activity.FansActivity;
import com.prilanex.meigua.binding.FollowManager;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.HeaderImageView;
import com.prilanex.meigua.ui.SharePopupWindow;

public class HomeViewHolder extends FoundViewHolder {

	public TextView descText;
	public TextView likeButton;
	public View gpsIcon;
	public TextView gpsText;
	public TextView followButton;
	
	public LinearLayout commentLayout;
	public LinearLayout secretLayout;
	public LinearLayout shareLayout;
	public RelativeLayout moreLayout;

	public TextView likeCount;
	public TextView commentCount;
	
	/**
	 * Index 0 holds home_like_avatar01 and index 4 holds home_like_avatar05; bind passes the whole
	 * array to LikeAvatarBinder.bindLikeAvatars together with moreLayout.
	 */
	public HeaderImageView[] likeAvatars = new HeaderImageView[5];
	
	public TextView comment1;
	public TextView comment2;
	public TextView comment3;
	
	/**
	 * Set by bind and read by every onClick branch, so clicks act on whichever item the recycled
	 * row shows now.
	 */
	HomeItem item;
	
	public String pendingId;
	
	/**
	 * A new popup is created on each share tap; ShareMenuListener dismisses it through this field
	 * before acting on the chosen platform.
	 */
	SharePopupWindow sharePopup;
	
	public HomeViewHolder(Context context, View v){
		super(context, v);
		
		descText = (TextView) v.findViewById(R.id.home_desc);
		likeButton = (TextView) v.findViewById(R.id.main_like);
		gpsIcon = v.findViewById(R.id.home_gps_img);
		gpsText = (TextView) v.findViewById(R.id.main_gps);
		followButton = (TextView) v.findViewById(R.id.home_follow);
		commentLayout = (LinearLayout) v.findViewById(R.id.home_comment);
		secretLayout = (LinearLayout) v.findViewById(R.id.home_secret);
		shareLayout = (LinearLayout) v.findViewById(R.id.home_share);
        moreLayout = (RelativeLayout) v.findViewById(R.id.home_more);
        // These two lookups search only inside moreLayout and commentLayout rather than the whole
        // row.
        likeCount = (TextView) moreLayout.findViewById(R.id.like_count);
        commentCount = (TextView) commentLayout.findViewById(R.id.xSettingsTxt);

        likeAvatars[4] = (HeaderImageView) v.findViewById(R.id.home_like_avatar05);
        likeAvatars[3] = (HeaderImageView) v.findViewById(R.id.home_like_avatar04);
        likeAvatars[2] = (HeaderImageView) v.findViewById(R.id.home_like_avatar03);
        likeAvatars[1] = (HeaderImageView) v.findViewById(R.id.home_like_avatar02);
        likeAvatars[0] = (HeaderImageView) v.findViewById(R.id.home_like_avatar01);

		
		comment1 = (TextView) v.findViewById(R.id.home_cmt1);
		comment2 = (TextView) v.findViewById(R.id.home_cmt2);
		comment3 = (TextView) v.findViewById(R.id.home_cmt3);
		
		// LinkMovementMethod lets clickable spans in these texts respond to taps; the first two
		// lines receive spans from getCmtSpan in bind.
		comment1.setMovementMethod(LinkMovementMethod.getInstance());
		comment2.setMovementMethod(LinkMovementMethod.getInstance());
		comment3.setMovementMethod(LinkMovementMethod.getInstance());
		followButton.setOnClickListener(this);
		secretLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		// The avatar and the activity image got this holder as their listener in the superclass
		// constructor, so their clicks also reach this onClick override and fall into its default
		// branch.
		comment3.setOnClickListener(this);
	}

	/**
	 * Every field is overwritten on each bind because the row view is recycled. getCmtVisible must
	 * return at least three entries, and getCmtSpan and getCmtDesc at least two.
	 */
	public void bind(HomeItem item){
		// Elapsed milliseconds since this mark are logged after several stages of the bind.
		long t0 = System.currentTimeMillis();
		this.item = item;
		
		descText.setVisibility(item.getDescVisible());
	
		followButton.setBackgroundResource(item.getFollowID());
		likeButton.setBackgroundResource(item.getLikeIconID());
		
		gpsIcon.setVisibility(item.getGPSVisible());
		//多条评论的可见性
		comment1.setVisibility(item.getCmtVisible()[0]);
		comment2.setVisibility(item.getCmtVisible()[1]);
		comment3.setVisibility(item.getCmtVisible()[2]);
		// t1 is the duration of the first stage: visibility and button images.
		long t1 = System.currentTimeMillis() - t0;
	    Log.e("HomeItemAdapter:UpdateData---000---",String.valueOf(t1));
	    
		time.setText(item.getTimeSpan());
		nick.setText(item.getNick());;
		gpsText.setText(item.getLocation());
	
		descText.setText(item.getDesc());
		likeCount.setText(item.getCountText());
		comment3.setText(item.getCmtText());
		
		// Comment lines are rebuilt only when visible. setText("") clears the text the recycled
		// view still holds before the span and the description are appended; hidden lines keep
		// stale text but are not shown.
		if(item.getCmtVisible()[0] == View.VISIBLE){
			comment1.setText("");
			comment1.append(item.getCmtSpan()[0]);
			comment1.append(item.getCmtDesc()[0]);
		}
		
		if(item.getCmtVisible()[1] == View.VISIBLE){
			comment2.setText("");
			comment2.append(item.getCmtSpan()[1]);
			comment2.append(item.getCmtDesc()[1]);
		}
		
		ImageLoader.getInstance().displayImage(item.getAvatarUrl(), avatar, GlobalState.headImageOptions);
		avatar.setTag(item);
		
		// Total elapsed time minus t1, i.e. the second stage alone: with t1 = 3 and 10 ms elapsed
		// since t0, t2 is 7.
		long t2 = System.currentTimeMillis() - t1 - t0;
	    Log.e("HomeItemAdapter:UpdateData---111---",String.valueOf(t2));
		
        // The item, the five avatar views, moreLayout and the like list are all handed over for
        // binding.
        LikeAvatarBinder.bindLikeAvatars(item, likeAvatars, moreLayout, item.getLikeList());
	    
	    long t3 = System.currentTimeMillis() - t2 - t0;
	    Log.e("HomeItemAdapter:UpdateData---222---",String.valueOf(t3));
	    
	    //缩略图
        String imageUrl = item.getActivityUrl();
        // Same reload-on-change caching as FoundViewHolder.bind, but loading with
        // GlobalState.homeImageOptions.
        if(!imageUrl.equals(this.lastActivityUrl)) {
            ImageViewAware imageAware = new ImageViewAware(this.activityImage, false);
            ImageLoader.getInstance().displayImage(imageUrl, imageAware, GlobalState.homeImageOptions);
            this.lastActivityUrl = imageUrl;
        }
        Log.e("HomeItemAdapter:UpdateData------", String.valueOf(System.currentTimeMillis() - t0));


	}

    public void onClick(View v) {
        switch (v.getId()){
        //关注
        case R.id.home_follow:
     	   // The button is passed along with the item so followFromItem can update what it shows.
     	   LikeAvatarBinder.followFromItem(followButton, item);
     	break;     
        //分享
        case R.id.home_share:

            if (activityImage != null) {
                // The shown bitmap goes to the two WeChat targets, while the Weibo post uses the
                // image URL. An image showing no bitmap shares its URL with WeChat as well.
                Bitmap activityBitmap = activityImage.getDrawable() instanceof BitmapDrawable
                        ? ((BitmapDrawable) activityImage.getDrawable()).getBitmap() : null;
                UMImage weixinImage = activityBitmap != null ? new UMImage(context, activityBitmap)
                        : new UMImage(context, item.getActivityUrl());

                String desc = descText.getText().toString();
                //新浪微博
                SinaShareContent sinaContent = new SinaShareContent();
                // Weibo text is the description and a comma when the description is non-empty,
                // then the fixed share text, then the activity's share URL: with description
                // "Sunset" it reads "Sunset," followed by the share text and the URL.
                StringBuffer sb = new StringBuffer("");
                if (!TextUtils.isEmpty(desc)) {
                     sb.append(desc).append(",");
                }
                sb.append(context.getString(R.string.share_sina_content)).append(ServerHelper.getShareUrl(item.getActivityId()));
                sinaContent.setShareContent(sb.toString());
                // Weibo always receives the image by URL, whatever the image view shows.
                sinaContent.setShareMedia(new UMImage(context, item.getActivityUrl()));
                AppCache.mainActivity.getShareService().setShareMedia(sinaContent);

                //微信好友
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                //标题
                weixinContent.setTitle(context.getString(R.string.share_weixincircel_content,
                        TextUtils.isEmpty(item.getNick()) ? "" : item.getNick().trim()));
                // desc comes from the TextView's text, so it is never null; an empty description
                // is replaced by a newline as the WeChat friend description.
                if (!"".equals(desc)) {
                    weixinContent.setShareContent(desc);//描述
                }
                else{
                	weixinContent.setShareContent("\n");//描述
                }
                weixinContent.setTargetUrl(ServerHelper.getShareUrl(item.getActivityId()));//设置分享图片的跳转URL
                weixinContent.setShareImage(weixinImage);
                AppCache.mainActivity.getShareService().setShareMedia(weixinContent);

                //微信朋友圈
                CircleShareContent circleContent = new CircleShareContent();
                // Title and content both use the same formatted string; the nick is trimmed, and a
                // null or empty nick is formatted as "".
                circleContent.setTitle(context.getString(R.string.share_weixincircel_content,
                        TextUtils.isEmpty(item.getNick()) ? "" : item.getNick().trim()));
                circleContent.setShareContent(context.getString(R.string.share_weixincircel_content,
                        TextUtils.isEmpty(item.getNick()) ? "" : item.getNick().trim()));
                circleContent.setShareImage(weixinImage);
                circleContent.setTargetUrl(ServerHelper.getShareUrl(item.getActivityId()));
                AppCache.mainActivity.getShareService().setShareMedia(circleContent);

                //显示分享界面
                sharePopup = new SharePopupWindow(AppCache.mainActivity, menuListener);
                // The popup is anchored at the bottom centre of the main activity's main_layout
                // view, not of this row.
                sharePopup.showAtLocation((View) AppCache.mainActivity.findViewById(R.id.main_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        break;
        //点赞
        case R.id.main_like:
        	// The like button and the count view are passed so toggleLike can update both.
        	LikeAvatarBinder.toggleLike(false, likeButton, likeCount, item, this);
        	break;
        default:
            // Each remaining id first stores the row item as the shared activity item, so the
            // likers list, detail and chat branches below read this row through GlobalState.
            GlobalState.activityItem = item;
            switch(v.getId()) {

                //头像
                case R.id.main_avatar:
                    if (item != null)  LikeAvatarBinder.openCenter(context, item.getAvatarUrl(), item.getNick(), item.getUid());
                break;

                //更多
                case R.id.home_more:
                    Intent outIntent = new Intent().setClass(context, FansActivity.class);
                    outIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    Bundle bundle = new Bundle();
                    // The title is the poster's nick, and in MODE_LIKE the UID extra carries the
                    // activity id.
                    bundle.putString("TITLE", GlobalState.activityItem.getNick());
                    bundle.putString("UID", GlobalState.activityItem.getActivityId());
                    bundle.putInt("MODE", FansActivity.MODE_LIKE);
                    outIntent.putExtras(bundle);
                    context.startActivity(outIntent);

                    AppCache.mainActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;

                //详情
                case R.id.main_activity:
                case R.id.home_comment:
                case R.id.home_cmt3://更多评论
                    // No ISEMPTY extra is added here, unlike FoundViewHolder; the row item was
                    // already stored in GlobalState.activityItem above.
                    Intent intent = new Intent();
                    intent.setClass(context, DetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);

                    AppCache.mainActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    break;

                case R.id.home_secret:
                    //构造secret信息
                    if(GlobalState.likeItem == null ) GlobalState.likeItem = new HomeLikeItem();
                    GlobalState.likeItem.setHead(GlobalState.activityItem.getAvatarUrl());
                    GlobalState.likeItem.setNick(GlobalState.activityItem.getNick());
                    GlobalState.likeItem.setUid(GlobalState.activityItem.getUid());

                    // chatWith also receives whether the poster is currently followed.
                    FollowManager.getInstance().chatWith(AppCache.mainActivity, GlobalState.activityItem.isFollowed());
                    break;
            }

        }// end switch
    }

    /**
     * Both listeners are created with the holder and keep a reference to it, reading sharePopup,
     * context and shareListener through that owner.
     */
    private View.OnClickListener menuListener = new ShareMenuListener(this);

    SocializeListeners.SnsPostListener shareListener = new SharePostListener(this);
}
