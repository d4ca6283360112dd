package com.prilanex.meigua.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
	
	private Handler handler ;
	
	LoadingView loadingView;
	
	boolean hasNewData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(q(), R.layout.frm_msg_msg_list, null);
		msgAdapter = new MsgStateAdapter(q(), AppCache.notifyHistory);
		// Must exist before any load finishes, since onPostExecute posts to it.
		handler = new Handler();
		
		initViews();
		
		return rootView;
	}
	
	protected Runnable refreshRunnable = new MsgRefreshRunnable(this);
	
	
	public void markAllRead(){
		AppCache.mainActivity.setMsgNotifyVisible(false);
	}
	
	@Override
	public void I() {
		super.I();
		com.umeng.analytics.e.a(getClass().getName());
	}
	
	@Override
	public void J() {
		super.J();
        com.umeng.analytics.e.b(getClass().getName());
	}

	private void initViews() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_msglist);
		listView.setAdapter(msgAdapter);
		listView.setOnRefreshListener(new MsgRefreshListener(this));
		// 加载图标设置
		loadingView = new LoadingView(q());
		loadingView.setText(R.string.ui_loading);
		listView.setEmptyView(loadingView.getView());
	}
	
	public void loadIfEmpty(){
		if(msgAdapter.getCount() <= 0){
			// true fetches the newest messages, and those replace the history.
			new MsgLoadTask().execute(true);
		}
	}
	
	class MsgLoadTask extends AsyncTask<Boolean, Void, Void> {

		@Override
		protected Void doInBackground(Boolean... params) {
			boolean newer = params[0];
			
			synchronized (this) {
				String lmi = null;
				int count = msgAdapter.getCount();
				// Anchor time is the first item's for newer and the last item's for older. With 20
				// items and newer false, it is item 19's time. On an empty list it stays null.
				if(count > 0){
					lmi = newer ? msgAdapter.getItem(0).getTime() 
							: msgAdapter.getItem(count - 1).getTime();
				}
				
				String responseString = ServerApi.findInstantMessage(GlobalState.followPageTag, lmi, newer);
				
				if(responseString != null && responseString.length() > 0){
					List<MsgNotifyItem> items = JSONHelper.checkMessage(responseString);
					if(items != null && items.size() > 0){
						if(newer){
							// Newer replaces the whole history. Older results are appended after
							// the current last item.
							AppCache.notifyHistory.clear();
							for (MsgNotifyItem i : items) {
								// Messages whose uid equals GlobalState.followPageTag are dropped
								// in both branches.
								if(! i.getUid().contentEquals(GlobalState.followPageTag))
									AppCache.notifyHistory.add(i);
							}
						}else{
							for (MsgNotifyItem i : items) {
								if(! i.getUid().contentEquals(GlobalState.followPageTag))
									AppCache.notifyHistory.add(i);
							}
						}
						// Set whenever the server returned items, even if the filter dropped all
						// of them.
						hasNewData = true;
					}else{
						hasNewData = false;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread. The refresh is posted, then the indicator is reset.
			handler.post(refreshRunnable);
			listView.onRefreshComplete();
		}
	}
}
