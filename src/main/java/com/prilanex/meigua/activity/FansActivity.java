/*
 * Shows a paged, pull-to-refresh list of users tied to a given uid, in one of three modes chosen
 * by the MODE extra: users who liked, fans, or followed users. LoadFansTask fetches the current
 * page through the ServerApi call matching the mode and fills UserItemAdapter on the main thread.
 * page and hasMore are shared fields that the task reads and writes. The loading view stands in as
 * the list's empty view until items arrive.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.UserItemAdapter;
import com.prilanex.meigua.data.pojo.UserItem;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.ui.LoadingView;

import java.util.List;

public class FansActivity extends BaseActivity {

	/**
	 * Values of the MODE extra; each one selects a title and a ServerApi call.
	 */
	public static final int MODE_LIKE = 0;// 爱要你
	public static final int MODE_FANS = 1;// 粉丝
	public static final int MODE_FOLLOW = 2;// 关注

	private PullToRefreshListView listView;
	private TextView titleText;
	private String title;
	private String uid;
	private int mode;
	UserItemAdapter adapter;
	LoadingView loadingView;
	private final Handler handler = new Handler();
	/**
	 * 1-based page that the next LoadFansTask requests; page 1 replaces the adapter's contents.
	 */
	int page = 1;
	boolean hasMore = false;
	Runnable refreshRunnable = new FansUpdateRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_home_fans);

		listView = (PullToRefreshListView) this.findViewById(R.id.fans_listview);
		listView.setOnRefreshListener(new FansPullRefreshListener(this));
		// Add an end-of-list listener
		listView.setScrollingWhileRefreshingEnabled(true);
		listView.setOnLastItemVisibleListener(new FansPullLoadListener(this));
		titleText = (TextView) this.findViewById(R.id.header_title);

		Intent intent = this.getIntent();

		// The intent must carry extras. UID names the user whose list is loaded, and TITLE fills
		// the fans and follow titles.
		title = intent.getExtras().getString("TITLE");
		uid = intent.getExtras().getString("UID");
		mode = intent.getExtras().getInt("MODE");

		if (mode == MODE_LIKE) {
			titleText.setText(this.getString(R.string.main_like));
		}
		else if (mode == MODE_FANS) {
			titleText.setText(this.getString(R.string.guy_fans, title));
		}
		else if (mode == MODE_FOLLOW) {
			titleText.setText(this.getString(R.string.guy_follow, title));
		}

		Button topBack = (Button) findViewById(R.id.btn_back_do);
		topBack.setOnClickListener(new FansCloseClickListener(this));

		ListView actualListView = listView.getRefreshableView();
		adapter = new UserItemAdapter(this);
		actualListView.setAdapter(adapter);

		loadingView = new LoadingView(this);
		loadingView.setMessage(R.string.ui_loading);
		listView.setEmptyView(loadingView.getView());

		new LoadFansTask().execute();
	}

	/**
	 * Fetches the current page in the background and leaves every adapter change to onPostExecute,
	 * which runs on the main thread.
	 */
	class LoadFansTask extends AsyncTask<Void, Void, Void> {
		private List<UserItem> loaded;
		private boolean firstPage;

		public LoadFansTask() {
		}

		@Override
		protected Void doInBackground(Void... v) {
			synchronized (this) {
				String result = null;
				// A mode outside the three constants leaves result null, so nothing loads.
				if (mode == MODE_LIKE) {
					result = ServerApi.allLoveUser(GlobalState.userId, uid, page);
				}
				else if (mode == MODE_FANS) {
					result = ServerApi.findUserFollowByUser(GlobalState.userId, uid, page);
				}
				else if (mode == MODE_FOLLOW) {
					result = ServerApi.findUserFollowByMe(GlobalState.userId, uid, page);
				}
				// A null or empty response leaves hasMore as it was; a response with no users sets
				// it to false.
				if (result != null && result.length() > 0) {
					List<UserItem> users;
					users = JSONHelper.checkUserInfo(result);
					if (users != null && users.size() > 0) {
						// onPostExecute puts them in the adapter on the main thread.
						loaded = users;
						firstPage = page == 1;
						hasMore = true;
					}
					else {
						hasMore = false;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (loaded != null) {
				// For example, page 1 with results clears the adapter and then adds them, while
				// page 2 appends. With no results the adapter is left untouched.
				if (firstPage)
					adapter.clear();
				for (UserItem userItem : loaded) {
					adapter.addItem(userItem);
				}
			}
			// Both calls run whether or not anything loaded, so the refresh indicator is ended on
			// every outcome.
			handler.post(refreshRunnable);
			listView.onRefreshComplete();
		}

	}
}
