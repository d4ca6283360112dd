/*
 * Profile page for the user in GlobalState.likeItem, with follow, chat, fans, following, report
 * and detail actions. onCreate sets this activity as ServerHelper's callback and asks for the
 * follow status, whose reply onResult reads while operation is OP_GetFollow. ActivityLoadTask
 * fetches the user's details and a page of activity items off the UI thread, then merges them into
 * the LinkedList behind the SelfAdapter grid and posts refreshTask. A follow or unfollow goes
 * through LikeAvatarBinder with this as FollowCallback, and onComplete flips the local state.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.binding.FollowManager;
import com.prilanex.meigua.binding.LikeAvatarBinder;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.SelfAdapter;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.UserDetails;
import com.prilanex.meigua.prefs.AvatarCacheManager;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.AvatarMenuDialog;
import com.prilanex.meigua.ui.RoundImageView;

import java.util.LinkedList;
import java.util.List;

public class CenterActivity extends BaseActivity implements
		LikeAvatarBinder.FollowCallback {
	
	/**
	 * Runs with one Boolean: true loads items newer than the first shown, false loads items older
	 * than the last shown.
	 */
	class ActivityLoadTask extends AsyncTask<Boolean, Void, Void> {
		/**
		 * Set on the worker thread and read in finishLoad; null means nothing is merged.
		 */
		private List<HomeItem> loaded;
		private boolean top;
		private boolean dirty;
	
		@Override
		protected Void doInBackground(Boolean... params) {
			// Runs on the background thread, so it must not touch views.
			return loadActivities(params);
		}
	
		@Override
		protected void onPostExecute(Void result) {
			finishLoad(result);
		}
		
		protected Void loadActivities(Boolean... params) {
			boolean fromTop = params[0];
			
			// Details are fetched on every load while detailsLoaded is false.
			if (!detailsLoaded) {
				String detailsData = ServerApi.userInfoByUser(GlobalState.userId,
						GlobalState.likeItem.getUid());
				userDetails = JSONHelper.checkUserDetails(detailsData);
			}
	
			// Cursor time: with items [t3, t2, t1], a top load sends t3 and a bottom load sends
			// t1; an empty list sends null.
			String time = null;
			int size = items.size();
			if (size > 0) {
				if (fromTop) {
					time = items.get(0).getTime();
				} else {
					time = items.get(size - 1).getTime();
				}
			}
	
			String data = ServerApi.fetchUserActivity(GlobalState.likeItem.getUid(), time, fromTop);
			// An empty or null reply leaves hasMore and loaded unchanged.
			if (data != null && data.length() > 0) {
				List<HomeItem> parsed = JSONHelper
						.checkMyActivity(data);
				if (parsed != null) {
					// The list itself changes in finishLoad, on the UI thread.
					loaded = parsed;
					top = fromTop;
					dirty = JSONHelper.getDataDirty(data);
	
					// hasMore is true after any parsed page, even an empty one, and false only
					// when parsing fails.
					hasMore = true;
				} else {
					hasMore = false;
				}
			}
			return null;
		}
		
	
		/**
		 * Runs on the UI thread, the only place items is changed, so the adapter never sees a list
		 * change mid-load.
		 */
		protected void finishLoad(Void result) {
			super.onPostExecute(result);
			if (loaded != null) {
				if (top) {
					// top
					if (dirty) {
						items.clear();
						for (HomeItem r : loaded) {
							items.add(r);
						}
					} else {
						// Inserting from the end at index 0 keeps order: loaded [a, b] before old
						// [c] gives [a, b, c].
						for (int i = loaded.size() - 1; i >= 0; i--) {
							items.add(0, loaded.get(i));
						}
					}
				} else {
					// bottom
					for (HomeItem r : loaded) {
						items.add(r);
					}
				}
			}
			// Runs even when nothing loaded, so the grid is redrawn and the pull spinner always
			// stops.
			handler.post(refreshTask);
			refreshView.onRefreshComplete();
		}
	
	}

	class CenterClickListener implements View.OnClickListener {
		final CenterActivity activity = CenterActivity.this;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_back_do:
				finish();
				break;
				
			case R.id.center_follow:
				// The current following state tells followUser which way to go; onComplete then
				// flips it.
				LikeAvatarBinder.followUser(following, GlobalState.likeItem.getUid(), CenterActivity.this);
				break;
				
			case R.id.center_chat:
				// Ignored until the follow status has come back, since chatWith is given the
				// following flag.
				if (followChecked) {
					FollowManager.getInstance().chatWith(CenterActivity.this, following);
				}
				break;
			case R.id.tv_center_infomation: {
				Intent mIntent = new Intent(CenterActivity.this,
						MyCenterActivity.class);
				mIntent.putExtra("uid", GlobalState.likeItem.getUid());
				startActivity(mIntent);
				overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
			}
				break;
			case R.id.self_follow: {
				Intent intent = new Intent().setClass(CenterActivity.this,
						FansActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Bundle bundle = new Bundle();
				bundle.putString("TITLE",
						GlobalState.likeItem.getNick());
				bundle.putString("UID",
						GlobalState.likeItem.getUid());
				bundle.putInt("MODE", FansActivity.MODE_FOLLOW);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
			}
				break;
			case R.id.self_fans: {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				intent = intent.setClass(CenterActivity.this, FansActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("TITLE",
						GlobalState.likeItem.getNick());
				bundle.putString("UID",
						GlobalState.likeItem.getUid());
				bundle.putInt("MODE", FansActivity.MODE_FANS);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
			}
				break;
			case R.id.btn_impeach: {
				AvatarMenuDialog impeachDialog = new AvatarMenuDialog(
						CenterActivity.this, R.style.CustomPopupDialog,
						R.layout.ui_impeach_guy, getResources().getString(
								R.string.impeach_guy));
				// Both listeners get the dialog so they can close it.
				impeachDialog
						.setConfirmListener(new ImpeachConfirmListener(this,
								impeachDialog));
				impeachDialog
						.setCancelListener(new ImpeachCancelListener(this,
								impeachDialog));
				impeachDialog.show();
			}
				break;
			}
		}
	}

	private final Handler handler = new Handler();
	
	UserDetails userDetails;

	TextView nickView;
	private RoundImageView avatarView;
	private TextView infoView;
	private TextView chatView;
	TextView genderView;

	TextView locationView;
	TextView introView;
	TextView fansCountView;
	TextView mediaCountView;
	TextView followCountView;

	private TextView followButton;
	/**
	 * True while the viewer follows this user; drives the follow button image.
	 */
	private boolean following;

	SelfAdapter adapter;
	private GridView gridView;

	private LinkedList<HomeItem> items;

	PullToRefreshScrollView refreshView;
	private CenterClickListener clickListener;

	boolean hasMore = false;
	int page = 0;

	boolean detailsLoaded = false;

	/**
	 * Tells onResult which request the shared ServerHelper callback is answering.
	 */
	ServerHelper.Operation operation = ServerHelper.Operation.OP_None;

	/**
	 * Set once a follow status reply has been read; gates the chat button.
	 */
	private boolean followChecked = false;

	Runnable refreshTask = new CenterRefreshRunnable(this);

	ImageView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_center);

		clickListener = new CenterClickListener();

		nickView = (TextView) findViewById(R.id.center_title);
		if (GlobalState.likeItem != null) {

			nickView.setText(GlobalState.likeItem.getNick());

		}
		avatarView = (RoundImageView) findViewById(R.id.center_avartar);
		chatView = (TextView) findViewById(R.id.center_chat);
		// Chat is hidden when the profile uid equals GlobalState.userId.
		if(GlobalState.likeItem.getUid().equals(GlobalState.userId))
		{
			chatView.setVisibility(View.GONE);
		}
		genderView = (TextView) findViewById(R.id.center_gender);

		locationView = (TextView) findViewById(R.id.center_location);
		introView = (TextView) findViewById(R.id.center_intro);

		fansCountView = (TextView) findViewById(R.id.center_fans_count);
		mediaCountView = (TextView) findViewById(R.id.center_media_count);
		followCountView = (TextView) findViewById(R.id.center_follow_count);
		infoView = (TextView) findViewById(R.id.tv_center_infomation);
		infoView.setOnClickListener(clickListener);

		// Avatar is loaded from the head URL of GlobalState.likeItem into the round view.
		AvatarCacheManager.loadAvatar(GlobalState.likeItem.getHead(), avatarView);

		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		gridView = (GridView) findViewById(R.id.list_center);

		// Set a listener to be invoked when the list should be refreshed.
		refreshView.setOnRefreshListener(new CenterPullListener(this));

		items = new LinkedList<HomeItem>();
		adapter = new SelfAdapter(this, items);
		gridView.setAdapter(adapter);

		followButton = (TextView) this.findViewById(R.id.center_follow);

		ActivityUtils.setClick(findViewById(R.id.btn_back_do),
				clickListener);
		ActivityUtils.setClick(followButton, clickListener);
		ActivityUtils.setClick(chatView, clickListener);

		ActivityUtils.setClick(findViewById(R.id.center_chat),
				clickListener);
		ActivityUtils.setClick(findViewById(R.id.btn_impeach),
				clickListener);

		ActivityUtils.setClick(findViewById(R.id.self_follow),
				clickListener);
		ActivityUtils.setClick(findViewById(R.id.self_fans),
				clickListener);

		// The callback must be set before the request so the reply reaches onResult.
		ServerHelper.getInstance().callback = this;
		operation = ServerHelper.Operation.OP_GetFollow;
		ServerHelper.getInstance().getFollowStatus(GlobalState.userId, GlobalState.likeItem.getUid());
		// Progress shows while the follow status and first page load.
		this.showProgress();

		// true asks for the newest page first.
		new ActivityLoadTask().execute(true);

		emptyView = (ImageView) findViewById(R.id.center_empty);
	}

	@Override
	public void onResult(boolean result, String message) {
		if (result) {
			if (operation == ServerHelper.Operation.OP_GetFollow) {
				int status = JSONHelper.getFollowStatus(message);
				// Any status other than FOLLOWED or UNFOLLOWED keeps the previous following value
				// but still marks the status as checked.
				if (status != JSONHelper.CODE_ERROR) {
					if (status == JSONHelper.FOLLOWED) {
						following = true;
					} else if (status == JSONHelper.UNFOLLOWED) {
						following = false;
					}
					followButton
							.setBackgroundResource(following ? R.drawable.focus_sel
									: R.drawable.btn_center_follow);
					followChecked = true;
				}
			}
		}
	}

	@Override
	public void onComplete() {
		// Flips local state without re-reading the server.
		following = !following;
		followButton
				.setBackgroundResource(following ? R.drawable.focus_sel
						: R.drawable.btn_center_follow);
	}
}
