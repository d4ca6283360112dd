/*
 * Robolectric tests for the Messages tab and the chat screens. They register users over HTTP, send
 * messages through the chat SDK, then drive the real activities and fragments and read back
 * adapters, views, started intents and SDK state. The chat SDK keeps one shared login, so each
 * test logs in as a sender to send and back in as the receiver before it asserts. Asynchronous
 * loads are awaited with waitFor, and posted UI work is run by idling the main looper. AppCache
 * and the fragments' static adapters carry state from one test to the next.
 */
package com.prilanex.meigua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.activity.ChatActivity;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.activity.MessageFragment;
import com.prilanex.meigua.activity.MsgListFragment;
import com.prilanex.meigua.activity.NotifyActivity;
import com.prilanex.meigua.activity.NotifyListFragment;
import com.prilanex.meigua.data.ChatConversationAdapter;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.MsgChatItem;
import com.prilanex.meigua.data.pojo.MsgItem;
import com.prilanex.meigua.hxim.activity.BlacklistActivity;
import com.prilanex.meigua.hxim.activity.ChatSettingsActivity;
import com.prilanex.meigua.hxim.activity.GroupsActivity;
import com.prilanex.meigua.hxim.activity.HXChatActivity;
import com.prilanex.meigua.hxim.domain.User;
import com.prilanex.meigua.server.JSONHelper;

import java.time.Duration;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Messages tab (chat list, interaction messages, notices) and the chat screens, J32-J35 and J37. */
public class MessagesTest extends AppTestBase {

	/**
	 * AppCache is static and outlives each test. Emptying the notify lists and nulling
	 * messageFragment means a test that reads AppCache.messageFragment after opening the tab gets
	 * its own fragment, not one left by an earlier test.
	 */
	@Before
	public void clearMessageState() {
		AppCache.notifyHistory.clear();
		AppCache.notifyItems.clear();
		AppCache.messageFragment = null;
	}

	/** Registers a user on the stand-in; returns {mobile, uid, nick}. */
	static String[] newUser() throws Exception {
		// A fresh mobile each call keeps repeated registrations from colliding. Every test indexes
		// the returned array the same way: [0] mobile, [1] user id used for chat and posts, [2]
		// nick shown in rows.
		String mobile = uniqueMobile();
		JSONObject reply = new JSONObject(post("UserRegister/register.action", "mobile", mobile, "password", "pw"));
		return new String[] { mobile, reply.getString("userId"), reply.getString("userName") };
	}

	/**
	 * The state a login leaves: the login reply parsed by the app, and the chat login under the user id
	 * (in a freshly started app, so the chat SDK waits for MainActivity before it delivers).
	 */
	static void logIn(String[] user) throws Exception {
		// Logging out first drops whichever user chat() last logged in as, so the chat login that
		// follows is the only session.
		JSONHelper.checkLogin(post("UserLogin/login.action", "mobile", user[0], "password", "pw"));
		EMChatManager.getInstance().logout();
		EMChatManager.getInstance().login(user[1], "pw", null);
	}

	/** Sends a text over the chat stand-in as this user. */
	static void chat(String[] from, String to, String text) throws Exception {
		// Sending switches the shared chat session to the sender, so a caller must log the
		// receiver back in before reading that user's conversations. The short sleep separates
		// consecutive sends in time, which the newest-first ordering checks rely on.
		EMChatManager.getInstance().login(from[1], "pw", null);
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody(text));
		m.setReceipt(to);
		EMChatManager.getInstance().sendMessage(m);
		Thread.sleep(5);
	}

	static MainActivity openMessageTab() {
		// setup() creates, starts and resumes the activity. Idling after the tab click runs the
		// fragment transaction and posted work, so AppCache.messageFragment can be read
		// afterwards.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.item_msg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Switches the message tab's pager by its header and lets the cursor slide end. */
	static void showPage(int headerId) {
		AppCache.messageFragment.getView().findViewById(headerId).performClick();
		// 300 ms of looper time covers the header cursor's slide animation before the page is
		// inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Drags the list down (from the top) or up (from the bottom) past its loading header and lets go. */
	static void pull(PullToRefreshListView ptr, boolean down) {
		// Pending looper work runs first. For a pull-up, twenty scrolls of the list's full height
		// take it to its last row, since the drag only counts from the end of the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; !down && i < 20; i++) {
			ptr.getRefreshableView().scrollListBy(ptr.getHeight());
		}
		// For a pull-down the touch sequence is y = 100, 140, 150, 900, released at 900. For a
		// pull-up it is 300, 260, 250, -500, released at -500. The two small moves start the drag,
		// and the 800-pixel move carries it well past the loading header, so releasing starts a
		// refresh.
		float from = down ? 100 : 300, step = down ? 1 : -1;
		float[] ys = { from, from + 40 * step, from + 50 * step, from + 800 * step, from + 800 * step };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Down time and event time are both the current uptime, and x stays at 100. Recycling
			// returns each event to the platform pool once it has been dispatched.
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0);
			ptr.dispatchTouchEvent(e);
			e.recycle();
		}
		assertTrue(ptr.isRefreshing());
	}

	static String text(View row, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// J32: conversations sorted by last message, unread counts and the badge; a tap opens the chat.
	@Test
	public void chatPageListsConversationsNewestFirstAndOpensChat() throws Exception {
		// b sends before c, so c's conversation is the newest. Logging in after the sends means
		// the messages wait for MainActivity to start.
		String[] a = newUser(), b = newUser(), c = newUser();
		chat(b, a[1], "from b");
		chat(c, a[1], "from c");
		logIn(a);
		// A contact without a nick makes the row load the nick itself, which the waitFor below
		// checks arrives as c's registered name.
		LikesApp.getInstance().getContactList().put(c[1], new User(c[1])); // as the login loads it: no nick

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The badge shows unread chat before the tab is opened and clears once the tab is chosen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_notify_flag).getVisibility());
		main.findViewById(R.id.item_msg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.msg_notify_flag).getVisibility());

		ListView list = (ListView) AppCache.messageFragment.getView().findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row for this position.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(c[1], ((EMConversation) list.getAdapter().getItem(0)).getUserName());
		assertEquals("from c", text(first, R.id.message));
		assertEquals("1", text(first, R.id.unread_msg_number));
		waitFor(() -> list.getChildCount() == 2 && c[2].equals(text(list.getChildAt(0), R.id.name))); // nick fetched

		list.performItemClick(first, 0, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(HXChatActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(c[1], started.getStringExtra("userId"));
	}

	// J32: a message that arrived while another tab was shown is listed when the Messages tab is chosen again.
	@Test
	public void messagesTabListsAConversationThatArrivedOnAnotherTab() throws Exception {
		// The list is empty on first open. The message then arrives while the Home tab is shown.
		String[] a = newUser(), b = newUser();
		logIn(a);
		MainActivity main = openMessageTab();
		ListView list = (ListView) AppCache.messageFragment.getView().findViewById(R.id.list);
		assertEquals(0, list.getAdapter().getCount());
		main.findViewById(R.id.item_home).performClick();
		chat(b, a[1], "while away");
		// chat() left b logged in, so a logs back in to receive. The badge turning visible shows
		// delivery reached MainActivity.
		EMChatManager.getInstance().login(a[1], "pw", null);
		waitFor(() -> main.findViewById(R.id.msg_notify_flag).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.item_msg).performClick();
		assertEquals(1, list.getAdapter().getCount());
	}

	private static void longPressMenu(ListView list, int position, int itemId) {
		// The listener is called directly with a null view and an id equal to the position. The
		// newest dialog is the menu, and choosing an item must dismiss it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(itemId).performClick();
		assertFalse(menu.isShowing());
	}

	// J32: the long-press menu deletes a conversation or adds its user to the blacklist.
	@Test
	public void longPressMenuDeletesConversationOrBlacklistsUser() throws Exception {
		String[] a = newUser(), b = newUser(), c = newUser();
		chat(b, a[1], "from b");
		chat(c, a[1], "from c");
		logIn(a);
		openMessageTab();
		ListView list = (ListView) AppCache.messageFragment.getView().findViewById(R.id.list);

		// Position 1 is b's older conversation. Deleting it must also remove it from the SDK's
		// conversation map.
		longPressMenu(list, 1, R.id.delete_conversation);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(b[1]));

		longPressMenu(list, 0, R.id.add_to_black);
		// Blacklisting clears c's row only after a delay, hence the wait. The SDK then rejects c's
		// sends to a with an exception.
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains(c[1]));
		// c's messages no longer reach a
		EMChatManager.getInstance().login(c[1], "pw", null);
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody("again"));
		m.setReceipt(a[1]);
		try {
			EMChatManager.getInstance().sendMessage(m);
			throw new AssertionError("a blacklisted user could send");
		} catch (com.easemob.exceptions.EaseMobException expected) {
		}
	}

	// J33: HXChatActivity sends a text; the receiver finds it unread and MainActivity notifies it.
	@Test
	public void chatScreenSendsTextTheReceiverGetsUnreadWithNotification() throws Exception {
		String[] a = newUser(), b = newUser();
		logIn(a);
		// The chat screen opens on b's user id.
		ActivityController<HXChatActivity> screen = Robolectric.buildActivity(HXChatActivity.class,
				new Intent().putExtra("userId", b[1])).setup();
		HXChatActivity chat = screen.get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello b");
		chat.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("hello b", text(list.getAdapter().getView(0, null, list), R.id.chat_message));
		// A successful send empties the input.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		// The screen is torn down before switching users, so it is not left open while b is logged
		// in.
		screen.pause().stop().destroy();

		logIn(b);
		// b needs a contact entry for a before MainActivity starts and delivers the message.
		LikesApp.getInstance().getContactList().put(a[1], new User(a[1]));
		Robolectric.buildActivity(MainActivity.class).setup();
		EMConversation withA = EMChatManager.getInstance().getConversation(a[1]);
		assertEquals(1, withA.getUnreadMsgCount());
		assertEquals("hello b", ((TextMessageBody) withA.getLastMessage().getBody()).getMessage());
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent tap = new Intent(app, MainActivity.class);
		// The notification (shown as a ticker, then cleared) opens MainActivity: its one-shot intent is there.
		waitFor(() -> PendingIntent.getActivity(app, 11, tap, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT) != null);
	}

	// J33: a group chat opened from GroupsActivity sends to every member (J37: GroupsActivity).
	@Test
	public void groupsScreenOpensGroupChatThatSendsToMembers() throws Exception {
		String[] a = newUser(), b = newUser();
		logIn(a);
		// b is named as the only other member of the new group.
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("walkers", "", new String[] { b[1] }, true);
		GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.list);
		assertEquals("walkers", text(list.getAdapter().getView(0, null, list), R.id.name));
		// A null view is enough because only the position decides which group opens. The started
		// intent carries chatType 2, and HXChatActivity is then built from that same intent.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(groups).getNextStartedActivity();
		assertEquals(2, started.getIntExtra("chatType", 0));

		HXChatActivity chat = Robolectric.buildActivity(HXChatActivity.class, started).setup().get();
		assertEquals("walkers", ((TextView) chat.findViewById(R.id.name)).getText().toString());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hi all");
		chat.findViewById(R.id.btn_send).performClick();
		// Logging in as b shows the group conversation, keyed by group id, holding the message as
		// unread.
		EMChatManager.getInstance().login(b[1], "pw", null);
		assertEquals(1, EMChatManager.getInstance().getConversation(group.getGroupId()).getUnreadMsgCount());
	}

	// J33: the src ChatActivity opens on a conversation row and adds sent bubbles after a time separator.
	@Test
	public void localChatScreenAddsBubblesAfterOneTimeSeparator() {
		// ChatActivity looks its peer up by the ChatTo index in this static adapter, so the peer
		// must be added at index 0 before the screen is built.
		MessageFragment.chatAdapter = new ChatConversationAdapter(RuntimeEnvironment.getApplication());
		MsgChatItem peer = new MsgChatItem();
		peer.setNick("Peer");
		MessageFragment.chatAdapter.addItem(peer);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("ChatTo", 0)).setup().get();
		assertEquals("Peer", ((TextView) chat.findViewById(R.id.chat_to)).getText().toString());
		EditText input = (EditText) chat.findViewById(R.id.chat_msg);
		input.setText("one");
		chat.findViewById(R.id.btn_chat_send).performClick();
		input.setText("two");
		chat.findViewById(R.id.btn_chat_send).performClick();
		ListView list = (ListView) chat.findViewById(R.id.listview_chat);
		// Three rows: one time separator (view type 0) and then the two bubbles. Only one
		// separator is added for the two sends, and the newest text is at index 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, list.getAdapter().getItemViewType(0));
		assertEquals("two", text(list.getAdapter().getView(2, null, list), R.id.chat_message));
		((MsgItem) list.getAdapter().getItem(0)).setTime(new GregorianCalendar(2024, 0, 10, 15, 30).getTime());
		assertEquals("20240110 15:30:00", text(list.getAdapter().getView(0, null, list), R.id.chat_time));
	}

	// J34: likes, comments and follows on my posts, newest first, loaded when the page first shows.
	@Test
	public void messagesPageListsInteractionsNewestFirstAndOpensThem() throws Exception {
		// a posts an activity, and b likes it and then comments on it, giving two interactions.
		// The later comment is the newest row, checked by its notify type.
		String[] a = newUser(), b = newUser();
		String aid = new JSONObject(post("Activity/saveActivity.action", "uid", a[1], "location", "p.jpg"))
				.getString("aid");
		post("UserLove/loveActivity.action", "uid", b[1], "activityId", aid);
		post("UserCmt/cmtActivity.action", "uid", b[1], "activityId", aid, "memo", "nice");
		logIn(a);
		MainActivity main = openMessageTab();
		showPage(R.id.header_msg);
		waitFor(() -> MsgListFragment.msgAdapter.getCount() == 2);
		assertEquals(2, MsgListFragment.msgAdapter.getItem(0).getNotifyType());

		// The follow happens after the first load, so only the pull-down refresh can bring it in.
		// It lands at index 0, and the like moves to index 2 as the oldest row.
		post("ActivityUser/followUser.action", "uid", b[1], "toid", a[1]);
		PullToRefreshListView ptr = (PullToRefreshListView) AppCache.messageFragment.getView()
				.findViewById(R.id.listview_msglist);
		pull(ptr, true);
		waitFor(() -> MsgListFragment.msgAdapter.getCount() == 3);
		ListView list = ptr.getRefreshableView();
		View follow = MsgListFragment.msgAdapter.getView(0, null, list);
		assertEquals(b[2], text(follow, R.id.notify_nick));
		assertEquals(main.getString(R.string.msg_follow), text(follow, R.id.notify_action));

		View like = MsgListFragment.msgAdapter.getView(2, null, list);
		assertEquals(main.getString(R.string.msg_like), text(like, R.id.notify_action));
		// Tapping the activity area stores the item in GlobalState.activityItem and opens
		// DetailActivity. Tapping the avatar stores the user in GlobalState.likeItem and opens
		// CenterActivity.
		like.findViewById(R.id.notify_activity).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(aid, GlobalState.activityItem.getActivityId());
		follow.findViewById(R.id.notify_avartar).performClick();
		assertEquals(CenterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(b[1], GlobalState.likeItem.getUid());
	}

	// J34: a row recycled for a user without a picture drops the avatar of the user it showed.
	@Test
	public void aRecycledMessageRowDropsTheLastUsersAvatar() throws Exception {
		String[] a = newUser(), b = newUser(), c = newUser();
		// Only c gets a head picture, and b keeps none.
		post("UserUpdate/updateUserInfo.action", "uid", c[1], "head", server.url() + "sns/c.png");
		String aid = new JSONObject(post("Activity/saveActivity.action", "uid", a[1], "location", "r.jpg"))
				.getString("aid");
		post("UserLove/loveActivity.action", "uid", b[1], "activityId", aid);
		post("UserLove/loveActivity.action", "uid", c[1], "activityId", aid);
		logIn(a);
		openMessageTab();
		showPage(R.id.header_msg);
		waitFor(() -> MsgListFragment.msgAdapter.getCount() == 2);
		ListView list = ((PullToRefreshListView) AppCache.messageFragment.getView().findViewById(R.id.listview_msglist))
				.getRefreshableView();
		// The order of b's and c's likes is not fixed, so the row showing c's picture is found by
		// uid.
		int withPicture = c[1].equals(MsgListFragment.msgAdapter.getItem(0).getUid()) ? 0 : 1;
		View row = MsgListFragment.msgAdapter.getView(withPicture, null, list);
		ImageView avatar = (ImageView) row.findViewById(R.id.notify_avartar);
		// The wait ends once the loaded picture replaces the default head.
		waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.head_default);
		// The same row view is reused as the convertView for b's row. Its avatar must fall back to
		// the default and not keep c's picture.
		MsgListFragment.msgAdapter.getView(1 - withPicture, row, list);
		assertEquals(R.drawable.head_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	// J34 rule: pull-up appends the page older than the last message shown.
	@Test
	public void messagesPagePullUpAppendsOlderPage() throws Exception {
		String[] a = newUser();
		String aid = new JSONObject(post("Activity/saveActivity.action", "uid", a[1], "location", "q.jpg"))
				.getString("aid");
		// Eleven likes from eleven new users. The first load returns a page of ten.
		for (int i = 0; i < 11; i++) {
			post("UserLove/loveActivity.action", "uid", newUser()[1], "activityId", aid);
		}
		logIn(a);
		openMessageTab();
		showPage(R.id.header_msg);
		waitFor(() -> MsgListFragment.msgAdapter.getCount() == 10);
		// Row 9 is the oldest shown. Pulling up must append exactly the one remaining like, and
		// its time must sort before this one.
		String oldest = MsgListFragment.msgAdapter.getItem(9).getTime();
		PullToRefreshListView ptr = (PullToRefreshListView) AppCache.messageFragment.getView()
				.findViewById(R.id.listview_msglist);
		pull(ptr, false);
		waitFor(() -> MsgListFragment.msgAdapter.getCount() == 11);
		assertTrue(MsgListFragment.msgAdapter.getItem(10).getTime().compareTo(oldest) < 0);
	}

	// J35: the stand-in's system messages, newest first, a further page on pull-up; NotifyActivity shows one.
	@Test
	public void noticesPageListsSystemMessagesAndNotifyActivityShowsOne() throws Exception {
		logIn(newUser());
		openMessageTab();
		showPage(R.id.header_notify);
		// The server supplies three system messages, newest first.
		waitFor(() -> NotifyListFragment.notifyAdapter.getCount() == 3);
		assertEquals("2024-01-10 18:00:00", NotifyListFragment.notifyAdapter.getItem(0).getTime());

		PullToRefreshListView ptr = (PullToRefreshListView) AppCache.messageFragment.getView()
				.findViewById(R.id.listview_notifylist);
		// Pulling up finds no further page. The refresh still has to finish, and the count stays
		// at three.
		pull(ptr, false);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(3, NotifyListFragment.notifyAdapter.getCount());

		// NotifyTo indexes the static notice adapter, so index 1 must show that row's nick.
		NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class,
				new Intent().putExtra("NotifyTo", 1)).setup().get();
		assertEquals(NotifyListFragment.notifyAdapter.getItem(1).getNick(),
				((TextView) notify.findViewById(R.id.chat_to)).getText().toString());
		notify.findViewById(R.id.btn_back_do).performClick();
		assertTrue(notify.isFinishing());
	}

	// J37: chat settings switches are kept in the chat options; the blacklist lists and removes users.
	@Test
	public void chatSettingsAndBlacklistWorkOnTheChatState() throws Exception {
		String[] a = newUser(), b = newUser();
		logIn(a);
		ChatSettingsActivity settings = Robolectric.buildActivity(ChatSettingsActivity.class).setup().get();
		boolean sound = EMChatManager.getInstance().getChatOptions().getNoticedBySound();
		// Clicking the row flips the sound option in the SDK's chat options. The "sound off" icon
		// is visible exactly when sound was on before the click, because it is now off.
		settings.findViewById(R.id.rl_switch_sound).performClick();
		assertEquals(!sound, EMChatManager.getInstance().getChatOptions().getNoticedBySound());
		assertEquals(sound ? View.VISIBLE : View.INVISIBLE,
				settings.findViewById(R.id.iv_switch_close_sound).getVisibility());

		// b is blacklisted directly through the SDK, so the screen lists one user. A long press
		// removes the entry at once, with no menu, from both the list and the SDK's blacklist.
		EMContactManager.getInstance().addUserToBlackList(b[1], false);
		BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
		ListView list = (ListView) blacklist.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(EMContactManager.getInstance().getBlackListUsernames().contains(b[1]));
	}
}
