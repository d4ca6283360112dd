package com.prilanex.meigua.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.MsgStateAdapter;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.ui.LoadingView;

import java.util.List;

public class MsgListFragment extends Fragment {
	
	public static final String chatToKey = "ChatTo";
	
	/**
	 * Static and rebuilt in onCreateView over AppCache.notifyHistory. MsgRefreshRunnable reaches
	 * it through this field.
	 */
	public static MsgStateAdapter msgAdapter;
	
	private View rootView;
	
	private PullToRefreshListView listView;
	
	LoadingView loadingView;
	
	boolean hasNewData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.frm_msg_msg_list, null);
		msgAdapter = new MsgStateAdapter(getActivity(), AppCache.notifyHistory);
		
		initViews();
		
		return rootView;
	}
	
	protected Runnable refreshRunnable = new MsgRefreshRunnable(this);
	
	
	public void markAllRead(){
		AppCache.mainActivity.setMsgNotifyVisible(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getName());
	}

	private void initViews() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_msglist);
		listView.setAdapter(msgAdapter);
		listView.setOnRefreshListener(new MsgRefreshListener(this));
		// 加载图标设置
		loadingView = new LoadingView(getActivity());
		loadingView.setMessage(R.string.ui_loading);
		listView.setEmptyView(loadingView.getView());
	}
	
	public void loadIfEmpty(){
		if(msgAdapter.getCount() <= 0){
			// true fetches the newest messages, and those go on top of the history.
			new MsgLoadTask().execute(true);
		}
	}
	
	class MsgLoadTask extends AsyncTask<Boolean, Void, List<MsgNotifyItem>> {
		boolean newer;

		@Override
		protected List<MsgNotifyItem> doInBackground(Boolean... params) {
			newer = params[0];
			
			synchronized (this) {
				String anchorTime = null;
				int count = msgAdapter.getCount();
				// Anchor time is the first item's for newer and the last item's for older. With 20
				// items and newer false, it is item 19's time. On an empty list it stays null.
				if(count > 0){
					anchorTime = newer ? msgAdapter.getItem(0).getTime() 
							: msgAdapter.getItem(count - 1).getTime();
				}
				
				String responseString = ServerApi.findInstantMessage(GlobalState.userId, anchorTime, newer);
				
				if(responseString != null && responseString.length() > 0){
					// Only parsed here: the list the adapter shows changes on the main thread.
					return JSONHelper.checkMessage(responseString);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MsgNotifyItem> items) {
			super.onPostExecute(items);
			if(items != null && items.size() > 0){
				if(newer){
					// Newer results go on top of the history, newest first. Older results
					// are appended after the current last item.
					int top = 0;
					for (MsgNotifyItem i : items) {
						// Messages whose uid equals GlobalState.userId are dropped
						// in both branches.
						if(! i.getUid().contentEquals(GlobalState.userId))
							AppCache.notifyHistory.add(top++, i);
					}
				}else{
					for (MsgNotifyItem i : items) {
						if(! i.getUid().contentEquals(GlobalState.userId))
							AppCache.notifyHistory.add(i);
					}
				}
				// Set whenever the server returned items, even if the filter dropped all
				// of them.
				hasNewData = true;
			}else{
				hasNewData = false;
			}
			// Runs on the main thread: the list was just changed, so the adapter is told at once,
			// then the pull indicator is reset.
			refreshRunnable.run();
			listView.onRefreshComplete();
		}
	}
}
