/*
 * Lists the user's chat groups by name and opens HXChatActivity for the tapped one. onResume
 * reloads the groups from EMGroupManager every time the screen shows. The static instance is set
 * in onCreate and cleared in onDestroy, so outside code can reach the live screen.
 */
package com.prilanex.meigua.hxim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups the user belongs to; a tap opens the group chat. MainActivity calls onResume when the
 * groups change while this screen is on top.
 */
public class GroupsActivity extends BaseActivity {
	public static GroupsActivity instance;

	/**
	 * Same order as the adapter's names, so a tapped position maps to its group; onResume replaces
	 * it.
	 */
	private List<EMGroup> groups = new ArrayList<EMGroup>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);
		instance = this;

		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, R.layout.row_group, R.id.name);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GroupsActivity.this, HXChatActivity.class);
				// chatType CHATTYPE_GROUP together with groupId is what HXChatActivity reads to
				// open a group chat instead of a single chat.
				intent.putExtra("chatType", HXChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", groups.get(position).getGroupId());
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_back_do).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate on the first show and again on every return, so groups joined or
		// left meanwhile appear; the adapter is rebuilt from scratch each time.
		groups = EMGroupManager.getInstance().getAllGroups();
		adapter.clear();
		for (EMGroup group : groups) {
			adapter.add(group.getGroupName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer instance set by a later onCreate is not
		// wiped.
		if (instance == this)
			instance = null;
	}
}
