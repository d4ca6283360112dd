/*
 * Shows a pull-to-refresh list of hot topics that it fetches from the server page by page.
 * onCreate puts a placeholder adapter in the list, shows the refresh spinner and starts
 * LoadHotTopicTask. That task fetches on a worker thread and renders the result on the UI thread.
 * The lastWeight field is the paging cursor, shared by the task and the refresh listener: "0"
 * means the first page, which replaces the adapter, and any other value means the page is appended
 * to it.
 */
package com.prilanex.meigua.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.HotTopicAdapter;
import com.prilanex.meigua.data.PrepareAdapter;
import com.prilanex.meigua.data.pojo.TopicInfo;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;

import java.util.List;

/**
 * 更多热门话题
 * 
 */
public class HotTopicActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView refreshLayout;
    /**
     * Paging cursor sent to the server. It starts at "0", and after each non-empty page it becomes
     * the weight of that page's last topic.
     */
    String lastWeight = "0";
    private ListView listView;
    private HotTopicAdapter adapter;
    // 顶部
    private View btnBack;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hottopic);

        btnBack = findViewById(R.id.btn_include_title);
        btnBack.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_include_title);
        titleText.setText("更多热门话题");
        refreshLayout = (PullToRefreshListView) findViewById(R.id.prlv_hottopic_pullview);
        listView = refreshLayout.getRefreshableView();
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new HotTopicRefreshListener(this));
        // 设置空的Adapter
        listView.setAdapter(new PrepareAdapter(HotTopicActivity.this));
        // 开始刷新
        refreshLayout.setRefreshing();
        new LoadHotTopicTask().execute();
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

    class LoadHotTopicTask extends AsyncTask<Void, Void, String> {

        protected String fetchTopics(Void... params) {
            return ApiClient.getHotTopics(lastWeight);
        }

        @Override
        protected void onPostExecute(String result) {
            showTopics(result);
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchTopics(params);
        }

 
        protected void showTopics(String result) {
            // The spinner is stopped before the status is checked, so it also ends when the result
            // is "none" or an error.
            refreshLayout.onRefreshComplete();
            String status = JSONHelper.getStatusString(result);
            if ("none".equals(status)) {
                showToast("没有更多数据");
            } else if (!"success".equals(status)) {
                showToast(getString(R.string.get_failed_please_check));
            } else {
                List<TopicInfo> infos = JSONHelper.getTopicCategoryAll(result);
                // A cursor of "0" marks the first page, so a new adapter replaces the placeholder.
                // Later pages are appended to the existing adapter, which must already have been
                // created by an earlier first page.
                if ("0".equals(lastWeight)) {
                    adapter = new HotTopicAdapter(infos, HotTopicActivity.this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.addData(infos);
                    adapter.notifyDataSetChanged();
                }
                // A null or empty page leaves the cursor unchanged, so the next pull asks the
                // server for the same position again.
                if(infos!=null&&!infos.isEmpty()){
                    lastWeight = infos.get(infos.size()-1).getWeight();
                }
            }
        }

    }

}
