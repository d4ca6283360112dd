/*
 * Shows the chat conversations that hold at least one message, newest last message first, and lets
 * the user open, delete or blacklist them. The list object is handed to ChatAllHistoryAdapter
 * once; reloads clear and refill that same object, then notify the adapter. Taps, long presses and
 * touches go to small listener classes, which call back into package-private members such as
 * adapter, deleteConversation, addToBlacklist and pendingBlacklistConversation.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.prilanex.meigua.R;
import com.prilanex.meigua.hxim.adapter.ChatAllHistoryAdapter;
import com.prilanex.meigua.hxim.db.ChatHistoryCleaner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 会话列表
 */
public class ConversationListFragment extends Fragment {
	/**
	 * Never reassigned; refreshConversations and clearConversations change its contents in place.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ListView listView;
	/**
	 * Read by the click listeners to map a row position to its conversation; null until
	 * onActivityCreated finishes setup, hence the null checks before notifying.
	 */
	ChatAllHistoryAdapter adapter;
	private InputMethodManager inputMethodManager;
	/**
	 * Last value passed to onHiddenChanged. onResume skips refreshing while this is true.
	 */
	private boolean hidden;
	/**
	 * Set in onActivityCreated; stays null when that method returns early on a conflict.
	 */
	public RelativeLayout errorLayout;
	public TextView errorText;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.im_fragment_conversation_history, container, false);
	    return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the saved state marks a conflict, all setup is skipped, so the adapter, listeners
		// and error views stay null.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		
		// hideKeyboard depends on this manager.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		errorLayout = (RelativeLayout)getView().findViewById(R.id.rl_error_item);
		errorText = (TextView)errorLayout.findViewById(R.id.tv_connect_errormsg);
		
		conversations.addAll(loadConversations());
		
		listView = (ListView) getView().findViewById(R.id.list);
		adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversations);
		// 设置adapter
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new ConversationItemClickListener(this));
		// Touching the list hides the keyboard, but the event is not consumed, so scrolling and
		// row clicks still work.
		listView.setOnTouchListener(new ConversationTouchListener(this));
		
		TextView txtv = new TextView(getActivity());
		txtv.setGravity(Gravity.CENTER);
		txtv.setTextSize(16);
		txtv.setTextColor(getResources().getColor(R.color.color_blacktxt));
		txtv.setText(getResources().getString(R.string.conversation_empty));
		listView.setEmptyView(txtv);
		
		listView.setOnItemLongClickListener(new ConversationLongClickListener(this));
	}

	void hideKeyboard(){
		// Hides the keyboard only when the window is not already in the hidden soft-input state
		// and some view has focus, because its window token is needed.
		if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
	        	&& getActivity().getCurrentFocus() != null)
	        	inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
	        			.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 删除会话
	void deleteConversation(EMConversation tobeDeleteCons, boolean isDeleteHistory) {
		// 删除此会话
		EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), isDeleteHistory);
		// Runs whatever isDeleteHistory is, clearing the local history kept for the same user
		// name.
		new ChatHistoryCleaner(getActivity()).clearHistory(tobeDeleteCons.getUserName());
		// The conversation must come from this adapter for the row to be removed.
		adapter.remove(tobeDeleteCons);
        adapter.notifyDataSetChanged();
	}

	public void clearConversations() {
		conversations.clear();
		// Callable before setup: with no adapter yet, only the list is emptied.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	// 刷新界面
	public void refreshConversations() {
		conversations.clear();
		conversations.addAll(loadConversations());
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 获取有消息的会话，按最后一条消息的时间排序
	 */
	private List<EMConversation> loadConversations() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉消息数目为0的conversation
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Hashtable methods lock on the table itself, so holding its lock keeps other threads from
		// adding or removing entries during the loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Empty conversations are dropped; the rest are keyed by last message time. For
				// example, A last active at 500 and B at 900 become (500, A) and (900, B).
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// A sort failure is only logged, and the list is still returned.
		try {
			sortByTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		// Drops the time keys, keeping the sorted order: the pairs above give B, then A.
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param sortList
	 */
	private void sortByTime(List<Pair<Long, EMConversation>> sortList) {
		Collections.sort(sortList, new ConversationTimeComparator(this));
	}

	/**
	 * Set by ConversationMenuClickListener just before addToBlacklist; read and cleared by
	 * BlacklistSuccessRunnable when blacklisting succeeds.
	 */
	EMConversation pendingBlacklistConversation = null;
	/**
	 * 加入到黑名单
	 * 
	 * @param username
	 */
	void addToBlacklist(String username) {
		// 提示正在移动、造作
		final ProgressDialog pd = new ProgressDialog(getActivity());
		// Text is read here on the main thread, so the worker task carries ready strings.
		final String progressMessage = getResources().getString(R.string.Is_moved_into_blacklist);
		final String successMessage = getResources().getString(R.string.Move_into_blacklist_success);
		final String failureMessage = getResources().getString(R.string.Move_into_blacklist_failure);
		pd.setMessage(progressMessage);
		// A tap outside does not close the dialog; the success or failure runnable dismisses it.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		// Each request starts its own Thread, keeping the SDK call off the main thread.
		new Thread(new BlacklistAddTask(this, username, pd, successMessage, failureMessage)).start();
	}

	// 不再隐藏时刷新列表
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refreshConversations();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also skipped while the main activity reports a conflict.
		if (!hidden && !AppCache.mainActivity.isConflict) {
			refreshConversations();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A conflict takes priority: when both conditions hold, only "isConflict" is saved, and
		// that is the key onActivityCreated checks. The cast requires the host to be MainActivity.
		if (((MainActivity)getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (AppCache.mainActivity.isAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
}
