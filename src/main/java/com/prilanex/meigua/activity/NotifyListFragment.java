/*
 * Shows system notifications in a pull-to-refresh list backed by the shared AppCache.notifyItems
 * list, loaded one server page at a time. NotifyLoadTask fetches a page in the background. On the
 * main thread, page 1 replaces the cache and later pages are appended; hasNewData is then set and
 * NotifyRefreshRunnable runs. The page counter is shared with NotifyRefreshListener and
 * NotifyLoadMoreListener, which reset or advance it before starting a task.
 */
package com.prilanex.meigua.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.MsgNotifyAdapter;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.ui.LoadingView;

import java.util.List;

/**
 * 系统通知列表
 */
public class NotifyListFragment extends Fragment{
	
	/**
	 * Static and rebuilt in each onCreateView; NotifyRefreshRunnable reaches it through the class.
	 */
	public static MsgNotifyAdapter notifyAdapter;
	
	private View rootView;
	
	private PullToRefreshListView listView;
	
	LoadingView loadingView;
	
	public static final String notifyToKey = "NotifyTo";
	
	/**
	 * Set by the load task, then read and cleared by NotifyRefreshRunnable.
	 */
	boolean hasNewData = false;
	
	/**
	 * Last page requested; page 1 also means replace the cache.
	 */
	int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.frm_msg_notify_list, null);
		// Wraps the app-wide list, so cached notifications outlive this view.
		notifyAdapter = new MsgNotifyAdapter(getActivity(), AppCache.notifyItems);
		
		initViews();
		
		return rootView;
	}
	
	
	Runnable refreshRunnable = new NotifyRefreshRunnable(this);
	
	public void loadIfEmpty(){
		if(notifyAdapter.getCount() <= 0){
			// Loads the first page only when the adapter has no rows.
			new NotifyLoadTask().execute(1);
		}
	}
	
	public void markAllRead(){
		// Only hides the unread marker in the main activity; the list is not changed.
		AppCache.mainActivity.setMsgNotifyVisible(false);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics library can time this screen.
		com.umeng.analytics.MobclickAgent.onPageStart(getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getName());
	}
	
	private void initViews() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_notifylist);
		listView.setAdapter(notifyAdapter);
		
		listView.setOnRefreshListener(new NotifyRefreshListener(this));
		// Reaching the last row loads the next page, the same as pulling up.
		listView.setOnLastItemVisibleListener(new NotifyLoadMoreListener(this));
		// 加载图标设置
		loadingView = new LoadingView(getActivity());
		loadingView.setMessage(R.string.ui_loading);
		// The loading view is the empty view, so it shows while the cache is empty.
		listView.setEmptyView(loadingView.getView());
	}
	
	
	class NotifyLoadTask extends AsyncTask<Integer, Void, List<MsgNotifyItem>> {
		/**
		 * Kept so onPostExecute can tell page 1 from later pages.
		 */
		int pagetag;

		@Override
		protected List<MsgNotifyItem> doInBackground(Integer... params) {
			pagetag = params[0];
			
			synchronized (this) {
				String responseString = ServerApi.findSystemMessage(pagetag);
				
				// A null or empty response leaves the cache untouched.
				if(responseString != null && responseString.length() > 0){
					// Only parsed here: the list the adapter shows changes on the main thread.
					return JSONHelper.checkSystemMessage(responseString);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MsgNotifyItem> items) {
			super.onPostExecute(items);
			if(items != null && items.size() > 0){
				// Example: a refresh returning 10 items leaves exactly those 10 cached, while page
				// 3 returning 10 adds them after the existing rows.
				if(pagetag == 1){
					AppCache.notifyItems.clear();
					for (MsgNotifyItem i : items) {
						AppCache.notifyItems.add(i);
					}
					
				}else{
					for (MsgNotifyItem i : items) {
						AppCache.notifyItems.add(i);
					}
				}
				hasNewData = true;
			}else{
				// With the flag false, NotifyRefreshRunnable skips the adapter notify.
				hasNewData = false;
			}
			// Runs on the main thread: the list was just changed, so the adapter is told at once,
			// then the pull indicator is reset.
			refreshRunnable.run();
			listView.onRefreshComplete();
		}
	}
}
