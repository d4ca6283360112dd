/*
 * Lists the current user's recent visitors in a pull-to-refresh list, loaded page by page.
 * LoadVisitorsTask fetches a page on a worker thread and keeps it in its visitors field;
 * showVisitors then renders it on the UI thread. Failures and empty pages are reported by messages
 * to the activity's handler. lastTime is the paging cursor: empty means the first page, which
 * replaces the adapter, and otherwise the page is appended.
 */
package com.prilanex.meigua.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.UserSession;
import com.prilanex.meigua.data.PrepareAdapter;
import com.prilanex.meigua.data.VisitorsAdapter;
import com.prilanex.meigua.data.pojo.VisitorsData;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;

import java.util.List;

/**
 * 最近来访者
 */
public class RecentVisitorsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;
	private View backButton;

	static final int MSG_LOAD_FAILED = 1;
	static final int MSG_NO_MORE = 2;
	PullToRefreshListView refreshLayout;
	/**
	 * Empty before the first load. After each rendered page it holds the time of that page's last
	 * visitor and is sent as the cursor for the next request.
	 */
	String lastTime;
	boolean hasMore;
	private VisitorsAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recentvisitors);

		titleText = (TextView) findViewById(R.id.tv_include_title);
		backButton = findViewById(R.id.btn_include_title);
		backButton.setOnClickListener(this);
		titleText.setText("最近来访");
		refreshLayout = (PullToRefreshListView) findViewById(R.id.prlv_recentvisitors);
		listView = refreshLayout.getRefreshableView();
		// 设置刷新监听
		refreshLayout.setOnRefreshListener(new VisitorsRefreshListener(this));
		// 数据参数
		lastTime = "";
		hasMore = false;
		// 设置空的Adapter
		refreshLayout.setAdapter(new PrepareAdapter(getApplicationContext()));
		// 开始刷新
		refreshLayout.setRefreshing();
		new LoadVisitorsTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_include_title:
			finish();
			break;

		default:
			break;
		}
	}

	class LoadVisitorsTask extends AsyncTask<Void, Void, Void> {

		private List<VisitorsData> visitors;

		@Override
		protected Void doInBackground(Void... params) {
			return fetchVisitors(params);
		}

		protected Void fetchVisitors(Void... params) {
			String result = ApiClient.getRecentVisitors(
					UserSession.getUserId(), lastTime);
			String status = JSONHelper.getStatusString(result);
			if ("none".equals(status)) {
				// This runs on the worker thread, so UI notices go through the handler. A null
				// visitors field tells showVisitors to render nothing.
				handler.sendEmptyMessage(MSG_NO_MORE);
				visitors = null;
				hasMore = false;
			} else if (!"success".equals(status)) {
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				visitors = null;
			} else {
				visitors = JSONHelper.getVisitors(result);
				// A success status with a missing or empty list is handled the same way as "none".
				if (visitors == null || visitors.isEmpty()) {
					handler.sendEmptyMessage(MSG_NO_MORE);
					visitors = null;
					hasMore = false;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showVisitors(result);
		}

		protected void showVisitors(Void result) {
			// The spinner is stopped before anything is rendered, so it also ends after a failure.
			refreshLayout.onRefreshComplete();
			if (visitors != null) {
				if (TextUtils.isEmpty(lastTime)) {
					adapter = new VisitorsAdapter(RecentVisitorsActivity.this,
							visitors);
					listView.setAdapter(adapter);
				} else {
					adapter.addData(visitors);
					adapter.notifyDataSetChanged();
				}
				// visitors is only non-null here when it has at least one element, so the last
				// index always exists.
				lastTime = visitors.get(visitors.size() - 1).getTime();
			}
		}

	}

	/**
	 * Created during construction, before onCreate, so it already exists when the first task posts
	 * to it.
	 */
	private Handler handler = new VisitorsHandler(this);
}
