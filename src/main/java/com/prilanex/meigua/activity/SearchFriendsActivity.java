/*
 * Lets the user search other users by keyword and page through the results in a pull-to-refresh
 * list. The search button resets paging and runs SearchFriendsTask. The task fetches page `page`
 * for `keyword` on a background thread. In onPostExecute it either replaces the adapter (page 1)
 * or appends to it, then advances the page. Tapping a result passes its uid to CenterActivity
 * through GlobalState. Editor actions, text changes, pull-to-refresh and the first layout pass are
 * handed to listener and runnable classes that receive this activity.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.PrepareAdapter;
import com.prilanex.meigua.data.SearchFriendsAdapter;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.SearchUsreInfo;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.JSONHelper;

import java.util.List;

public class SearchFriendsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View searchButton;
	private View backButton;
	View cancelButton;
	EditText searchEdit;
	PullToRefreshListView listView;
	private ListView refreshableListView;
	private SearchFriendsAdapter adapter;
	/**
	 * 1-based number of the next page to request; set to 1 for a new search and again when the
	 * server reports no more pages.
	 */
	int page;
	/**
	 * Set true when a new search starts and false once a response says there are no more pages.
	 */
	boolean hasMore;
	/**
	 * Search text sent to the server; onClick refuses to search while it is null or empty.
	 */
	String keyword;

	InputMethodManager inputMethodManager;
	/**
	 * Inflated with no parent; its button routes back into onClick, and its text depends on the
	 * logged-in user's gender.
	 */
	View emptyView;
	private Button emptyOkButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forces the keyboard open on entry; onPause switches it to always hidden so it does not
		// pop up again on return.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.activity_searchfriends);
		page = 1;
		hasMore = true;
		emptyView = getLayoutInflater().inflate(R.layout.listempty_searchfriends, null);
		emptyOkButton = (Button) emptyView.findViewById(R.id.btn_item_searchempty_ok);
		emptyOkButton.setOnClickListener(this);
        // Any exception while reading the login info is ignored, so the text from the layout stays
        // in place.
        try {
		String gender = ((LikesApp)this.getApplication()).getLoginInfo().getGender();
		// Only "1" selects the first message; any other value, including null, selects the second.
		if("1".equals(gender)){
			((TextView)emptyView.findViewById(R.id.tv_item_searchempty_content)).setText("戳一下找到更欣赏自己的妹纸");
		}else {
			((TextView)emptyView.findViewById(R.id.tv_item_searchempty_content)).setText("戳一下找到更适合自己的男神");
		} } catch(Exception e) {
			
		}
		// 初始化键盘管理器
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 绑定事件
		// 搜索按钮
		searchButton = findViewById(R.id.tv_searchfriends_search);
		searchButton.setOnClickListener(this);
		// 后退按钮
		backButton = findViewById(R.id.tv_searchfriends_back);
		backButton.setOnClickListener(this);
		// 清除按钮
		cancelButton = findViewById(R.id.tv_searchfriends_cancel);
		cancelButton.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.prlv_searchfriends);
		refreshableListView = listView.getRefreshableView();
		refreshableListView.setOnItemClickListener(this);
		// Posting queues the runnable on the view's message queue, so it runs after onCreate has
		// returned.
		listView.post(new SearchFriendsInitRunnable(this));
		searchEdit = (EditText) findViewById(R.id.et_searchfriends_content);

		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		listView.setOnRefreshListener(new SearchRefreshListener(this));
		// Placeholder adapter that stays until the first successful page-1 search sets a
		// SearchFriendsAdapter.
		listView.setAdapter(new PrepareAdapter(getApplicationContext()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onClick(View v) {
		// The empty view's button also arrives here, because it was registered with this listener
		// in onCreate.
		switch (v.getId()) {
		case R.id.tv_searchfriends_back:
			this.finish();
			break;
		case R.id.tv_searchfriends_search:
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// A new search restarts paging. Mode BOTH shows the pull-from-start refresh while the
				// search runs; onPostExecute narrows it back to PULL_FROM_END.
				page = 1;
				hasMore = true;
				inputMethodManager.hideSoftInputFromWindow(
						searchEdit.getWindowToken(), 0);
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				// Shows the refresh indicator; the task's onPostExecute ends it with
				// onRefreshComplete.
				listView.setRefreshing();
				new SearchFriendsTask().execute();
			}
			break;
		case R.id.tv_searchfriends_cancel:
			// Clears the query and hides the cancel button itself.
			searchEdit.setText("");
			v.setVisibility(View.GONE);
			break;
		case R.id.btn_item_searchempty_ok :
			ActivityUtils.startIntent(this, new Intent(this,RecommendUserActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the parent's adapter rather than the field; positions whose item is null are
		// skipped by the check below.
		Adapter adapter = parent.getAdapter();
		SearchUsreInfo searchFriendsInfo = (SearchUsreInfo) adapter.getItem(position);
		if (null != searchFriendsInfo) {
			Intent intent = new Intent(SearchFriendsActivity.this,
					CenterActivity.class);
			HomeLikeItem homeLikeItem = new HomeLikeItem();
			homeLikeItem.setUid(searchFriendsInfo.getUid());
			// The target user goes to CenterActivity through static GlobalState, not intent extras,
			// and only the uid is set.
			GlobalState.likeItem = homeLikeItem;
			ActivityUtils.startIntent(this, intent);
		}
	}

	/**
	 * A new instance is made for each request; it reads the activity's page and keyword fields
	 * when it runs.
	 */
	class SearchFriendsTask extends
			AsyncTask<Void, Void, Void> {
		// 用于获取搜索结果
		private String response;
		// 用于解析数据
		private List<SearchUsreInfo> searchResults;
		private String status;

		@Override
		protected Void doInBackground(Void... params) {
			// page and keyword are read here on the background thread, so their values at this
			// moment are what gets sent.
			response = ApiClient.searchFriends(page, keyword);
			searchResults = JSONHelper.getSearchFriends(response);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			// An empty response counts as a load failure: a toast is shown and the paging state is
			// left unchanged.
			if (TextUtils.isEmpty(response)) {
				Toast.makeText(SearchFriendsActivity.this,
						getString(R.string.loading_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				status = JSONHelper.getStatusString(response);
				// A "none" status, a null list and an empty list all mean no results. On page 1
				// any old rows are cleared; on later pages only a toast is shown and the loaded
				// rows stay.
				if("none".equals(status)||searchResults==null||searchResults.isEmpty()){
					if(page==1){
						page = 1;
						hasMore = true;
						if (adapter != null) {
							adapter.clearData();
							adapter.notifyDataSetInvalidated();
						}
					}else {
						Toast.makeText(SearchFriendsActivity.this,
								getString(R.string.data_no_more_data),
								Toast.LENGTH_SHORT).show();
					}
				}else {
					 // A non-empty result whose status is anything but "success" is dropped
					 // without feedback.
					 if("success".equals(status)) {
						 findViewById(R.id.ll_searchfriends_empty).setVisibility(View.GONE);
						// Page 1 gets a fresh adapter, so the previous search's rows are replaced
						// rather than appended to.
						if (page == 1) {
							adapter = new SearchFriendsAdapter(SearchFriendsActivity.this,
									searchResults);
							listView.setAdapter(adapter);
						} else {
							adapter.addData(searchResults);
							adapter.notifyDataSetChanged();
						}
						// Example: a page-1 success with more data leaves page at 2; without more
						// data, page goes back to 1 and hasMore becomes false.
						page++;
						// 判断是否还有更多数据
						if (!JSONHelper.isHaveMore(response)) {
							hasMore = false;
							page = 1;
						}
					}
				}
			}
		}

	}
}
