/*
 * Binds a recommended-user row from one RecommendItem: avatar, nick, fan and work counts, and four
 * work thumbnails. The holder is its own click listener for six views and stores the item in each
 * of their tags during bind, so onClick learns which user was tapped from the clicked view. Clicks
 * are dispatched by view id: the avatar opens the user's page and the follow button calls the
 * follow helper. Each work image writes its URL and id into the shared GlobalState.activityItem
 * before the detail screen is started.
 */
package com.prilanex.meigua.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.RecommendItem;
import com.prilanex.meigua.ui.RoundImageView;

public class RecommendViewHolder implements View.OnClickListener {
	public RoundImageView avatar;
	public TextView nick;
	public TextView follow;
	public TextView fans;
	public TextView activity;
	public ImageView workImage1;
	public ImageView workImage2;
	public ImageView workImage3;
	public ImageView workImage4;

	/**
	 * Used for string resources in bind and for starting screens in onClick.
	 */
	Context context;

	public RecommendViewHolder(Context context, View convertView) {
		this.context = context;

		avatar = (RoundImageView) convertView.findViewById(R.id.recommend_avatar);
		nick = (TextView) convertView.findViewById(R.id.recommend_nick);
		follow = (TextView) convertView.findViewById(R.id.recommend_follow);
		fans = (TextView) convertView.findViewById(R.id.recommend_fans);
		activity = (TextView) convertView.findViewById(R.id.recommend_activity);
		workImage1 = (ImageView) convertView.findViewById(R.id.recommend_01);
		workImage2 = (ImageView) convertView.findViewById(R.id.recommend_02);
		workImage3 = (ImageView) convertView.findViewById(R.id.recommend_03);
		workImage4 = (ImageView) convertView.findViewById(R.id.recommend_04);

		// All six clickable views share this holder as their listener, so onClick must tell them
		// apart by id.
		workImage1.setOnClickListener(this);
		workImage2.setOnClickListener(this);
		workImage3.setOnClickListener(this);
		workImage4.setOnClickListener(this);
		avatar.setOnClickListener(this);
		follow.setOnClickListener(this);
	}

	public void bind(RecommendItem item) {
		nick.setText(item.getNick());
		// GlobalState.headImageOptions sets how the avatar is loaded and displayed.
		ImageLoader.getInstance().displayImage(item.getHead(), avatar, GlobalState.headImageOptions);
		avatar.setTag(item);
		// Label and number are concatenated, for example the fans string followed by 12 for twelve
		// fans.
		fans.setText(context.getResources().getString(R.string.fans) + item.getFensi());
		activity.setText(context.getResources().getString(R.string.works) + item.getTotal());

		// Passing false tells the image loader not to use the view's actual measured size;
		// item.getUrls() must hold at least four entries, or the fourth lookup throws.
		ImageViewAware imgAware1 = new ImageViewAware(workImage1, false);
		ImageLoader.getInstance().displayImage(item.getUrls()[0], imgAware1);

		ImageViewAware imgAware2 = new ImageViewAware(workImage2, false);
		ImageLoader.getInstance().displayImage(item.getUrls()[1], imgAware2);

		ImageViewAware imgAware3 = new ImageViewAware(workImage3, false);
		ImageLoader.getInstance().displayImage(item.getUrls()[2], imgAware3);

		ImageViewAware imgAware4 = new ImageViewAware(workImage4, false);
		ImageLoader.getInstance().displayImage(item.getUrls()[3], imgAware4);

		// These tags are what onClick reads; the follow button gets the item too, while the nick
		// and count views need none.
		workImage1.setTag(item);
		workImage2.setTag(item);
		workImage3.setTag(item);
		workImage4.setTag(item);

		follow.setTag(item);
	}

	@Override
	public void onClick(View v) {
		RecommendItem item = (RecommendItem) v.getTag();
		switch (v.getId()) {
		// With an item, the user's page opens and the method returns before the detail launch
		// below; without one, the break leads on to that launch.
		case R.id.recommend_avatar:
			if (item != null) {
				LikeAvatarBinder.openCenter(context, item.getHead(), item.getNick(), item.getUid());
				return;
			}
			break;
		// The follow case always returns, so it never opens the detail screen; false is passed to
		// followFromButton as given.
		case R.id.recommend_follow:
			if (item != null) {
				LikeAvatarBinder.followFromButton(follow, false, item.getUid());
			}
			return;
		// Each work image uses its own index, 0 to 3, into both getUrls and getUrlIDs, so the two
		// arrays must line up for URL and id to describe the same work.
		case R.id.recommend_01:
			if (GlobalState.activityItem == null) {
				GlobalState.activityItem = new HomeItem();
			}
			GlobalState.activityItem.setActivityUrl(item.getUrls()[0]);
			GlobalState.activityItem.setActivityId(item.getUrlIDs()[0]);
			break;
		case R.id.recommend_02:
			if (GlobalState.activityItem == null) {
				GlobalState.activityItem = new HomeItem();
			}
			GlobalState.activityItem.setActivityUrl(item.getUrls()[1]);
			GlobalState.activityItem.setActivityId(item.getUrlIDs()[1]);
			break;
		case R.id.recommend_03:
			if (GlobalState.activityItem == null) {
				GlobalState.activityItem = new HomeItem();
			}
			GlobalState.activityItem.setActivityUrl(item.getUrls()[2]);
			GlobalState.activityItem.setActivityId(item.getUrlIDs()[2]);
			break;
		case R.id.recommend_04:
			if (GlobalState.activityItem == null) {
				GlobalState.activityItem = new HomeItem();
			}
			GlobalState.activityItem.setActivityUrl(item.getUrls()[3]);
			GlobalState.activityItem.setActivityId(item.getUrlIDs()[3]);
			break;
		// Any other id goes on to the detail launch with GlobalState.activityItem left as it was.
		default:
			break;
		}
		// Reached by the four work images, the default case and an avatar tap without an item; the
		// launch matches the one in NotifyActivityClickListener.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("ISEMPTY", true);
		intent.setClass(context, DetailActivity.class);
		context.startActivity(intent);
		// The transition is set on AppCache.mainActivity rather than on the context that started
		// the screen, so that field must hold a live activity.
		AppCache.mainActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

}
