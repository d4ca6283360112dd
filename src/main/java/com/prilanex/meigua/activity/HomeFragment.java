/*
 * Shows the home feed as a pull-to-refresh list, with HomeItemAdapter wrapping the shared
 * AppCache.homeItems list. Pull gestures and taps on the title all call requestData, which starts
 * a HomeLoadTask unless a load is already running. The task fetches one page in the background,
 * then on the main thread either replaces or appends to the adapter data and posts
 * refreshRunnable. pageIndex tracks the next page to request for appends.
 */
package com.prilanex.meigua.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.HomeItemAdapter;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.hxim.utils.MessageFormatter;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * MODE_NEW and MODE_TOP reload the first page, while MODE_MORE and MODE_BOTTOM append the next
	 * page. MODE_TOP and MODE_BOTTOM also show the refresh indicator from code.
	 */
	public static final int MODE_NEW = 1;
	public static final int MODE_MORE = 2;
	public static final int MODE_TOP = 3;
	public static final int MODE_BOTTOM = 4;

	boolean hasNewData = false;
	private boolean loading;
	private int pageIndex = 0;

	private int loadMode;

	HomeItemAdapter adapter;

	private View contentView;
	private View titleView;

	private PullToRefreshListView pullListView;
	private ListView listView;

	private final Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		loading = false;

		contentView = View.inflate(getActivity(), R.layout.frm_home, null);

		titleView = contentView.findViewById(R.id.home_title);

		pullListView = (PullToRefreshListView) contentView
				.findViewById(R.id.list_home);

		listView = pullListView.getRefreshableView();

		pullListView.setOnRefreshListener(new HomeRefreshListener(this));
		pullListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		pullListView.setScrollingWhileRefreshingEnabled(true);
		adapter = new HomeItemAdapter(getActivity(), AppCache.homeItems);
		listView.setAdapter(adapter);
		// When items are already cached, for example by LoadCommonLoginThread, the first page is
		// already on screen, so the next append asks for page 1. Otherwise paging starts at 0.
		if (AppCache.homeItems != null && !AppCache.homeItems.isEmpty()) {
			pageIndex = 1;
		} else {
			pageIndex = 0;
		}

		titleView.setOnClickListener(this);

		return contentView;
	}

    /**
     * 执行加载动作
     */
	public synchronized void requestData(int mode) {
		// A second request while one is running is dropped, and the running task's onPostExecute
		// ends the refresh animation for both.
		if (loading)
			return;
		if (!MessageFormatter.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
			pullListView.onRefreshComplete();
			return;
		}
		loading = true;
		loadMode = mode;
		switch (mode) {
		case MODE_TOP:
			// loading is already true here, so any refresh callback that setRefreshing triggers is
			// dropped by the guard above.
			pullListView.setRefreshing();
			break;
		case MODE_BOTTOM:
			pullListView.setRefreshing();
			break;
		}
		new HomeLoadTask(getActivity()).execute();
	}

    /**
     * 加载任务
     */
	private class HomeLoadTask extends AsyncTask<Void, Void, Boolean> {
		private List<HomeItem> loaded;

		public HomeLoadTask(Activity activity) {
			
		}

        /**
         * 后台工作
         * @param params 不填写
         * @return 是否有数据返回
         */
		@Override
		protected Boolean doInBackground(Void... params) {
			// The newest modes reload the first page; the older modes ask for the next one.
			boolean head = loadMode == MODE_TOP || loadMode == MODE_NEW;
			String json = ServerApi.fetchActivityList(
					GlobalState.userId, head ? 0 : pageIndex);
			if (TextUtils.isEmpty(json)) {
				return false;
			}
			List<HomeItem> list = JSONHelper.checkPublic(json);
			if (list == null || list.size() <= 0) {
				return false;
			}
			// Example: after a head load pageIndex is 1, so a MODE_MORE load requests page 1 and
			// leaves pageIndex at 2. A failed or empty page leaves pageIndex unchanged, so the
			// same page is asked for again next time.
			pageIndex = head ? 1 : pageIndex + 1;
			// onPostExecute puts the page in the adapter on the main thread.
			loaded = list;
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				switch (loadMode) {
				case MODE_TOP:
				case MODE_NEW:
					// A head load clears the existing items before adding, so MODE_NEW and
					// MODE_TOP replace the feed rather than duplicate it.
					adapter.clear();
					adapter.addDataForHead(loaded);
					break;
				case MODE_BOTTOM:
				case MODE_MORE:
					adapter.addData(loaded);
					break;
				}
				hasNewData = true;
			} else {
				hasNewData = false;
			}
			// loading is cleared only here, so each started task must reach onPostExecute before
			// another request is accepted.
			loading = false;
			pullListView.onRefreshComplete();

			handler.post(refreshRunnable);
		}
	}

	Runnable refreshRunnable = new HomeUpdateRunnable(this);

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home_title:
			requestData(MODE_TOP);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	/**
	 * Notifies the adapter directly and clears hasNewData, so a refreshRunnable still pending then
	 * skips its own notify.
	 */
	public void refreshAdapter() {
		adapter.notifyDataSetChanged();

		hasNewData = false;
	}

}
