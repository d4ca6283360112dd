/*
 * Shows the current user's profile tab: header fields, follower and following counts, and a grid
 * of the user's own activities inside a pull-to-refresh scroll view. LoadActivitiesTask fetches
 * the user details and a page of activities in the background, merges the page into items (the
 * list the adapter shows) in onPostExecute, then posts refreshRunnable, which updates the header,
 * the empty image and the loading dialog. dataChanged and userDetails are the state shared with
 * that runnable. Gender, intro and location are first filled from stored preferences in onStart
 * and are later overwritten from userDetails.
 */
package com.prilanex.meigua.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.SelfAdapter;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.UserDetails;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.prefs.AvatarCacheManager;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.ui.RoundImageView;
import com.prilanex.meigua.binding.ActivityUtils;

import java.util.LinkedList;
import java.util.List;

public class SelfFragment extends Fragment {

	View rootView;
	SelfAdapter adapter;
	TextView genderView, introView, fansCountView, mediaCountView, followCountView;
	private TextView locationView, titleView;
	private RoundImageView avatarView;
	private LinkedList<HomeItem> items;
	private GridView gridView;
	PullToRefreshScrollView refreshView;
	private String gender, intro, location;
	/**
	 * Used only to post refreshRunnable from onPostExecute, so the header and empty-state update
	 * runs as a separate message after the merge.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set by LoadActivitiesTask when a page had items; SelfRefreshRunnable notifies the adapter
	 * only when it is true and then resets it.
	 */
	boolean dataChanged = false;
	/**
	 * Non-null only between showLoading and hideLoading; a pull refresh never creates one, so
	 * hideLoading then does nothing.
	 */
	private Dialog loadingDialog = null;
	UserDetails userDetails;
	private SelfClickListener clickListener = new SelfClickListener();
	/**
	 * At 0, SelfRefreshRunnable sizes the empty image to fill the space below the header when the
	 * grid has no items.
	 */
	int emptyLayoutMode = 0;
	ImageView emptyImage;
	Runnable refreshRunnable = new SelfRefreshRunnable(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; every view lookup in this fragment goes through rootView.
		rootView = View.inflate(getActivity(), R.layout.frm_me, null);
		bindClick(R.id.btn_setting);
		Button btnDo = (Button) rootView.findViewById(R.id.btn_back_do);
		btnDo.setVisibility(View.GONE);

		bindClick(R.id.self_follow);
		bindClick(R.id.self_fans);

		titleView = (TextView) rootView.findViewById(R.id.self_title);
		if (GlobalState.nick != null && GlobalState.nick.length() > 0) {
			titleView.setText(GlobalState.nick);
		}

		refreshView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pull_refresh_scrollview);
		refreshView.setOnRefreshListener(new SelfRefreshListener(this));
		gridView = (GridView) rootView.findViewById(R.id.list_self);
		items = new LinkedList<HomeItem>();
		adapter = new SelfAdapter(getActivity(), items);
		gridView.setAdapter(adapter);
		// The first load runs in refresh mode with an empty list, so no lastTime is sent; unlike
		// refresh(), it shows no loading dialog.
		new LoadActivitiesTask().execute(true);

		emptyImage = (ImageView) rootView.findViewById(R.id.center_empty);
		
		return rootView;
	}

	/**
	 * Explicit reload: it shows the loading dialog, and refreshRunnable dismisses it when the task
	 * finishes.
	 */
	public void refresh() {
		showLoading();
		new LoadActivitiesTask().execute(true);
	}
	
	protected void showLoading() {
		loadingDialog = ActivityUtils.createLoadingDialog(getActivity());
		loadingDialog.show();
	}
	
	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}

	public void release() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views are looked up again on each start; the stored gender, intro and location shown
		// here are replaced by server values once refreshRunnable sees userDetails.
		locationView = (TextView) rootView.findViewById(R.id.location);
		genderView = (TextView) rootView.findViewById(R.id.gender);
		introView = (TextView) rootView.findViewById(R.id.intro);
		fansCountView = (TextView) rootView.findViewById(R.id.self_fans_count);
		mediaCountView = (TextView) rootView.findViewById(R.id.self_media_count);
		followCountView = (TextView) rootView
				.findViewById(R.id.self_follow_count);
		avatarView = (RoundImageView) rootView
				.findViewById(R.id.btn_avartar);
		AvatarCacheManager.loadAvatar(
				GlobalState.headUrl,
				avatarView);
		gender = PreferenceManager.getInstance()
				.getString("Key_SetGender");
		intro = PreferenceManager.getInstance()
				.getString("Key_SetIntro");
		location = PreferenceManager.getInstance()
				.getString("Key_SetLocation");
		genderView.setText(ActivityUtils.genderText(gender));
		introView.setText(intro);
		locationView.setText(location);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the nick, trimmed, on each resume so a change to GlobalState.nick shows up; a
		// null or empty nick leaves the old title.
		if (!TextUtils.isEmpty(GlobalState.nick)) {
			titleView.setText(GlobalState.nick.trim());
		}
		com.umeng.analytics.MobclickAgent.onPageStart(getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getName());
	}

	private void bindClick(int viewId) {
		rootView.findViewById(viewId).setOnClickListener(clickListener);
	}

	/**
	 * Removes the first item whose activity id equals activityId and refreshes the grid; the break
	 * is needed because removing from a LinkedList inside a for-each makes the next iteration
	 * throw ConcurrentModificationException.
	 */
	public void removeActivity(String activityId) {
		if (items == null || items.size() <= 0) {
			return;
		}
		for (HomeItem item : items) {
			if (item.getActivityId().contentEquals(activityId)) {
				items.remove(item);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Routes clicks from the bound header views; follow and fans both open FansActivity with the
	 * user's nick as TITLE and id as UID, and differ only in MODE 2 versus 1.
	 */
	class SelfClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_setting:
				ActivityUtils
						.startActivity(getActivity(), SettingActivity.class);
				break;

			case R.id.btn_back_do:
				getActivity().finish();
				break;

			case R.id.self_follow:
				Intent intent = new Intent().setClass(getActivity(), FansActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Bundle bundle = new Bundle();// 存放数据
				bundle.putString("TITLE",
						GlobalState.nick);
				bundle.putString("UID", GlobalState.userId);
				bundle.putInt("MODE", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				// Slides the new screen in from the right; the NO_ANIMATION flag has already
				// suppressed the default transition.
				getActivity().overridePendingTransition(
								R.anim.activity_in_from_right,
								R.anim.activity_out_to_left);
				break;
				
			case R.id.self_fans:
				Intent fansIntent = new Intent().setClass(getActivity(), FansActivity.class);
				fansIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Bundle fansBundle = new Bundle();// 存放数据
				fansBundle.putString("TITLE",
						GlobalState.nick);
				fansBundle.putString("UID", GlobalState.userId);
				fansBundle.putInt("MODE", 1);
				fansIntent.putExtras(fansBundle);
				startActivity(fansIntent);
				getActivity().overridePendingTransition(
								R.anim.activity_in_from_right,
								R.anim.activity_out_to_left);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One-shot task. A true argument selects refresh mode, which pages from the first item's time;
	 * false selects load-more mode, which pages from the last item's time and appends.
	 */
	class LoadActivitiesTask extends AsyncTask<Boolean, Void, Void> {
		// Fetched here off the main thread; items, the adapter's list, changes in onPostExecute.
		private List<HomeItem> fetched;
		private boolean refreshMode, dataDirty;

		@Override
		protected Void doInBackground(Boolean... refresh) {
			// for user information
			String json = ServerApi.userInfoByUser(
					GlobalState.userId,
					GlobalState.userId);
			userDetails = JSONHelper.checkUserDetails(json);

			refreshMode = refresh[0];
			// Paging cursor: an empty list sends null, a refresh sends the first item's time, and
			// a load-more sends the last item's time.
			int preCount = items.size();
			String lastTime = null;
			if (preCount > 0) {
				if (refreshMode) {
					lastTime = items.get(0).getTime();
				} else {
					lastTime = items.get(preCount - 1).getTime();
				}
			}
			// get my activities
			json = ServerApi.fetchUserActivity(
					GlobalState.userId, lastTime, refreshMode);
			// A null or empty response leaves fetched null and dataChanged as it was, so
			// onPostExecute adds nothing.
			if (json != null && json.length() > 0) {
				fetched = JSONHelper.checkMyActivity(json);
				if (fetched != null && fetched.size() > 0) {
					if (refreshMode) {
						// check if datadirty==true,need to delete all local
						// data
						dataDirty = JSONHelper.getDataDirty(json);
					}
					dataChanged = true;
				} else {
					dataChanged = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Trace: items [D,E], refresh returns [A,B,C], not dirty: the loop inserts C, then B,
			// then A at index 0, giving [A,B,C,D,E]; if dirty the result is [A,B,C]; a load-more
			// would give [D,E,A,B,C].
			if (fetched != null && fetched.size() > 0) {
				if (refreshMode) {
					if (dataDirty) {
						items.clear();
						for (HomeItem item : fetched) {
							items.add(item);
						}
					} else {
						for (int i = fetched.size() - 1; i >= 0; i--) {
							items.add(0, fetched.get(i));
						}
					}
				} else {
					for (HomeItem item : fetched) {
						items.add(item);
					}
				}
			}
			// The runnable updates the header and empty state even when nothing was fetched;
			// onRefreshComplete then ends the pull indicator.
			handler.post(refreshRunnable);
			refreshView.onRefreshComplete();
		}
	}
}
