/*
 * Hosts the main tab bar, swapping fragments from AppCache into R.id.content, and receives the
 * chat SDK's events. The receivers and listeners registered in onCreate write invites and contacts
 * into ChatHistoryCleaner, ContactDao and the app's contact map. They then post runnables to the
 * UI thread to refresh the screen, while unread state drives the message badge through
 * setMsgNotifyVisible. Conflict and account-removed extras arrive through onNewIntent and each
 * shows a logout dialog once. onDestroy unregisters the three receivers and removes the connection
 * and group listeners. Back must be pressed twice within two seconds to end the process.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.easemob.util.HanziToPinyin;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.hxim.activity.HXChatActivity;
import com.prilanex.meigua.hxim.db.ChatHistoryCleaner;
import com.prilanex.meigua.hxim.db.ContactDao;
import com.prilanex.meigua.hxim.domain.InviteMessage;
import com.prilanex.meigua.hxim.domain.User;
import com.prilanex.meigua.hxim.utils.MessageFormatter;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.ui.CheckableImageView;
import com.prilanex.meigua.ui.CheckableLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends FragmentActivity {

	/**
	 * Serves both as the PendingIntent request code and as the id the message notification is
	 * posted and cancelled under.
	 */
	private final static int NOTIFICATION_ID = 11;
	private android.support.v4.app.FragmentManager fragmentManager;

	/**
	 * Built when the field is initialised; onCreate puts the SSO handler into its config, and
	 * onActivityResult looks that handler up again to pass authorisation results back.
	 */
	final UMSocialService shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService(
			"com.umeng.share");

	private ImageView msgNotifyView;
	
	/**
	 * Null until the first switchFragment call, which uses that null to choose a plain add over
	 * hide-then-add/show.
	 */
	private Fragment currentFragment = null;
	/**
	 * Index last given to switchFragment (1 home, 2 found, 4 messages, 5 self); onInviteReceived
	 * checks for 4 to refresh the message list.
	 */
	int currentTab = 0;
	
	private View.OnClickListener tabClickListener;
	
	private final long BACK_EXIT_INTERVAL = 2000;
	/**
	 * Starts at 0, so the first back press always shows the toast: current time minus 0 is far
	 * above 2000.
	 */
	private long lastBackPressTime;
	/**
	 * Index 1 is the home fragment, the same index TabClickListener uses for item_home.
	 */
	public final int initialTab = 1;
	/**
	 * TabClickListener compares a clicked id with this to tell a repeated tap on the current tab
	 * from a tab change.
	 */
	private int selectedTabId;
	
	/**
	 * Checked icon and container of the current tab; each is unchecked when another tab takes
	 * over.
	 */
	private CheckableImageView currentTabView = null;
	private CheckableLinearLayout currentTabItem = null;
	
	static String TAG = "MainActivity";
	
	@Override
	@TargetApi(11)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to come before setContentView, since window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_main);
		
		// The trace runs until onDestroy calls stopMethodTracing.
		Debug.startMethodTracing(TAG);
		
		// Must be created before the bindTabListener calls, which read this field; binding first
		// would attach null listeners.
		tabClickListener = new TabClickListener();
		
		bindTabListener(R.id.item_camera);
		bindTabListener(R.id.item_home);
		bindTabListener(R.id.item_found);
		bindTabListener(R.id.item_msg);
		bindTabListener(R.id.item_self);
		
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		//add微信支持
		com.umeng.socialize.weixin.controller.UMWXHandler weixinPlatform = new com.umeng.socialize.weixin.controller.UMWXHandler(MainActivity.this, LikesApp.WXAppID, LikesApp.WXAppSecret);
		weixinPlatform.addToSocialSDK();
		
		// Second share handler, set to the circle target, registered next to the plain one.
		com.umeng.socialize.weixin.controller.UMWXHandler weixinCirclePlatform = new com.umeng.socialize.weixin.controller.UMWXHandler(MainActivity.this, LikesApp.WXAppID, LikesApp.WXAppSecret);
		weixinCirclePlatform.setToCircle(true);
		weixinCirclePlatform.addToSocialSDK();
		
		shareService.getConfig().setSsoHandler(new com.umeng.socialize.sso.SinaSsoHandler());  
		
		// Must be set before switchFragment runs below, which begins its transaction on it.
		fragmentManager = getSupportFragmentManager();

		msgNotifyView = (ImageView) findViewById(R.id.msg_notify_flag);
		
		// 默认为我的瓜界面
		CheckableImageView toggle = (CheckableImageView) findViewById(R.id.toggle_home);
		// The initial selection repeats what TabClickListener does for item_home, so the first
		// click on another tab has a checked icon and item to uncheck.
		toggle.setChecked(true);
		currentTabView = toggle;
		
		CheckableLinearLayout titleHome = (CheckableLinearLayout) findViewById(R.id.item_home);
		titleHome.setChecked(true);
		currentTabItem = titleHome;
		selectedTabId = R.id.item_home;
		
		// currentFragment is still null here, so the home fragment is added without hiding
		// anything.
		switchFragment(currentFragment, initialTab);

		AppCache.mainActivity = this;
		
		//
		// 友盟更新
		//
		com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
		com.umeng.update.UmengUpdateAgent.update(MainActivity.this);

		// 友盟用户反馈
		com.umeng.fb.FeedbackAgent agent = new com.umeng.fb.FeedbackAgent(MainActivity.this);
		agent.sync();

		// Push registration runs on its own thread, so it doesn't hold up onCreate.
		MainPushRegisterThread pushRegisterThread = new MainPushRegisterThread(MainActivity.this);
		pushRegisterThread.start();
		
		PushAgent mPushAgent = PushAgent.getInstance(MainActivity.this);
		mPushAgent.onAppStart();
		
        //
     	// 环信，注册服务
     	//
     	// 注册一个接收消息的BroadcastReceiver
     	//
     	inviteMessageDao = new ChatHistoryCleaner(this);
     	// Both stores must exist before the contact and group listeners are registered, as their
     	// callbacks use them.
     	contactDao = new ContactDao(this);
     	newMessageReceiver = new MessageReceiver();
     	IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
     	// With a raised priority this ordered-broadcast receiver runs before lower-priority ones,
     	// so abortBroadcast in MessageReceiver keeps handled messages from them.
     	intentFilter.setPriority(3);
     	registerReceiver(newMessageReceiver, intentFilter);

     	// 注册一个ack回执消息的BroadcastReceiver
     	IntentFilter ackMessageIntentFilter = new IntentFilter(
     			EMChatManager.getInstance().getAckMessageBroadcastAction());
     	ackMessageIntentFilter.setPriority(3);
     	// ackReceiver and cmdReceiver come from field initialisers, so they already exist when
     	// registered here.
     	registerReceiver(ackReceiver, ackMessageIntentFilter);

     	// 注册一个透传消息的BroadcastReceiver
     	IntentFilter cmdMessageIntentFilter = new IntentFilter(
     			EMChatManager.getInstance().getCmdMessageBroadcastAction());
     	cmdMessageIntentFilter.setPriority(3);
     	registerReceiver(cmdReceiver, cmdMessageIntentFilter);

     	// 注册联系人变化的listener
     	EMContactManager.getInstance().setContactListener(
     			new ContactListener());

     	// 注册网络监听的listener
     	connectionListener = new ConnectionListener();
     	// Kept in a field so onDestroy can remove the same instance.
     	EMChatManager.getInstance().addConnectionListener(connectionListener);

     	// 注册群聊相关的listener
     	groupListener = new GroupListener();
     	EMGroupManager.getInstance().addGroupChangeListener(groupListener);

     	// 通知sdk，ui准备完毕
     	EMChat.getInstance().setAppInited();
	}

	/**
	 * Set only after the conflict dialog is shown, and written to the saved state with
	 * accountRemoved.
	 */
	public boolean isConflict = false;// 用来记录是否显示“与其他设备冲突对话框”
	private boolean accountRemoved = false;
	private ChatHistoryCleaner inviteMessageDao;
	private ContactDao contactDao;
	protected NotificationManager notificationManager;
	private MessageReceiver newMessageReceiver;
	private ConnectionListener connectionListener;
	private GroupListener groupListener;
	private BroadcastReceiver ackReceiver = new MainMessageAckReceiver(
			MainActivity.this);
	private BroadcastReceiver cmdReceiver = new MainCmdMessageReceiver(
			MainActivity.this);
	/**
	 * Set at the start of the show methods, before any failure, so a repeated intent never opens a
	 * second dialog.
	 */
	private boolean conflictShown;
	private boolean accountRemovedShown;
	/**
	 * Built on first use and reused by later calls.
	 */
	AlertDialog.Builder conflictDialogBuilder;
	AlertDialog.Builder removedDialogBuilder;

	public boolean isAccountRemoved() {
		return accountRemoved;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The conflict extra is checked first; an intent carrying both extras shows only the
		// conflict dialog.
		if (intent.getBooleanExtra("conflict", false)
				&& !conflictShown) {
			showConflictDialog();
		} else if (intent.getBooleanExtra(
				"account_removed", false)
				&& !accountRemovedShown) {
			showRemovedDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", accountRemoved);
		super.onSaveInstanceState(outState);
	}

	public UMSocialService getShareService() {
		return shareService;
	}

	public void setMsgNotifyVisible(boolean visible) {
		if (visible) {
			// A request to show is ignored while the message tab's icon is current; hiding always
			// applies.
			if (currentTabView == null
					|| currentTabView.getId() != R.id.toggle_msg) {
				msgNotifyView.setVisibility(View.VISIBLE);
			}
		} else {
			msgNotifyView.setVisibility(View.GONE);
		}
	}

	/**
	 * GTReceiver calls this after a handled push; the badge shows while its have-data flags are set.
	 */
	public void onPushReceived() {
		// Either flag is enough to show the badge; when both are false it is left as it is, not
		// hidden.
		if (PreferenceManager.getInstance().getBoolean("dynamicHaveData")
				|| PreferenceManager.getInstance().getBoolean("notifyHaveData"))
			setMsgNotifyVisible(true);
	}

	private void bindTabListener(int id) {
		findViewById(id).setOnClickListener(tabClickListener);
	}

	/**
	 * Runs the same steps as a click on the found tab, for callers outside the tab bar; it does
	 * nothing if toggle_found isn't in the layout.
	 */
	public void selectFoundTab() {
		CheckableImageView toggle = (CheckableImageView) findViewById(R.id.toggle_found);
		if (toggle != null) {
			if (currentTabView != null) {
				currentTabView.setChecked(false);
			}
			toggle.setChecked(true);
			
			if (currentTabItem != null) {
				currentTabItem.setChecked(false);
			}
			
			currentTabItem = (CheckableLinearLayout) findViewById(R.id.item_found);
			currentTabItem.setChecked(true);
			
			currentTabView = toggle;
			selectedTabId = R.id.item_found;
			
			switchFragment(currentFragment, 2);
		}
	}

	/**
	 * The parameter is the fragment to hide and shadows the field, which is set to the new
	 * fragment on every path. If the new fragment isn't added yet it is added, otherwise shown;
	 * e.g. the first switch from home (1) to found (2) hides home and adds found, and a later
	 * switch back hides found and shows home.
	 */
	private void switchFragment(Fragment currentFragment, int index) {

		currentTab = index;
		android.support.v4.app.FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		Fragment fragment = AppCache.createFragment(index);
		if (currentFragment == null) {
			this.currentFragment = fragment;
			// The first commit uses commit(); later switches use commitAllowingStateLoss, so a
			// switch after the state is saved doesn't throw.
			transaction.add(R.id.content, fragment).commit();
		} else {
			if (!fragment.isAdded()) {
				this.currentFragment = fragment;
					transaction.hide(currentFragment).add(R.id.content, fragment).commitAllowingStateLoss();
			} else {
				this.currentFragment = fragment;
					transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
			}
		}
	}

	public void refreshUnread() {
		// Only ever shows the badge; a count of 0 leaves it unchanged.
		if (getUnreadMsgCount() > 0)
			setMsgNotifyVisible(true);
	}

	public void refreshContacts() {
		// Posted to the UI thread, so SDK listener threads can call this.
		runOnUiThread(new MainUpdateRunnable(this));
	}

	/**
	 * 获取未读申请与通知消息
	 */
	public int getNewFriendsCount() {
		int count = 0;
		// The "item_new_friends" pseudo-contact holds the unread count for invites; 0 when that
		// entry is absent.
		if (LikesApp.getInstance().getContactList().get(
				"item_new_friends") != null)
			count = LikesApp.getInstance().getContactList()
					.get("item_new_friends").getUnreadMsgCount();

		return count;
	}

	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCount() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance()
				.getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	@SuppressLint("DefaultLocale")
	protected void showMessageNotification(EMMessage message) {
		// 只有app在前台时才弹出通知
		if (EasyUtils.isAppRunningForeground(this)) {
			android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(this)
					.setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			String ticker;
			// 将表情解析成自己需要的样式
			ticker = MessageFormatter.format(message, this);
			String expression = this.getResources().getString(R.string.expression);
			if (message.getType() == EMMessage.Type.TXT) {
				// Each bracketed token of 2 or 3 characters becomes the expression string, e.g.
				// "x[ab]y" gives "x" + expression + "y"; "[a]" and "[abcd]" stay as they are.
				ticker = ticker.replaceAll("\\[.{2,3}\\]", expression);
			}

			User fromUser = null;
			fromUser = LikesApp.getInstance().getContactList()
					.get(message.getFrom());
			// Falls back to the raw sender id when the sender has no entry in the contact list.
			String fromNick = fromUser == null ? message.getFrom() : fromUser
					.getNick();
			mBuilder.setTicker(fromNick + ": " + ticker);

			// 设置通知栏点击后启动的Activity
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ONE_SHOT makes the pending intent usable for a single launch.
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);
			// 将设置的通知内容装配给notification
			Notification notification = mBuilder.build();
			// 发出通知
			notificationManager.notify(NOTIFICATION_ID, notification);
			notificationManager.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * 接收消息
	 * 
	 */
	class MessageReceiver extends BroadcastReceiver {
		final MainActivity mainActivity = MainActivity.this;

		private MessageReceiver() {
		}

		@Override
		public void onReceive(final Context context,
				final Intent intent) {
			// The SDK broadcast carries only the sender and message id; the message itself is
			// fetched from the chat manager.
			final String from = intent.getStringExtra("from");
			final String msgId = intent.getStringExtra("msgid");
			final EMMessage message = EMChatManager.getInstance()
					.getMessage(msgId);
			// 当前不在与该会话对应的聊天界面时才处理
			if (message != null
					&& (HXChatActivity.activityInstance == null || (message
							.getChatType() == EMMessage.ChatType.GroupChat ? !message
							.getTo().equals(
									HXChatActivity.activityInstance.getToChatUsername())
							: !from.equals(HXChatActivity.activityInstance
									.getToChatUsername())))) {
				// Reached only when the message exists and no chat screen is open, or the open one
				// is for another conversation: for group chat the target group is compared,
				// otherwise the sender. The broadcast is then aborted so lower-priority receivers
				// skip it, and the badge is refreshed.
				new MainContactCheckThread(
						MessageReceiver.this, from, message).start();
				abortBroadcast();
				refreshUnread();
			}
		}
	}

	/**
	 * 保存邀请等msg
	 * 
	 * @param msg
	 */
	private void saveInvite(InviteMessage msg) {
		// The item_new_friends entry must already be in the contact list; its count is read right
		// after saving.
		inviteMessageDao.saveMessage(msg);
		User user = LikesApp.getInstance().getContactList()
				.get("item_new_friends");
		// 设置未读消息count
		if (user.getUnreadMsgCount() == 0) {
			// Only raises a count of 0 to 1; a count already above 0 stays as it is.
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
		}
	}

	/**
	 * 保存提示新消息
	 * 
	 * @param msg
	 */
	private void onInviteReceived(InviteMessage msg) {
		// 保存邀请消息
		saveInvite(msg);
		// 提示有新消息
		EMNotifier.getInstance(getApplicationContext())
				.notifyOnNewMsg();

		// 刷新好友页面ui
		refreshContacts();
		// The message fragment is refreshed directly only while tab 4 is the current tab.
		if(currentTab == 4){
			AppCache.messageFragment.refresh();
		}
	}

	/**
	 * 连接监听listener
	 * 
	 */
	class ConnectionListener implements
			EMConnectionListener {

		final MainActivity mainActivity = MainActivity.this;

		private ConnectionListener() {
		}

		@Override
		public void onDisconnected(int error) {
			// SDK callbacks arrive off the UI thread, so the error code is handed to a runnable on
			// the UI thread.
			runOnUiThread(new MainConnectionErrorRunnable(
					ConnectionListener.this, error));
		}

		@Override
		public void onConnected() {
			runOnUiThread(new MainNoopRunnable(
					ConnectionListener.this));
		}

	}

	/**
	 * 联系人变化listener
	 * 
	 */
	class ContactListener implements EMContactListener {

		final MainActivity mainActivity = MainActivity.this;

		private ContactListener() {
		}

		@Override
		public void onContactAdded(List<String> usernameList) {
			// 保存增加的联系人
			Map<String, User> localUsers = LikesApp
					.getInstance().getContactList();
			// Only usernames not yet in the map are written to ContactDao, but every name gets a
			// fresh User that replaces any existing map entry.
			Map<String, User> toAddUsers = new HashMap<String, User>();
			for (String username : usernameList) {
				User user = buildUser(username);
				if (!localUsers.containsKey(username)) {
					contactDao.saveContact(user);
				}
				toAddUsers.put(username, user);
			}
			localUsers.putAll(toAddUsers);
		}

		@Override
		public void onContactDeleted(final List<String> usernameList) {
			// 被删除
			Map<String, User> localUsers = LikesApp
					.getInstance().getContactList();
			// Each name is removed from the in-memory map, the contact store and the invite store
			// before one UI runnable handles the whole list.
			for (String username : usernameList) {
				localUsers.remove(username);
				contactDao.deleteContact(username);
				inviteMessageDao.deleteMessage(username);
			}
			runOnUiThread(new MainContactRemovedRunnable(
					ContactListener.this, usernameList));

		}

		@Override
		public void onContactInvited(String username, String reason) {
			// 删除该用户之前发来的好友邀请
			List<InviteMessage> msgs = inviteMessageDao.getMessagesList();

			// Earlier non-group invites from the same user are deleted, so only the new invite
			// stays stored.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getGroupId() == null
						&& inviteMessage.getFrom().equals(username)) {
					inviteMessageDao.deleteMessage(username);
				}
			}
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setReason(reason);
			Log.d(TAG, username + "请求加你为好友,reason: " + reason);
			// 设置相应status
			msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
			onInviteReceived(msg);
		}

		@Override
		public void onContactAgreed(String username) {
			List<InviteMessage> msgs = inviteMessageDao.getMessagesList();
			for (InviteMessage inviteMessage : msgs) {
				// Any stored message from this user, group or not, stops a new agreed record from
				// being saved.
				if (inviteMessage.getFrom().equals(username)) {
					return;
				}
			}
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			Log.d(TAG, username + "同意了你的好友请求");
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
			onInviteReceived(msg);
		}

		@Override
		public void onContactRefused(String username) {
			// The username is used as the log tag; a refusal only leaves this log line.
			Log.d(username, username + "拒绝了你的好友请求");
		}

	}

	@SuppressLint("DefaultLocale")
	User buildUser(String username) {
		User user = new User();
		user.setUsername(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(
					HanziToPinyin
							.getInstance()
							.get(headerName.substring(0, 1))
							.get(0).target.substring(0, 1)
							.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	/**
	 * 群组变动listener
	 * 
	 */
	class GroupListener implements GroupChangeListener {

		final MainActivity mainActivity = MainActivity.this;

		private GroupListener() {
		}

		@Override
		public void onInvitationReceived(String groupId,
				String groupName, String inviter, String reason) {

			// Invitations for groups not already in the SDK's local group list are ignored.
			boolean hasGroup = false;
			for (EMGroup group : EMGroupManager.getInstance()
					.getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (!hasGroup)
				return;

			// 被邀请
			String inviteText = getResources().getString(
					R.string.Invite_you_to_join_a_group_chat);
			// A text message is built locally and saved into the group conversation with a random
			// id, so the invite appears in that group's chat.
			EMMessage msg = EMMessage
					.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(inviter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(inviter + inviteText));
			// 保存邀请消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			EMNotifier.getInstance(
					getApplicationContext()).notifyOnNewMsg();

			runOnUiThread(new MainRefreshAndResumeRunnable(
					GroupListener.this));
		}

		@Override
		public void onInvitationAccpted(String groupId,
				String inviter, String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId,
				String invitee, String reason) {

		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			// 刷新ui
			runOnUiThread(new MainRefreshSafeRunnable(
					GroupListener.this));
		}

		@Override
		public void onGroupDestroy(String groupId,
				String groupName) {
			// 群被解散
			// 刷新ui
			runOnUiThread(new MainRefreshResumeRunnable(
					GroupListener.this));
		}

		@Override
		public void onApplicationReceived(String groupId,
				String groupName, String applyer, String reason) {
			// 用户申请加入群聊
			InviteMessage msg = new InviteMessage();
			msg.setFrom(applyer);
			msg.setTime(System.currentTimeMillis());
			msg.setGroupId(groupId);
			msg.setGroupName(groupName);
			msg.setReason(reason);
			Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
			onInviteReceived(msg);
		}

		@Override
		public void onApplicationAccept(String groupId,
				String groupName, String accepter) {

			String acceptedText = getResources().getString(
					R.string.Agreed_to_your_group_chat_application);
			// Like an invitation, the acceptance is saved as a local group text message with a
			// random id.
			EMMessage msg = EMMessage
					.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(accepter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(accepter + acceptedText));
			// 保存同意消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			EMNotifier.getInstance(
					getApplicationContext()).notifyOnNewMsg();

			// 刷新ui
			runOnUiThread(new MainRefreshGroupsRunnable(
					GroupListener.this));

		}

		@Override
		public void onApplicationDeclined(String groupId,
				String groupName, String decliner, String reason) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered in its own try, so an exception for one doesn't skip the
		// others.
		try {
			unregisterReceiver(newMessageReceiver);
		} catch (Exception e) {
			
		}
		try {
			unregisterReceiver(ackReceiver);
		} catch (Exception e) {
		
		}
		try {
			unregisterReceiver(cmdReceiver);
		} catch (Exception e) {
		}
		// The SDK managers outlive this activity, so its listeners leave them with it.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		EMGroupManager.getInstance().removeGroupChangeListener(groupListener);

		// Ends the trace started in onCreate.
		Debug.stopMethodTracing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		com.umeng.analytics.MobclickAgent
				.onPageStart(this.getClass().getName());
		com.umeng.analytics.MobclickAgent.onResume(this);

		// The refresh runs unless both isConflict and accountRemoved are true.
		if (!isConflict || !accountRemoved) {
			
			refreshUnread();
			refreshContacts();
			EMChatManager.getInstance().activityResumed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(this
				.getClass().getName());
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	final void showConflictDialog() {
		// The flag is set and logout done before the dialog is built, so both happen even if
		// showing it fails; isConflict is set only after show() returns.
		conflictShown = true;
		LikesApp.getInstance().logout(null);
		String conflictTitle = getResources().getString(
				R.string.Logoff_notification);
		if (!this.isFinishing()) {
			try {
				if (conflictDialogBuilder == null)
					conflictDialogBuilder = new AlertDialog.Builder(
							MainActivity.this);
				conflictDialogBuilder.setTitle(conflictTitle);
				conflictDialogBuilder
						.setMessage(R.string.connect_conflict);
				conflictDialogBuilder
						.setPositiveButton(
								R.string.ok,
								new MainLogoutDialogListener(
										MainActivity.this));
				// The dialog can't be cancelled, so only the OK button's listener closes it.
				conflictDialogBuilder.setCancelable(false);
				conflictDialogBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
				EMLog.e(TAG,
						"---------color conflictBuilder error"
								+ e.getMessage());
			}

		}

	}

	/**
	 * 帐号被移除的dialog
	 */
	final void showRemovedDialog() {
		// Same order as the conflict dialog: flag and logout first, and accountRemoved only after
		// show() succeeds.
		accountRemovedShown = true;
		LikesApp.getInstance().logout(null);
		String removedTitle = getResources().getString(
				R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (removedDialogBuilder == null)
					removedDialogBuilder = new AlertDialog.Builder(
							MainActivity.this);
				removedDialogBuilder.setTitle(removedTitle);
				removedDialogBuilder
						.setMessage(R.string.em_user_remove);
				removedDialogBuilder
						.setPositiveButton(
								R.string.ok,
								new MainRemovedDialogListener(
										MainActivity.this));
				removedDialogBuilder.setCancelable(false);
				removedDialogBuilder.create().show();
				accountRemoved = true;
			} catch (Exception e) {
				EMLog.e(TAG,
						"---------color userRemovedBuilder error"
								+ e.getMessage());
			}

		}

	}

	class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// 再次点击当前选中的标签
			if(selectedTabId == view.getId()){
				if(selectedTabId == R.id.item_home) {
					AppCache.homeFragment.requestData(HomeFragment.MODE_TOP);
				}else if(selectedTabId == R.id.item_found){
					AppCache.foundFragment.reload();
				}
				return;
			}
			
			CheckableImageView toggle = null;
			
			int fragmentIndex = 0;
			switch (view.getId()) {
			case R.id.item_camera:
				toggle = (CheckableImageView) view.findViewById(R.id.toggle_camera);
				
				// Camera only starts an activity and returns, so the tab selection and fragment
				// stay unchanged.
				ActivityUtils.startActivity(MainActivity.this, CameraActivity.class);
				return;
			case R.id.item_home: // 我的瓜界面被点击
				toggle = (CheckableImageView) view.findViewById(R.id.toggle_home);
				fragmentIndex = 1;
				break;

			case R.id.item_found: // 吃瓜界面被被点击
				toggle = (CheckableImageView) view.findViewById(R.id.toggle_found);
				fragmentIndex = 2;
				break;

			case R.id.item_msg:
				toggle = (CheckableImageView) view.findViewById(R.id.toggle_msg);
				fragmentIndex = 4;
				break;

			case R.id.item_self:
				toggle = (CheckableImageView) view.findViewById(R.id.toggle_setting);
				fragmentIndex = 5;
				break;
			}
			
			// toggle stays null for an unmatched view id, and then nothing changes.
			if(toggle != null) {
				if(currentTabView != null){	
					currentTabView.setChecked(false);
				}	
				toggle.setChecked(true);
				
				currentTabView = toggle;
				
				// Relies on currentTabItem being set, which onCreate does for the home item.
				currentTabItem.setChecked(false);
				currentTabItem = (CheckableLinearLayout) view;
				currentTabItem.setChecked(true);
				
				selectedTabId = view.getId();
				
				switchFragment(currentFragment, fragmentIndex);
			}
		}
	}

	
	// 当回退按扭被按下时调用此事件，所以我可以实现双击退出程序
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 如果两次按键时间间隔大于2秒，则不退出
					if ((System.currentTimeMillis() - lastBackPressTime) > BACK_EXIT_INTERVAL) {
						Toast.makeText(MainActivity.this, R.string.main_exit,
								Toast.LENGTH_SHORT).show();
						// 将系统当前的时间赋值给lastBackPressTime
						lastBackPressTime = System.currentTimeMillis();
					} else {
						// Contacts are saved before finish and System.exit, which ends the
						// process.
						LikesApp.getInstance().saveContactBeforeExit();
						finish();
						com.umeng.analytics.MobclickAgent.onKillProcess(this);
						System.exit(0);
					}
					// Back is consumed in both branches, so the default handling never closes the
					// activity.
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}

			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				
				/**使用SSO授权必须添加如下代码 */ 
				com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
				if(ssoHandler != null){
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}  
			}
}
