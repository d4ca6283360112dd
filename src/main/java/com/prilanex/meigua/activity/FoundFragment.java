/*
 * Shows the found tab: a pull-to-refresh grid of FoundItem entries backed by the shared
 * AppCache.foundItems list. FoundLoadTask fetches items in the background and merges them into the
 * adapter on the main thread. Afterwards, notifyRunnable, posted through the handler, uses
 * needsNotify to notify the adapter and swaps the loading view for the empty message. Pulls,
 * reaching the last item and clicking the title all start new loads.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.FoundAdapter;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.FoundItem;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.ui.LoadingView;

import java.util.List;

public class FoundFragment extends Fragment
{
	private GridView gridView;
	private PullToRefreshGridView refreshView;
	FoundAdapter adapter;
	private final Handler handler = new Handler();
	/**
	 * Set by a background load that brought items; cleared once the adapter has been notified on
	 * the main thread.
	 */
	boolean needsNotify = false;
	Runnable notifyRunnable = new FoundUpdateRunnable(this);
	LoadingView loadingView;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), R.layout.frm_found, null);
		refreshView = (PullToRefreshGridView) view.findViewById(R.id.list_found);
		gridView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(new FoundPullRefreshListener(this));
		refreshView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		refreshView.setScrollingWhileRefreshingEnabled(true);
		refreshView.setOnLastItemVisibleListener(new FoundPullLoadListener(this));
		adapter = new FoundAdapter(getActivity(), AppCache.foundItems);
		gridView.setAdapter(adapter);
		loadingView = new LoadingView(getActivity());
		loadingView.setMessage(R.string.ui_loading);
		refreshView.setEmptyView(loadingView.getView());
		// A first load runs only when the shared list is empty, so a cached list is shown again
		// without a request.
		if (adapter.getCount() <= 0)
		{
			new FoundLoadTask().execute(new Boolean[] {Boolean.valueOf(true)});
		}
		view.findViewById(R.id.found_title).setOnClickListener(new FoundTitleClickListener(this));
		return view;
	}
	
	/**
	 * Fetches newer items, the same as pulling down, and shows the refresh spinner while the load
	 * runs.
	 */
	public void reload()
	{
		new FoundLoadTask().execute(new Boolean[] {Boolean.valueOf(true)});
		refreshView.setRefreshing(true);
	}

	// The argument is true to fetch newer items, false to fetch older ones
	class FoundLoadTask extends AsyncTask<Boolean, Long, Void>
	{
		private List<FoundItem> loaded;
		private boolean reset;
		private boolean dirty;

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			finishLoad(result);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Void doInBackground(Boolean... params)
		{
			
			reset = params[0].booleanValue();
			String lastTime = null;
			// lastTime stays null for an empty list. With items, reset true uses item 0's time and
			// false uses the last item's, for example item 9 of 10.
			int len = adapter.getCount();
			if (len > 0)
			{
				if (reset)
				{
					lastTime = adapter.getItem(0).getTime();
				}
				else
				{
				   lastTime = adapter.getItem(len - 1).getTime();
				}
			}
			String s = ServerApi.newActivityByFollow(GlobalState.userId, lastTime, reset);
			if (s != null && s.length() > 0)
			{
				// A null parse result leaves loaded null, so finishLoad adds nothing; a null or
				// empty response leaves needsNotify as it was.
				List<FoundItem> items = JSONHelper.checkMyFollowActivity(s);
				if (items != null)
				{
					loaded = items;
					dirty = JSONHelper.getDataDirty(s);
					// The list changes in finishLoad on the main thread, and the view is notified
					// after that through the handler.
					needsNotify = true;
				} else
				{
					needsNotify = false;
				}
			}
			return null;
		}

		/**
		 * Runs on the main thread. A dirty reset replaces the whole list, a plain reset adds the
		 * new items at the head, and a load of older items appends them at the tail.
		 */
		protected void finishLoad(Void result)
		{
			if (loaded != null)
			{
				if (reset)
				{
					if (dirty)
					{
					   adapter.clear();
					   for(FoundItem i : loaded)
					   {
						   adapter.addItem(i);
					   }
					} 
					else
					{
					  // Walking backwards while adding each item at the head keeps the server's
					  // order: for loaded A, B, C it adds C, then B, then A, giving A, B, C above
					  // the old items.
					  for(int i = loaded.size() - 1; i >= 0; i--)
					  {
						  adapter.addHeadItem(loaded.get(i));
					  }
					}
				} 
				else
				{
					for(FoundItem i : loaded)
					{
					   adapter.addItem(i);
					}
				}
			}
			// Posted even when nothing loaded, so the empty message can replace the loading view.
			handler.post(notifyRunnable);
			refreshView.onRefreshComplete();
		}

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
	
	/**
	 * Notifies the adapter directly, as AppCache.removeActivity does after removing an item. It
	 * also clears needsNotify so a pending notifyRunnable does not notify again.
	 */
	public void refreshList()
	{
		adapter.notifyDataSetChanged();
		needsNotify = false;
	}

}
