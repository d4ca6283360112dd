/*
 * Sends like and follow requests for home feed posts and applies each result locally. Entry points
 * store their context (item, views, uid, callback) in static fields, then send one request with
 * this shared instance as the ServerHelper callback. pendingOperation lets only one request run at
 * a time. onResult reads the same fields to update items, counts, like lists and buttons, refresh
 * the home list and fire the optional FollowCallback once.
 */
package com.prilanex.meigua.binding;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.server.HttpPostTask;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.HeaderImageView;
import com.prilanex.meigua.viewholder.HomeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LikeAvatarBinder implements HttpPostTask.ResultCallback<String> {
	public interface FollowCallback {
		void onComplete();
	}

	private static HomeItem followItem;
	private static HomeItem likedItem;
	private static HomeViewHolder holder;
	private static TextView likeIconView;
	private static TextView likeCountView;
	private static LikeAvatarBinder instance = new LikeAvatarBinder();
	/**
	 * OP_None means idle; it is set just before a request is sent and reset by onResult whether or
	 * not the reply succeeded.
	 */
	private static ServerHelper.Operation pendingOperation = ServerHelper.Operation.OP_None;
	private static boolean refreshList = false;
	private static TextView followButton;
	private static String followUid = null;
	private static FollowCallback followCallback;

	public static void bindLikeAvatars(HomeItem mHomeItem,
			HeaderImageView[] likeAvatars, RelativeLayout moreLayout,
			List<HomeLikeItem> likeList) {
		// Always walks five slots, so likeAvatars and getLikeVisible need five entries. Only slots
		// below getLikeCount get an image and a HomeLikeItem tag, so likeList needs that many
		// entries. With a count of 3, slots 0–2 are loaded and slots 3–4 only get their
		// visibility.
		for (int j = 0; j <= 4; j++) {
			likeAvatars[j].setVisibility(mHomeItem.getLikeVisible()[j]);
			if (j < mHomeItem.getLikeCount()) {
				String imgUrl = likeList.get(j).getHead();
				ImageLoader.getInstance().displayImage(imgUrl, likeAvatars[j],
						GlobalState.headImageOptions);
				likeAvatars[j].setTag(likeList.get(j));
			}
		}

		moreLayout.setVisibility(mHomeItem.getMoreVisible());
	}

	/**
	 * 打开个人中心
	 */
	public static void openCurrentUserCenter(Context act) {
		openCenter(act, GlobalState.activityItem.getAvatarUrl(), GlobalState.activityItem.getNick(),
				GlobalState.activityItem.getUid());
	}

	public static void openCenter(Context act, String head, String nick,
			String uid) {
		// The shared likeItem is created if missing and overwritten with the opened user, so later
		// readers of GlobalState.likeItem see this user.
		if (GlobalState.likeItem == null) {
			GlobalState.likeItem = new HomeLikeItem();
		}
		GlobalState.likeItem.setHead(head);
		GlobalState.likeItem.setNick(nick);
		GlobalState.likeItem.setUid(uid);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClass(act, CenterActivity.class);
		act.startActivity(intent);
		// The transition goes through mainActivity rather than act and is skipped when
		// mainActivity is null.
		if (AppCache.mainActivity != null) {
			AppCache.mainActivity.overridePendingTransition(
					R.anim.activity_in_from_right,
					R.anim.activity_out_to_left);
		}
	}

	public static void followUser(boolean isFollowed, String uid,
			FollowCallback callback) {
		// Item and button are cleared, so onResult only updates home items and calls the callback.
		followItem = null;
		followButton = null;
		followUid = uid;
		followCallback = callback;
		doFollowRequest(isFollowed);
	}

	public static void followFromButton(TextView followBtn,
			boolean isDetailFollowed, String uid) {
		// This path leaves followCallback as it is.
		followItem = null;
		followButton = followBtn;
		followUid = uid;
		doFollowRequest(isDetailFollowed);
	}

	private static void doFollowRequest(boolean isFollowed) {
		// If any request is still pending, nothing is sent, though the caller has already replaced
		// the static fields. isFollowed true means an unfollow.
		if (pendingOperation == ServerHelper.Operation.OP_None) {
			ServerHelper.getInstance().callback = instance;
			if (isFollowed) {
				pendingOperation = ServerHelper.Operation.OP_UndoFollow;
				ServerHelper.getInstance().unfollowUser(GlobalState.userId,
						followUid);
			} else {
				pendingOperation = ServerHelper.Operation.OP_DoFollow;
				ServerHelper.getInstance().followUser(GlobalState.userId, followUid);
			}

		}
	}

	public static void followFromItem(TextView followBtn, HomeItem mHomeItem) {
		followItem = mHomeItem;
		followButton = followBtn;
		followUid = mHomeItem.getUid();
		doFollowRequest(mHomeItem.isFollowed());
	}

	public static void toggleLikeAndRefresh(TextView likeIconView,
			TextView likeCountView, HomeItem mHomeItem, FollowCallback callback) {
		followCallback = callback;
		toggleLike(true, likeIconView, likeCountView, mHomeItem, null);
	}

	public static void toggleLike(boolean refreshList,
			TextView likeIconView, TextView likeCountView, HomeItem mHomeItem,
			HomeViewHolder holder) {
		// Stored before the pending check, so these are overwritten even when no request goes out.
		LikeAvatarBinder.refreshList = refreshList;
		LikeAvatarBinder.likedItem = mHomeItem;
		LikeAvatarBinder.likeIconView = likeIconView;
		LikeAvatarBinder.likeCountView = likeCountView;
		LikeAvatarBinder.holder = holder;

		if (pendingOperation == ServerHelper.Operation.OP_None) {
			ServerHelper.getInstance().callback = instance;

			if (mHomeItem.isLiked()) {
				pendingOperation = ServerHelper.Operation.OP_UndoLike;
				ServerHelper.getInstance().deleteLove(GlobalState.userId,
						mHomeItem.getActivityId());
			} else {
				pendingOperation = ServerHelper.Operation.OP_DoLike;
				ServerHelper.getInstance().loveActivity(GlobalState.userId,
						mHomeItem.getActivityId());
			}
		}
	}

	public static boolean updateFollowState(String uid, boolean isFollowed) {
		// Repaints the last stored follow button, then marks every cached home item whose uid
		// matches exactly (contentEquals is case-sensitive). It returns true if any item matched,
		// and callers then refresh.
		if (followButton != null) {
			followButton
					.setBackgroundResource(isFollowed ? R.drawable.focus_btn_sel
							: R.drawable.btn_follow);
		}

		boolean result = false;
		for (HomeItem mItem : AppCache.homeItems) {
			if (mItem.getUid().contentEquals(uid)) {
				result = true;
				mItem.setFollowed(isFollowed);
			}
		}
		return result;
	}

	private boolean removeLikeFromList(ArrayList<HomeItem> items, String activityId,
			String userId) {
		boolean result = false;
		// Clears liked on the post with this activityId, removes the first like by userId,
		// decrements the count and refreshes. Returning right after remove keeps the for-each from
		// stepping on the changed list, which would throw ConcurrentModificationException. A false
		// result means no like entry was found.
		for (HomeItem mItem : items) {
			if (mItem.getActivityId().contentEquals(activityId)) {
				mItem.setLiked(false);
				if (mItem.getLikeList() != null) {
					for (HomeLikeItem likeItem : mItem.getLikeList()) {
						if (likeItem.getUid().contentEquals(userId)) {
							mItem.getLikeList().remove(likeItem);
							mItem.setLikeCount(mItem.getLikeCount() - 1);
							result = true;

							AppCache.homeFragment.refreshAdapter();
							return result;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onResult(boolean success, String response) {
		// Dispatches on the operation recorded when the request was sent; the reset below frees
		// the guard after every reply, failed ones included.
		if (success) {
			if (pendingOperation == ServerHelper.Operation.OP_UndoFollow) {
				if (followItem != null) {
					followItem.setFollowed(false);
				}

				boolean result = updateFollowState(followUid, false);
				if (result) {
					AppCache.homeFragment.refreshAdapter();
				}

				if (followCallback != null) {
					// Cleared after one call, so a later request without a callback does not fire
					// it again.
					followCallback.onComplete();
					followCallback = null;
				}

			} else if (pendingOperation == ServerHelper.Operation.OP_DoFollow) {
				if (followItem != null) {
					followItem.setFollowed(true);
				}

				boolean result = updateFollowState(followUid, true);
				if (result) {
					AppCache.homeFragment.refreshAdapter();
				}

				if (followCallback != null) {
					followCallback.onComplete();
					followCallback = null;
				}

			} else if (pendingOperation == ServerHelper.Operation.OP_UndoLike) {
				undoLikeLocal();

			} else if (pendingOperation == ServerHelper.Operation.OP_DoLike) {
				doLikeLocal();

			}
		}
		pendingOperation = ServerHelper.Operation.OP_None;
	}

	private void undoLikeLocal() {
		// The count and views are updated before the user's own entry is removed; break stops the
		// loop right after remove.
		likedItem.setLiked(false);
		likedItem.setLikeCount(likedItem.getLikeCount() - 1);

		likeIconView.setBackgroundResource(likedItem.getLikeIconID());
		likeCountView.setText(likedItem.getCountText());

		if (likedItem.getLikeList() != null) {
			for (HomeLikeItem likeItem : likedItem.getLikeList()) {
				if (likeItem.getUid().contentEquals(GlobalState.userId)) {
					likedItem.getLikeList().remove(likeItem);
					break;
				}
			}
		}

		if (refreshList) {
			removeLikeFromList(AppCache.homeItems,
					likedItem.getActivityId(), GlobalState.userId);

			AppCache.homeFragment.refreshAdapter();
		}

		if (holder != null) {
			bindLikeAvatars(likedItem, holder.likeAvatars,
					holder.moreLayout, likedItem.getLikeList());
		}

		if (followCallback != null) {
			followCallback.onComplete();
			followCallback = null;
		}
	}

	private void doLikeLocal() {
		HomeLikeItem loveItem = new HomeLikeItem();
		loveItem.setHead(GlobalState.headUrl);
		loveItem.setNick(GlobalState.nick);
		loveItem.setUid(GlobalState.userId);
		if (likedItem.getLikeList() == null) {
			likedItem.setLikeList(new ArrayList());
		}

		// Inserted at index 0, so the current user fills the first avatar slot.
		likedItem.getLikeList().add(0, loveItem);

		if (refreshList) {
			/** 刷新home List */
			AppCache.homeFragment.refreshAdapter();
		}

		likedItem.setLiked(true);
		likedItem.setLikeCount(likedItem.getLikeCount() + 1);
		likeIconView.setBackgroundResource(likedItem.getLikeIconID());
		likeCountView.setText(likedItem.getCountText());

		if (holder != null) {
			bindLikeAvatars(likedItem, holder.likeAvatars,
					holder.moreLayout, likedItem.getLikeList());
		}

		if (followCallback != null) {
			followCallback.onComplete();
			followCallback = null;
		}
	}

}
