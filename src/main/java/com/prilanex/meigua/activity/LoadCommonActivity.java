/*
 * A shared base for login-related screens: it shows and hides a loading dialog, persists login
 * details and loads contacts. loadContacts builds a contact map from the chat library's user names
 * and adds two fixed pseudo-entries. It saves the map in memory and in the database, then fetches
 * the blacklist and the groups. fillSortKey gives each contact the index letter used for sorting,
 * and startContactSync starts a LoadCommonLoginThread that receives this activity.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.hxim.db.ContactDao;
import com.prilanex.meigua.hxim.domain.User;
import com.prilanex.meigua.prefs.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadCommonActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void showProgress() {
		// No dialog is created for a finishing activity, since showing one there can fail; the
		// null then makes hideProgress do nothing.
		if (!isFinishing()) {
			loadingDialog = ActivityUtils.createLoadingDialog(LoadCommonActivity.this);
			loadingDialog.show();
		} else {
			loadingDialog = null;
		}
	}

	@Override
	protected void hideProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private Dialog loadingDialog = null;
	/**
	 * -200 is the same value saveLoginInfo stores for third-party logins.
	 */
	protected int userType = -200;

	Runnable navigateRunnable = new LoadCommonNavigateRunnable(this);
	/**
	 * Created while the activity is constructed on the main thread, so anything posted to it runs
	 * on that thread.
	 */
	final Handler handler = new Handler();

	protected void saveThirdPartyUid(String uid) {
		PreferenceManager.getInstance().putString("KEY_ThirdPartyUID", uid);
	}

	protected void saveLoginInfo(boolean isThirdPartyLogin, String mobile, String password, int userType) {
		// A third-party login ignores the other arguments: it clears the stored name and password
		// and stores -200 as the type.
		if (isThirdPartyLogin) {
			PreferenceManager.getInstance().putString("KEY_LastLoginUserName", "");
			PreferenceManager.getInstance().putString("KEY_LastLoginUserPwd", "");
			PreferenceManager.getInstance().putInt("userType", -200);
		} else {
			PreferenceManager.getInstance().putString("KEY_LastLoginUserName", mobile);
			PreferenceManager.getInstance().putString("KEY_LastLoginUserPwd", password);
			PreferenceManager.getInstance().putInt("userType", userType);
		}
	}

	protected void startContactSync() {
		new LoadCommonLoginThread(this).start();
	}

	void loadContacts() throws EaseMobException {
		// 获取contact list
		List<String> username = EMContactManager.getInstance().getContactUserNames();
		EMLog.d("roster", "contacts size: " + username.size());
		Map<String, User> userlist = new HashMap<String, User>();
		// The map is keyed by user name, so duplicate names collapse into one entry.
		for (String un : username) {
			User user = new User();
			user.setUsername(un);
			fillSortKey(un, user);

			userlist.put(un, user);
		}
		// 添加"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);
		// The pseudo-entries are put after the real contacts, so a contact with the same key would
		// be replaced.
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setInitialLetter("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		LikesApp.getInstance().setContactList(userlist);
		System.out.println("----------------" + userlist.values().toString());
		
		// 存入db
		ContactDao dao = new ContactDao(LikesApp.getInstance().getApplicationContext());
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContacts(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * The DefaultLocale lint is suppressed because the case conversions below use no explicit
	 * locale.
	 */
	@SuppressLint("DefaultLocale")
	protected void fillSortKey(String usrname, User user) {
		// Uses the nickname if set, else the user name, and needs that name to be non-empty
		// because its first character is read.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (usrname.equals("item_new_friends")) {
			user.setInitialLetter("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setInitialLetter("#");
		} else {

			// Example: a name whose first character converts to zhang gets Z. A leading digit, or
			// a converted letter outside a to z after lowering, gives #.
			HanziToPinyin.Token userToken = HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0);
			user.setInitialLetter(userToken.target.substring(0, 1).toUpperCase());

			char header = user.getInitialLetter().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setInitialLetter("#");
			}
		}
	}

	private static final String LOGIN_TAG = "LoginActivity";
}
