/*
 * Shows a paged list of recommended entries parsed as BannerBean. onCreate shows the refresh
 * indicator and runs StarRecommendTask for page 1. The task's onPostExecute branches on the
 * response status. "none" means everything is loaded, any other non-success status is a failure,
 * and success builds or extends the adapter and advances the page. Later pulls go through
 * StarRecommendRefreshListener, which receives this activity.
 */
package com.prilanex.meigua.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.PrepareAdapter;
import com.prilanex.meigua.data.StarRecommendAdapter;
import com.prilanex.meigua.data.pojo.BannerBean;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;

import java.util.List;

public class StarRecommendActivity extends BaseActivity implements
		View.OnClickListener {
	private View titleBackButton;
	private TextView titleView;
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private StarRecommendAdapter adapter;
	/**
	 * Next page to request; it advances only after a success, so a failed load retries the same
	 * page.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starrecommend);
		// 绑定事件
		// 绑定顶部标题等
		titleBackButton = findViewById(R.id.btn_include_title);
		titleBackButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_include_title);
		titleView.setText("星推荐");
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.prlv_starrecommend_pullview);
		listView = pullToRefreshList.getRefreshableView();
		pullToRefreshList.setOnRefreshListener(new StarRecommendRefreshListener(this));
		// Placeholder shown on the wrapper until the first success sets a StarRecommendAdapter on
		// the inner ListView.
		pullToRefreshList.setAdapter(new PrepareAdapter(this));
		pullToRefreshList.setRefreshing();
		new StarRecommendTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_include_title:
			this.finish();
			break;
		}
	}

	class StarRecommendTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String response = ApiClient.getStarRecommend(page);
			return response;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			pullToRefreshList.onRefreshComplete();
			// The status is checked before parsing; only "success" leads to reading the list.
			String status = JSONHelper.getStatusString(jsonStr);
			if("none".equals(status)) {
				Toast.makeText(StarRecommendActivity.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
			}else if(!"success".equals(status)){
				Toast.makeText(
						StarRecommendActivity.this,
						StarRecommendActivity.this.getResources().getString(
								R.string.get_failed_please_check), Toast.LENGTH_SHORT)
						.show();
			}else {
				List<BannerBean> starRecommends = JSONHelper.getBannerInfo(jsonStr);
				// Page 1 creates the adapter; later pages append to the existing one and refresh
				// the list.
				if (page == 1) {
					adapter = new StarRecommendAdapter(starRecommends, StarRecommendActivity.this);
					listView.setAdapter(adapter);
				}else {
					adapter.addData(starRecommends);
					adapter.notifyDataSetChanged();
				}
				// Example: after the first success page becomes 2, so the next task requests page
				// 2.
				page++;
			}
			
		}
	}
}
