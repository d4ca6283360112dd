/*
 * Lists recommended users; each row shows an avatar, a nick, fan and work counts, a follow button
 * and four square work thumbnails. The thumbnail size is fixed once in the constructor from the
 * screen width. A tap on the follow button flips the row item's follow status, swaps the button
 * background and starts a FollowTask thread that sends the matching request. The fields vHolder,
 * tempString and rItem are scratch values overwritten on every getView call.
 */
package com.prilanex.meigua.data;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.RecommendItem;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.RoundImageView;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	private final Activity mContext;
	private List<RecommendItem> mList;
	private Handler mHandler;
	private int viewWidth;
	private ViewHolder vHolder;
	private String tempString;
	private RecommendItem rItem;

	public RecommendAdapter(Activity context, List<RecommendItem> list,
			Handler handler) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		mHandler = handler;
		// Each thumbnail side is a quarter of the screen width left after the margin: a 1080 px
		// wide screen with a 40 px margin gives (1080 - 40) / 4 = 260 px.
		int dimension = (int) context.getResources().getDimension(
				R.dimen.recommend_margin);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		viewWidth = (dm.widthPixels - dimension) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.start_recommend_row,
					parent, false);
			vHolder = new ViewHolder();
			vHolder.avatarView = (RoundImageView) convertView
					.findViewById(R.id.recommend_avatar);
			vHolder.nickText = (TextView) convertView
					.findViewById(R.id.recommend_nick);
			vHolder.fansText = (TextView) convertView
					.findViewById(R.id.recommend_fans);
			vHolder.activityText = (TextView) convertView
					.findViewById(R.id.recommend_activity);
			vHolder.followButton = (TextView) convertView
					.findViewById(R.id.recommend_follow);
			vHolder.workImage1 = (ImageView) convertView
					.findViewById(R.id.recommend_01);
			vHolder.workImage2 = (ImageView) convertView
					.findViewById(R.id.recommend_02);
			vHolder.workImage3 = (ImageView) convertView
					.findViewById(R.id.recommend_03);
			vHolder.workImage4 = (ImageView) convertView
					.findViewById(R.id.recommend_04);
			// Setting both width and height to viewWidth makes the four thumbnails equal squares.
			vHolder.workImage1.getLayoutParams().width = viewWidth;
			vHolder.workImage1.getLayoutParams().height = viewWidth;
			vHolder.workImage2.getLayoutParams().width = viewWidth;
			vHolder.workImage2.getLayoutParams().height = viewWidth;
			vHolder.workImage3.getLayoutParams().width = viewWidth;
			vHolder.workImage3.getLayoutParams().height = viewWidth;
			vHolder.workImage4.getLayoutParams().width = viewWidth;
			vHolder.workImage4.getLayoutParams().height = viewWidth;
			// The listener is attached once per inflated row; the position it needs travels in the
			// button tag, which is rewritten on every bind.
			vHolder.followButton.setOnClickListener(this);
		} else {
			// The tag holds the ViewHolder because the end of this method tags every row, new or
			// recycled.
			vHolder = (ViewHolder) convertView.getTag();
		}

		rItem = getItem(position);
		if (rItem != null) {
			ImageLoader.getInstance().displayImage(
					rItem.getHead(),
					vHolder.avatarView, GlobalState.headImageOptions);
			tempString = rItem.getNick();
			vHolder.nickText.setText(tempString == null ? "" : tempString);

			// String.valueOf turns the count into text, which is then appended to the fixed label
			// text.
			tempString = String.valueOf(rItem.getFensi());
			vHolder.fansText.setText(tempString == null ? "粉丝 0" : "粉丝 "
					.concat(tempString));

			tempString = String.valueOf(rItem.getTotal());
			vHolder.activityText.setText(tempString == null ? "作品 0"
					: "作品 ".concat(tempString));

			// getmFollowID is used directly as a drawable resource id; onClick reapplies the same
			// value after toggling the follow status.
			vHolder.followButton.setBackgroundResource(rItem.getmFollowID());
			vHolder.followButton.setTag(position);

			// getUrls must hold at least four entries, one for each thumbnail. The false argument
			// makes ImageViewAware skip reading the view's measured size. No display options are
			// passed, so the loader's defaults apply.
			ImageViewAware imgAware1 = new ImageViewAware(
					vHolder.workImage1, false);
			ImageLoader.getInstance().displayImage(rItem.getUrls()[0], imgAware1);
			ImageViewAware imgAware2 = new ImageViewAware(
					vHolder.workImage2, false);
			ImageLoader.getInstance().displayImage(rItem.getUrls()[1], imgAware2);
			ImageViewAware imgAware3 = new ImageViewAware(
					vHolder.workImage3, false);
			ImageLoader.getInstance().displayImage(rItem.getUrls()[2], imgAware3);
			ImageViewAware imgAware4 = new ImageViewAware(
					vHolder.workImage4, false);
			ImageLoader.getInstance().displayImage(rItem.getUrls()[3], imgAware4);
		}
		convertView.setTag(vHolder);

		return convertView;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public RecommendItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public RoundImageView avatarView;
		public TextView nickText;
		public TextView fansText;
		public TextView activityText;
		public TextView followButton;
		public ImageView workImage1;
		public ImageView workImage2;
		public ImageView workImage3;
		public ImageView workImage4;
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown in the handler, such as a failed tag cast, is caught and ignored.
		try {
			switch (v.getId()) {
			case R.id.recommend_follow:
				// The tag is the row position set during getView; the item at that position is
				// toggled in place.
				int position = (Integer) v.getTag();
				RecommendItem item = getItem(position);

				if (item.isFollowstatus()) {
					item.setFollowstatus(false);
				} else {
					item.setFollowstatus(true);
				}
				v.setBackgroundResource(item.getmFollowID());
				// Removing and re-adding puts the same object back at the same index, so the list
				// order does not change.
				mList.remove(position);
				mList.add(position, item);
				// The request runs on a new thread so the UI thread does not wait for it; the task
				// reads the follow status set just above.
				new Thread(new FollowTask(
						(Integer) v.getTag(), 
						getItem((Integer) v.getTag()))).start();
				break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs the request off the UI thread. onClick has already toggled the item, so a followed item
	 * sends followUser and an unfollowed one unfollowUser, after clearing the shared ServerHelper
	 * callback. Failures are ignored.
	 */
	private class FollowTask implements Runnable {
		private RecommendItem item;

		public FollowTask(int position, RecommendItem item) {
			this.item = item;
		}

		@Override
		public void run() {
			try {
				if (item != null) {
					ServerHelper.getInstance().callback = null;
					if (item.isFollowstatus()) {
						ServerHelper.getInstance().followUser(
								GlobalState.userId, item.getUid());
					} else {
						ServerHelper.getInstance().unfollowUser(
								GlobalState.userId, item.getUid());
					}
				}
			} catch (Exception e) {

			}
		}
	}
}
