/*
 * Shows one activity post held in GlobalState.activityItem, with its image, text, author,
 * location, likers and comments, and lets the user follow the author, comment and share. onCreate
 * binds the views and fills them at once unless the ISEMPTY extra is set. It then starts
 * LoadDetailTask. That task fetches the item when needed, the missing likers and the comments on a
 * worker thread, then swaps the comments in on the main thread and posts updateRunnable. Server
 * replies arrive in onResult, which branches on pendingOperation. Comment-count changes are
 * written back to GlobalState.activityItem and to the matching AppCache home item.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.CommentItemAdapter;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.CommentItem;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.UserItem;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.HeaderImageView;
import com.prilanex.meigua.ui.LoadingDialog;
import com.prilanex.meigua.ui.ResizableImageView;
import com.prilanex.meigua.ui.RoundImageView;
import com.prilanex.meigua.ui.SharePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DetailActivity extends BaseActivity implements
		View.OnClickListener, LikeAvatarBinder.FollowCallback {

	private TextView titleText;
	ResizableImageView activityImage;
	private TextView descText;

	CommentItemAdapter commentAdapter;
	private LinkedList<CommentItem> commentList;

	TextView likeButton;
	private RoundImageView avatarView;
	private TextView nickText;
	private TextView timeText;
	private TextView locationText;
	private TextView followButton;

	EditText commentInput;
	private RelativeLayout moreLayout;
	TextView likeCountText;
	private TextView commentCountText;
	private LinearLayout rootLayout;
	RelativeLayout inputLayout;
	/**
	 * Five slots, filled in onCreate so that index n holds home_like_avatar0(n+1); they are handed
	 * to LikeAvatarBinder together with moreLayout.
	 */
	private HeaderImageView[] likeAvatars = new HeaderImageView[5];

	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Set from the ISEMPTY extra. When true, the views are not filled up front, and LoadDetailTask
	 * fetches the item by its id before anything else.
	 */
	boolean isEmptyExtra = false;
	/**
	 * Set only by LoadDetailTask, when the fetched detail parsed into a non-null item.
	 */
	boolean detailLoaded = false;

	boolean isOwnActivity = false;
	boolean loadFinished = false;
	boolean replyMode = false;
	/**
	 * Names the server request in flight. onResult reads it to pick a branch, and any value other
	 * than the follow and delete operations is handled as a comment post.
	 */
	ServerHelper.Operation pendingOperation = ServerHelper.Operation.OP_None;
	String replyToUid;
	int inputLayoutTop;

	/** 主界面代码开始 */

	final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	SharePopupWindow shareDialog;
	LoadingDialog loadingDialog;

	@Override
	public void onClick(View v) {
		// Only the author avatar and the follow button use this listener; other taps go to
		// itemClickListener.
		switch (v.getId()) {
		case R.id.riv_detail_icon:
			// The author is handed to CenterActivity in GlobalState.likeItem, not in the Intent,
			// built from the activity's uid, nick and avatar url.
			HomeLikeItem hli = new HomeLikeItem();
			hli.setUid(GlobalState.activityItem.getUid());
			hli.setNick(GlobalState.activityItem.getNick());
			hli.setHead(GlobalState.activityItem.getAvatarUrl());
			GlobalState.likeItem = hli;
			startActivity(new Intent(this, CenterActivity.class));
			break;
		case R.id.tv_detail_follow:
			// Passes the current followed flag, so a followed author is unfollowed and an
			// unfollowed one is followed.
			toggleFollow(GlobalState.activityItem.isFollowed(),
					GlobalState.activityItem.getUid());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_home_detail);

		rootLayout = (LinearLayout) findViewById(R.id.traceroute_rootview);
		rootLayout.setOnClickListener(new CommentInputClickListener(this));

		inputLayout = (RelativeLayout) findViewById(R.id.rl_homedetail_inputlayout);

		titleText = (TextView) findViewById(R.id.center_title);
		activityImage = (ResizableImageView) findViewById(R.id.main_activity);
		descText = (TextView) findViewById(R.id.home_desc);
		likeButton = (TextView) findViewById(R.id.main_like);
		avatarView = (RoundImageView) findViewById(R.id.riv_detail_icon);
		nickText = (TextView) findViewById(R.id.tv_detail_nick);
		timeText = (TextView) findViewById(R.id.tv_detail_time);
		locationText = (TextView) findViewById(R.id.tv_detail_location);
		followButton = (TextView) findViewById(R.id.tv_detail_follow);

		avatarView.setOnClickListener(this);
		followButton.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so clicking is switched off afterwards.
		// fillDetailViews turns it back on once the item has been shown, so onClick cannot read
		// GlobalState.activityItem before then.
		followButton.setClickable(false);

		likeAvatars[4] = (HeaderImageView) findViewById(R.id.home_like_avatar05);
		likeAvatars[3] = (HeaderImageView) findViewById(R.id.home_like_avatar04);
		likeAvatars[2] = (HeaderImageView) findViewById(R.id.home_like_avatar03);
		likeAvatars[1] = (HeaderImageView) findViewById(R.id.home_like_avatar02);
		likeAvatars[0] = (HeaderImageView) findViewById(R.id.home_like_avatar01);

		commentInput = (EditText) findViewById(R.id.comment_msg);
		moreLayout = (RelativeLayout) findViewById(R.id.home_more);

		ListView commentListView = (ListView) findViewById(R.id.list_comments);
		View commentLayout = findViewById(R.id.home_comment);
		commentCountText = (TextView) commentLayout
				.findViewById(R.id.xSettingsTxt);

		// 配置需要分享的相关平台
		configPlatforms();

		// The adapter keeps this same list instance, so later loads change its contents rather
		// than assigning a new list.
		commentList = new LinkedList<CommentItem>();
		commentAdapter = new CommentItemAdapter(this, commentList);
		commentListView.setAdapter(commentAdapter);

		ActivityUtils.setClick(findViewById(R.id.btn_chat_send), itemClickListener);
		ActivityUtils.setClick(findViewById(R.id.home_like_avatar01), itemClickListener);
		ActivityUtils.setClick(findViewById(R.id.home_like_avatar02), itemClickListener);
		ActivityUtils.setClick(findViewById(R.id.home_like_avatar03), itemClickListener);
		ActivityUtils.setClick(findViewById(R.id.home_like_avatar04), itemClickListener);
		ActivityUtils.setClick(findViewById(R.id.home_like_avatar05), itemClickListener);

		likeCountText = (TextView) moreLayout.findViewById(R.id.like_count);

		View secretButton = findViewById(R.id.home_secret);

		// getExtras is null when the starter sent no extras, and isEmptyExtra then stays false.
		if (getIntent() != null && getIntent().getExtras() != null)
			isEmptyExtra = getIntent().getExtras().getBoolean("ISEMPTY");
		// Shows the cached item immediately. With ISEMPTY set or no item, the views wait for the
		// background load.
		if (!isEmptyExtra && GlobalState.activityItem != null)
			fillDetailViews();

		new LoadDetailTask(this).execute();

		ActivityUtils.setClick(findViewById(R.id.btn_back_do), itemClickListener);
		ActivityUtils.setClick(findViewById(R.id.home_share), itemClickListener);
		ActivityUtils.setClick(likeButton, itemClickListener);
		ActivityUtils.setClick(commentLayout, itemClickListener);
		ActivityUtils.setClick(secretButton, itemClickListener);
		ActivityUtils.setClick(findViewById(R.id.btn_impeach), itemClickListener);
		ActivityUtils.setClick(moreLayout, itemClickListener);

		// 显示读取详情进度条
		showProgress();
		ScrollView scrollView = (ScrollView) findViewById(R.id.pull_refresh_scrollview);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(
				new DetailScrollListener(this));
		commentListView
				.setOnItemClickListener(new CommentItemClickListener(this));

	}

	/**
	 * Field initialisers run before onCreate, so this listener, the handler and updateRunnable
	 * already exist when onCreate and the task use them, even though they are declared further
	 * down.
	 */
	private View.OnClickListener itemClickListener = new DetailClickListener(this);

	/**
	 * Expects a non-null GlobalState.activityItem, as onCreate checks before calling.
	 */
	final void fillDetailViews() {
		descText.setVisibility(GlobalState.activityItem.getDescVisible());
		descText.setText(GlobalState.activityItem.getDesc());
		// A zero count leaves the label's layout text in place instead of showing 0.
		if (GlobalState.activityItem.getCmtCount() > 0)
			this.commentCountText.setText(String.valueOf(GlobalState.activityItem.getCmtCount()));
		
		ImageLoader.getInstance().displayImage(GlobalState.activityItem.getActivityUrl(), activityImage,
				GlobalState.homeImageOptions);

		LikeAvatarBinder.bindLikeAvatars(GlobalState.activityItem, likeAvatars, moreLayout,
				GlobalState.activityItem.getLikeList());
		likeButton.setBackgroundResource(GlobalState.activityItem.getLikeIconID());
		likeCountText.setText(GlobalState.activityItem.getCountText());

		ImageLoader.getInstance().displayImage(GlobalState.activityItem.getAvatarUrl(), avatarView,
				GlobalState.headImageOptions);
		String nick = GlobalState.activityItem.getNick();
		// A null or empty nick shows as an empty string; otherwise surrounding spaces are trimmed.
		nickText.setText(TextUtils.isEmpty(nick) ? "" : nick.trim());
		timeText.setText(ActivityUtils.formatTime(GlobalState.activityItem
				.getTime()));
		String location = GlobalState.activityItem.getLocation();
		// With no location, the pin icon is hidden as well as the text cleared.
		if (TextUtils.isEmpty(location)) {
			locationText.setText("");
			findViewById(R.id.iv_detail_locationicon).setVisibility(View.GONE);
		} else {
			locationText.setText(location.trim());
		}

		followButton.setBackgroundResource(GlobalState.activityItem
				.getFollowID());

		// Only from here on can the follow button trigger onClick.
		followButton.setClickable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Sina SSO handler registered in configPlatforms finishes its login from this result.
		// Request codes with no registered handler are ignored.
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs up to three requests in sequence on a worker thread. The item and its like list are
	 * written straight into GlobalState.activityItem, and only the comment list is left for
	 * onPostExecute to apply.
	 */
	private class LoadDetailTask extends AsyncTask<Integer, Integer, Void> {
		private List<CommentItem> loadedComments;

		public LoadDetailTask(Activity activity) {
		}

		@SuppressLint("SimpleDateFormat")
		protected Void doInBackground(Integer... params) {
			synchronized (this) {
				String response;

				// With ISEMPTY set, an empty reply ends the task before likers or comments are
				// requested. onPostExecute still runs, with loadedComments null.
				if (isEmptyExtra) {
					response = ServerApi.activityInfo(GlobalState.userId,
							GlobalState.activityItem.getActivityId());
					if (response == null || response.length() <= 0) {
						return null;
					}
					final HomeItem item = JSONHelper
							.parseHomeItemForDetail(response);
					// An unparsable reply leaves the previous GlobalState.activityItem in place
					// and detailLoaded false.
					if (item != null) {
						GlobalState.activityItem = item;
						detailLoaded = true;
					}
				}

					// Likers are fetched only when the count says there are some but none came
					// with the item, for example likeCount 3 with a null list.
					if (GlobalState.activityItem.getLikeCount() > 0
							&& (GlobalState.activityItem.getLikeList() == null || GlobalState.activityItem
									.getLikeList().size() <= 0)) {
						response = ServerApi.allLoveUser(GlobalState.userId,
								GlobalState.activityItem.getActivityId(), 1);
						if (!TextUtils.isEmpty(response)) {
							final List<UserItem> items = JSONHelper
									.checkUserInfo(response);
							// Each UserItem is copied into a HomeLikeItem with its avatar, nick
							// and uid. An empty or failed parse leaves the existing like list as
							// it was.
							if (items != null && items.size() > 0) {
								List<HomeLikeItem> likeList = new ArrayList<HomeLikeItem>();
								for (final UserItem item : items) {
									HomeLikeItem homeLikeItem = new HomeLikeItem();
									homeLikeItem.setHead(item.getAvatarUrl());
									homeLikeItem.setNick(item.getNick());
									homeLikeItem.setUid(item.getUid());
									likeList.add(homeLikeItem);
								}
								GlobalState.activityItem.setLikeList(likeList);
							}
						}
					}

				// comment
				response = ServerApi.activityCmtList(GlobalState.activityItem
						.getActivityId());
				// A non-empty reply always creates loadedComments, even when parsing yields null,
				// so the shown list is then cleared. An empty reply leaves loadedComments null,
				// and the current comments stay.
				if (response != null && response.length() > 0) {
					final List<CommentItem> items = JSONHelper
							.checkComments(response);
					loadedComments = new ArrayList<CommentItem>();
					if (items != null) {
						for (final CommentItem item : items) {
							loadedComments.add(item);
						}
					}
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// The fetched comments replace the adapter's list here, on the main thread.
			if (loadedComments != null) {
				// Clearing and refilling keeps the adapter's list instance intact.
				commentList.clear();
				commentList.addAll(loadedComments);
			}
			// Posted rather than run directly, so it runs after this callback returns.
			handler.post(updateRunnable);
			super.onPostExecute(result);
		}
	}

	Runnable updateRunnable = new DetailRefreshTask(this);

	/** 配置要分享的相关平台 */
	private void configPlatforms() {
		// 添加微信、微信朋友圈平台
		addWXPlatform();

		shareService.getConfig().setSsoHandler(new com.umeng.socialize.sso.SinaSsoHandler());
	}

	/**
	 * 添加微信平台分享
	 */
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = LikesApp.WXAppID;
		String appSecret = LikesApp.WXAppSecret;
		// 添加微信平台
		com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
				this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		com.umeng.socialize.weixin.controller.UMWXHandler wxCircleHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
				this, appId, appSecret);
		// The same credentials build a second handler that setToCircle(true) points at the WeChat
		// circle (Moments), so both share targets are registered.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	View.OnClickListener clickListener = new DetailMenuClickListener(this);

	// 分享结果回调
	SocializeListeners.SnsPostListener shareListener = new DetailShareListener(this);

	/** 主界面代码结束 */

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onResult(boolean success, String result) {
		if (success) {
			// err is read for every successful reply, but only the comment branch checks it.
			final int err = JSONHelper.getSuccessError(result);
			if (pendingOperation == ServerHelper.Operation.OP_UndoFollow
					|| pendingOperation == ServerHelper.Operation.OP_DoFollow) {
				this.hideProgress();

				// 返回消息解析
				int relationType = JSONHelper.getFollowStatus(result);
				// Any other relation type leaves the followed flag and the button unchanged,
				// though the progress was already hidden.
				if (relationType == JSONHelper.FOLLOWED) {
					GlobalState.activityItem.setFollowed(true);
					followButton.setBackgroundResource(GlobalState.activityItem
							.getFollowID());
				} else if (relationType == JSONHelper.UNFOLLOWED) {
					GlobalState.activityItem.setFollowed(false);
					followButton.setBackgroundResource(GlobalState.activityItem
							.getFollowID());
				}
			} else if (pendingOperation == ServerHelper.Operation.OP_DeleteAID) {
				// Drops the deleted activity from the app cache before closing this screen.
				AppCache.removeActivity(GlobalState.activityItem
						.getActivityId());
				finish();
			} else {
				// A posted comment is added locally instead of reloading the list. Its text is
				// read back from commentInput, so the input must still hold what was sent until
				// this reply arrives.
				if (err == JSONHelper.CODE_SUCCESS) {
					final CommentItem cItem = new CommentItem();
					cItem.setAvatarUrl(GlobalState.headUrl);
					cItem.setDesc(commentInput.getText().toString());
					cItem.setNick(GlobalState.nick);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// The time comes from the device clock, formatted with the pattern yyyy-MM-dd
					// HH:mm:ss.
					cItem.setTime(dateFormat.format(new Date()));
					cItem.setUid(GlobalState.userId);
					commentAdapter.add(cItem);
					commentAdapter.notifyDataSetChanged();
					Toast.makeText(this, R.string.tip_comment_ok,
							Toast.LENGTH_SHORT).show();
					commentInput.setText("");
					// For example, a count of 3 becomes 4, is shown as "4", and the same 4 is
					// written to the home list's copy of this activity.
					GlobalState.activityItem.setCmtCount(GlobalState.activityItem.getCmtCount() + 1);
					this.commentCountText.setText(String.valueOf(GlobalState.activityItem.getCmtCount()));
					updateCommentCount(GlobalState.activityItem.getActivityId(), GlobalState.activityItem.getCmtCount());
				} else if (err == JSONHelper.CODE_ERROR_REPEAT) {
					Toast.makeText(this, R.string.tip_comment_repeat,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// On failure, the toast depends on which request was pending; any unmatched operation
			// is reported as a comment error.
			if (pendingOperation == ServerHelper.Operation.OP_UndoFollow
					|| pendingOperation == ServerHelper.Operation.OP_DoFollow) {
				this.hideProgress();
				showToast(getString(R.string.tip_update_info_error));
			} else if (pendingOperation == ServerHelper.Operation.OP_DeleteAID) {
				Toast.makeText(this, R.string.tip_delete_aid_error,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.tip_comment_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Scans AppCache.homeItems linearly by activity id. The first match gets the new count and the
	 * home fragment is refreshed; with no match, nothing changes.
	 */
	private void updateCommentCount(String strActivityId, int nCount) {
		for (HomeItem item : AppCache.homeItems) {
			if (item.getActivityId().contentEquals(strActivityId)) {
				item.setCmtCount(nCount);

				// 刷新首页Fragment，显示评论数目的变化
				AppCache.homeFragment.refreshAdapter();
				break;
			}
		}
	}

	@Override
	public void onComplete() {
		LikeAvatarBinder.bindLikeAvatars(GlobalState.activityItem, likeAvatars, moreLayout,
				GlobalState.activityItem.getLikeList());
	}

	// 关注或取消关注
	private void toggleFollow(final boolean follow, final String uid) {
		// Without a network, only a toast is shown, and pendingOperation keeps its previous value.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			this.showProgress();
			// The listener and pendingOperation are set before the request, so that onResult
			// reaches this activity and takes the follow branch when the reply comes.
			ServerHelper.getInstance().listener = this;
			if (follow) {
				pendingOperation = ServerHelper.Operation.OP_UndoFollow;
				ServerHelper.getInstance().undoFollow(GlobalState.userId, uid);
			} else {
				pendingOperation = ServerHelper.Operation.OP_DoFollow;
				ServerHelper.getInstance().doFollow(GlobalState.userId, uid);
			}
		} else {
			this.showToast(getString(R.string.network_unavailable));
		}

	}
}
