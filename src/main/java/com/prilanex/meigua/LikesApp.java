/*
 * Process-wide entry point. onCreate stores the instance in a static field and starts the image
 * loader and the chat helper; after that, other code reaches shared state through getInstance.
 * Chat login and logout pass straight to the chat helper. The user id and gender are read on
 * demand from GlobalState and PreferenceManager rather than kept here. The contact map stays in
 * memory and is written to ContactDao only when saveContactBeforeExit is called.
 */
package com.prilanex.meigua;

import android.app.Application;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.db.DbManager;
import com.prilanex.meigua.hxim.db.ContactDao;
import com.prilanex.meigua.hxim.domain.User;
import com.prilanex.meigua.hxim.helper.ChatSdkHelper;
import com.prilanex.meigua.hxim.helper.LikesChatHelper;
import com.prilanex.meigua.prefs.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: starts the image loader and the chat helper, and keeps the push token, the chat contacts and the
 * logged-in user.
 */
public class LikesApp extends Application {
	/** WeChat app id and secret handed to the WeChat sign-in and share handlers. */
	public static final String WXAppID = "wx-app-id";
	public static final String WXAppSecret = "wx-app-secret";

	/**
	 * Set in onCreate, so getInstance returns null before the application object is created.
	 */
	private static LikesApp instance;

	private String token;
	/**
	 * Starts empty and is replaced as a whole by setContactList rather than merged.
	 */
	private Map<String, User> contactList = new HashMap<String, User>();
	private final DbManager dbManager = new DbManager();
	private final ChatSdkHelper chatHelper = new LikesChatHelper();

	public static LikesApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the helpers start, so getInstance already works for anything the
		// initialisers call back into.
		instance = this;
		// The shared ImageLoader must be initialised once, with default settings, before any view
		// loads pictures through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		chatHelper.initialize(this);
	}

	/** The push registration id, sent as the device token with every login. */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void saveContactBeforeExit() {
		// Only the map's values are copied into the list, so the keys are not saved.
		new ContactDao(this).saveContacts(new ArrayList<User>(contactList.values()));
	}

	/** The chat login. */
	public void setUserName(String username) {
		// The username and password go only to the chat helper; nothing is stored in this class.
		chatHelper.setUsername(username);
	}

	public void setPassword(String password) {
		chatHelper.setPassword(password);
	}

	public void logout(EMCallBack callback) {
		chatHelper.logout(callback);
	}

	public LoginInfo getLoginInfo() {
		// A fresh view on each call that holds no data of its own, so its getters always read the
		// current global values.
		return new LoginInfo();
	}

	public DbManager getDbManager() {
		return dbManager;
	}

	public MainActivity getMainActivity() {
		// Returns whatever AppCache.mainActivity holds at the moment; this class never sets it.
		return AppCache.mainActivity;
	}

	/** The logged-in user as the login reply left it. */
	public static class LoginInfo {
		public String getUserId() {
			return GlobalState.userId;
		}

		public String getGender() {
			return PreferenceManager.getInstance().getString(PreferenceManager.KEY_SET_GENDER);
		}
	}
}
