/*
 * Lets the user pick a topic from a paged list and returns it to the caller as the "data" extra
 * with RESULT_OK. The first row is always a local TopicInfo with an empty id. LoadTopicsTask
 * fetches page number page, then sends a code to the handler: page 1 replaces the list, later
 * pages are appended, and empty or failed results show toasts. Pull-down resets page and
 * noMoreData; pull-up loads the next page until an empty page sets noMoreData.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.TopicSelectAdapter;
import com.prilanex.meigua.data.pojo.TopicInfo;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	
	private View backButton;
	
	private TextView titleText;
	
	/**
	 * Local entry with an empty id and a fixed label, kept at index 0 so choosing it returns a
	 * topic with no id.
	 */
	TopicInfo noSelectTopic;
	
	PullToRefreshListView topicList;
	
	ListView listView;
	
	TopicSelectAdapter adapter;
	
	/**
	 * Backing list of the adapter; index 0 is always noSelectTopic. The handler replaces it
	 * wholesale when page 1 loads.
	 */
	private List<TopicInfo> topics=new ArrayList<TopicInfo>();
	
	protected boolean loadDone;
	
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page.
	 */
	int page=1;
	
	boolean noMoreData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicselect);
		
		//set topbar
		backButton=findViewById(R.id.btn_include_title);
		backButton.setOnClickListener(this);
		
		titleText=(TextView)findViewById(R.id.tv_include_title);
		titleText.setText(getString(R.string.topic_select));
		
		//init list
		topicList=(PullToRefreshListView)findViewById(R.id.prlv_topicselect);
		listView=topicList.getRefreshableView();
		
		//add blank topic at first
		noSelectTopic=new TopicInfo();
		noSelectTopic.setId("");
		noSelectTopic.setTopicName("不选择话题");
		// Adding the entry before any load makes it the only row until the first page arrives.
		topics.add(0, noSelectTopic);
		
		listView.setOnItemClickListener(this);
		
		//set refresh listener
		page=1;
		noMoreData=false;
		topicList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				noMoreData=false;
				// topics always holds at least noSelectTopic, so remove(0) has an element; the
				// pair keeps that entry at index 0.
				topics.remove(0);
				topics.add(0, noSelectTopic);
				new LoadTopicsTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!noMoreData){
					new LoadTopicsTask().execute();
				}
				else{
					showToast(getString(R.string.no_more_data));
					topicList.onRefreshComplete();
				}
				
			}
		});
		
		//show load data
		adapter=new TopicSelectAdapter(getApplication(), topics);
		listView.setAdapter(adapter);
		
		topicList.setRefreshing();
		new LoadTopicsTask().execute();
	}
		
	/**
	 * Codes: 222 shows the no-more toast, 333 appends a page, 444 replaces the list with page 1
	 * and puts noSelectTopic back at index 0, 111 shows the failure toast.
	 */
	private Handler handler=new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 222:
				showToast(getString(R.string.no_more_data));
				break;
			case 333:
				topics.addAll((List<TopicInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 444:
				// The task's list becomes this activity's list, so inserting noSelectTopic changes
				// that list directly.
				topics=(List<TopicInfo>)msg.obj;
				topics.add(0, noSelectTopic);
				adapter=new TopicSelectAdapter(TopicSelectActivity.this, topics);
				listView.setAdapter(adapter);
				break;
			case 111:
				showToast(getString(R.string.loading_failed));
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent retData=new Intent();
		// The position is shifted down by one before the lookup: clicking position 1 returns item
		// 0, the no-topic entry.
		retData.putExtra("data", adapter.getItem(position-1));
		TopicSelectActivity.this.setResult(RESULT_OK, retData);
		TopicSelectActivity.this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_include_title:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	class LoadTopicsTask extends AsyncTask<Void, Void, Void>{
		
		private String statusString;
		private List<TopicInfo> topics;

		protected Void doInBackground(Void... params) {
			String s=ApiClient.getTopics(page);
			
			statusString=JSONHelper.getStatusString(s);
			
			// A null or empty response leaves topics null, which onPostExecute reports with code
			// 111.
			if(null!=s&&s.length()>0){
				topics=JSONHelper.getTopicCategoryAll(s);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			topicList.onRefreshComplete();
			
			// A "none" status shows the no-more toast but leaves noMoreData and page unchanged.
			if("none".equals(statusString)){
				handler.sendEmptyMessage(222);
			}
			else{
				if(null==topics){
					//server error
					handler.sendEmptyMessage(111);
				}
				else if(topics.isEmpty()){
					//no more topics
					handler.sendEmptyMessage(222);
					// After an empty page, further pull-ups only show the toast until a pull-down
					// resets this flag.
					noMoreData=true;
				}else{
					Message msg=handler.obtainMessage();
					// For example, the first load with page 1 and 20 topics replaces the list with
					// the no-topic entry plus 20 rows, and page becomes 2, so the next pull-up
					// appends.
					if(page==1){
						msg.what=444;
					}else{
						msg.what=333;
					}
					msg.obj=topics;
					handler.sendMessage(msg);
					page++;
				}
			}
		}
	}
}
