/*
 * Holds one home-feed entry and, as each setter runs, derives the values a bound view reads:
 * visibility flags, drawable IDs, like-count text and clickable nick spans for the first two
 * comments. Each setter rebuilds only its own derived fields from its argument. The exception is
 * setCmtList, which branches on the stored cmtCount, so setCmtCount must run before it. clone
 * gives the copy its own view-state arrays, while lists and spans stay shared.
 */
package com.prilanex.meigua.data.pojo;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.ui.UserClickableSpan;

import java.util.List;

public class HomeItem implements Cloneable {

	private String uid;
	private String avatarUrl;
	private String activityUrl;
	private String nick;
	private int likeCount;
	private int cmtCount;
	private String time;
	private String timeSpan;
	private String location;
	private String desc;
	private String activityId;
	private boolean followed;
	private List<HomeLikeItem> likeList;
	private List<CommentItem> cmtList;
	
	private String cmtText;
	/**
	 * Index i holds the nick span of cmtList entry i, for the first two entries; only setCmtList
	 * writes it.
	 */
	private SpannableString[] mCmtSpan = new SpannableString[2];
	private String[] mCmtDesc = new String[2];
	/**
	 * Row flags for the comment area. All start GONE, so a null comment list keeps every row
	 * hidden. Slot 2 becomes visible only when cmtCount exceeds 2, the same case in which
	 * setCmtCount sets cmtText.
	 */
	private int[] mVisibleCmt = new int[] { View.GONE, View.GONE, View.GONE };
	
	private boolean isLiked;
	private String mCountText;
	private int mLikeIconID;
	private int mFollowID;
	/**
	 * One flag per like-avatar slot; setLikeCount shows the first min(likeCount, 5) slots and
	 * hides the rest.
	 */
	private int[] mLikeVisible = new int[5];
	private int mDescVisible;
	private int mGPSVisible;
	private int mMoreVisible;

	public int[] getCmtVisible()
	{
		return mVisibleCmt;
	}
	
	public String getCmtText()
	{
		return cmtText;
	}
	
	public SpannableString[] getCmtSpan()
	{
		return mCmtSpan;
	}

	public String[] getCmtDesc()
	{
		return mCmtDesc;
	}

	public int[] getLikeVisible() {
		return mLikeVisible;
	}

	public int getDescVisible() {
		return mDescVisible;
	}

	public int getMoreVisible() {
		return mMoreVisible;
	}

	public int getGPSVisible() {
		return mGPSVisible;
	}

	public String getCountText() {
		return mCountText;
	}

	public int getLikeIconID() {
		return mLikeIconID;
	}

	public int getCmtCount() {
		return cmtCount;
	}

	public void setCmtCount(int cmtCount) {
		this.cmtCount = cmtCount;
		// For two or fewer comments cmtText is not touched, so it keeps its earlier value, which
		// is null on a new item.
		if (cmtCount > 2) {
			cmtText = LikesApp
					.getInstance()
					.getApplicationContext()
					.getString(R.string.comment_all,
							cmtCount);
		}
	}

	public HomeItem() {

	}

	@Override
	public Object clone() {
		HomeItem o = null;
		try {
			// super.clone is shallow, so likeList, cmtList and the span objects themselves are
			// shared with the original.
			o = (HomeItem) super.clone();
			// The view-state arrays are copied, so setters on the copy leave the original as it is.
			o.mCmtSpan = mCmtSpan.clone();
			o.mCmtDesc = mCmtDesc.clone();
			o.mVisibleCmt = mVisibleCmt.clone();
			o.mLikeVisible = mLikeVisible.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
		if (isLiked) {
			mLikeIconID = R.drawable.like;
		} else {
			mLikeIconID = R.drawable.like_icon_nor;
		}
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
		// Reset on every call so that lowering the count below six hides the more indicator again.
		mMoreVisible = View.GONE;
		// Zero likes shows the R.string.main_like text instead of a number and hides all five
		// slots.
		if (likeCount == 0) {
			mCountText = LikesApp
					.getInstance()
					.getApplicationContext()
					.getString(R.string.main_like);
			mLikeVisible[4] = mLikeVisible[3] = mLikeVisible[2] = mLikeVisible[1] = mLikeVisible[0] = View.GONE;
		} else {
			if (likeCount > 5) {
				mMoreVisible = View.VISIBLE;
			}	
			if (likeCount >= 1000) {
				// Counts from 1000 up are shown in thousands with one decimal: 1500 gives "1.5K".
				// The default locale picks the decimal separator.
				String strCount = String.format("%.1f", likeCount / 1000.0);
				mCountText = strCount + "K";
			} else {
				mCountText = String.valueOf(likeCount);
			}
			mLikeVisible[4] = mLikeVisible[3] = mLikeVisible[2] = mLikeVisible[1] = mLikeVisible[0] = View.VISIBLE;
			// hide the avatar slots that have no like, starting from the last one
			if (likeCount <= 4) {
				// Example: likeCount 3 gives diff 2, which hides slots 4 and 3 and leaves 0 to 2
				// visible; likeCount 5 skips this step and keeps all five.
				int diff = 5 - likeCount;
				for (int i = 4; diff > 0; i--, diff--) {
					mLikeVisible[i] = View.GONE;
				}
			}
		}
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTime() {
		return time;
	}
	
	public String getTimeSpan() {
		return timeSpan;
	}

	public void setTime(String time) {
		this.time = time;
		// timeSpan is recomputed from the raw time on each call, so the two fields stay paired.
		this.timeSpan = ActivityUtils.formatTimeSpan(time);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
		if (TextUtils.isEmpty(location)) {
			mGPSVisible = View.GONE;
		} else {
			mGPSVisible = View.VISIBLE;
		}
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
		if (followed) {
			mFollowID = R.drawable.focus_btn_sel;
		} else {
			mFollowID = R.drawable.btn_follow;
		}
	}

	public int getFollowID() {
		return mFollowID;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
		if (TextUtils.isEmpty(desc)) {
			mDescVisible = View.GONE;
		} else {
			mDescVisible = View.VISIBLE;
		}
	}

	public List<HomeLikeItem> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<HomeLikeItem> likeList) {
		this.likeList = likeList;
	}

	public List<CommentItem> getCmtList() {
		return cmtList;
	}

	public void setCmtList(List<CommentItem> cmtList) {
		
		this.cmtList = cmtList;
		// A null list leaves the comment rows, spans and texts from earlier calls unchanged.
		if (cmtList != null)
		{
			// This branch reads entries 0 and 1, so the list must hold at least two comments
			// whenever cmtCount is 2 or more.
			if (cmtCount >= 2)
			{
				mVisibleCmt[2] = mVisibleCmt[1] = mVisibleCmt[0] = View.VISIBLE;
				mCmtSpan[0] = constructNickSpan(cmtList.get(0));
				mCmtDesc[0] = cmtList.get(0).getDesc();
				mCmtDesc[1] = cmtList.get(1).getDesc();
				mCmtSpan[1] = constructNickSpan(cmtList.get(1));
				if (cmtCount == 2)
				{
					mVisibleCmt[2] = View.GONE;
				}
			}
			else if (cmtCount == 1)
			{
				// With one comment only row 0 is shown, and slot 1 of the span and text arrays
				// keeps any earlier value.
				mCmtDesc[0] = cmtList.get(0).getDesc();
				mCmtSpan[0] = constructNickSpan(cmtList.get(0));
				mVisibleCmt[0] = View.VISIBLE;
				mVisibleCmt[2] = mVisibleCmt[1] = View.GONE;
			}
			else
			{
				mVisibleCmt[2] = mVisibleCmt[1] = mVisibleCmt[0] = View.GONE;
			}
		}
	}
	
	public SpannableString constructNickSpan(CommentItem comment) {
		String strName = comment.getNick();
		// Builds "nick：" with a full-width colon. The clickable span covers only the nick, not the
		// colon.
		SpannableString nickSpan = new SpannableString(strName + "\uff1a");
		UserClickableSpan userSpan = new UserClickableSpan(comment.getNick(), comment.getUid());
		nickSpan.setSpan(userSpan, 0, comment.getNick().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return nickSpan;
	}
}
