/*
 * Lists the chat blacklist and lets a long press remove a user. refresh reloads the usernames from
 * EMContactManager and fills the adapter with one display name each, using the nick from the app's
 * contact list when it is known. removeOutBlacklist asks the SDK to drop a user and then calls
 * refresh, so the shown rows and the blacklist field are rebuilt together.
 */
package com.prilanex.meigua.hxim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.BaseActivity;
import com.prilanex.meigua.hxim.domain.User;

import java.util.List;

/**
 * The users on the chat blacklist; a long press on one takes that user off the list.
 */
public class BlacklistActivity extends BaseActivity {
	/**
	 * Same order as the adapter's rows, so a row position indexes straight into it; refresh
	 * replaces it.
	 */
	private List<String> blacklist;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_black_list);

		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the username, not the shown nick, because the SDK is called with
				// usernames. Returning true consumes the long press.
				removeOutBlacklist(blacklist.get(position));
				return true;
			}
		});
		findViewById(R.id.btn_back_do).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh();
	}

	void refresh() {
		blacklist = EMContactManager.getInstance().getBlackListUsernames();
		adapter.clear();
		for (String username : blacklist) {
			User user = LikesApp.getInstance().getContactList().get(username);
			// Falls back to the raw username when the user is not in the contact list or has no
			// nick.
			adapter.add(user != null && user.getNick() != null ? user.getNick() : username);
		}
	}

	void removeOutBlacklist(String username) {
		try {
			EMContactManager.getInstance().deleteUserFromBlackList(username);
			// Reached only when the delete did not throw, so a failure leaves the list as it was
			// and shows a toast instead.
			refresh();
		} catch (EaseMobException e) {
			Toast.makeText(this, R.string.Removed_from_the_failure, Toast.LENGTH_SHORT).show();
		}
	}
}
