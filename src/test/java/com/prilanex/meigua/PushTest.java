/*
 * Drives the app's push paths under Robolectric against the test server. These are the main
 * screen's token registration, payloads sent to GTReceiver as broadcasts, client-id binding and
 * chat CMD messages. Each test logs in a fresh user and then sends a broadcast or a chat message.
 * It checks the posted notification by id, the rows left in the notify tables, the preference
 * flags and the msg_notify_flag badge on MainActivity. setUp resets the shared state before each
 * test, so earlier tests leave nothing behind.
 */
package com.prilanex.meigua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.receiver.GTReceiver;
import com.umeng.message.UmengRegistrar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** J36: push registration, the push receiver's payloads, chat CMD messages. */
public class PushTest extends AppTestBase {
	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The shadow keeps every posted notification, so tests can read one back by its id and
		// count how many were posted.
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Emptying the history and clearing both have-data flags makes the badge start hidden;
		// without this, a prior test's data could leave it VISIBLE.
		AppCache.notifyHistory.clear();
		PreferenceManager.getInstance().putBoolean("dynamicHaveData", false);
		PreferenceManager.getInstance().putBoolean("notifyHaveData", false);
	}

	/** Delivers a push-SDK broadcast (action 10001) carrying this payload to the app's receiver. */
	private void push(String... fields) throws Exception {
		JSONObject payload = new JSONObject();
		// Fields are key/value pairs; the i + 1 bound drops a trailing key that has no value
		// instead of reading past the array.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			payload.put(fields[i], fields[i + 1]);
		}
		// The receiver reads action 10001 as a payload delivery and gets the JSON as UTF-8 bytes,
		// not as a string extra.
		app.sendBroadcast(new Intent(app, GTReceiver.class).putExtra("action", 10001)
				.putExtra("payload", payload.toString().getBytes("UTF-8")));
		// Running the main looper lets the receiver's work finish before the test asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int rows(String table, String where) {
		// The where clause is pasted into the SQL as given, so callers quote string values
		// themselves, for example "nick = 'Ann'".
		Cursor c = LikesApp.getInstance().getDbManager().getDatabase(app)
				.rawQuery("select count(*) from " + table + " where " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	// J36: MainActivity's registration thread sends the push token with the user's id (and re-registers chat).
	@Test
	public void mainScreenSendsPushTokenWithUserId() throws Exception {
		// The second entry of the returned array is used as the user's id in the server lookups
		// below.
		String[] a = MessagesTest.newUser();
		MessagesTest.logIn(a);
		Robolectric.buildActivity(MainActivity.class).setup();
		String token = UmengRegistrar.getRegistrationId(app);
		// Registration runs on a thread started by MainActivity, so the test polls the server
		// until the stored deviceToken matches.
		waitFor(() -> token.equals(server.userField(a[1], "deviceToken")));
		assertEquals(token, LikesApp.getInstance().getToken());
		waitFor(() -> "true".equals(server.userField(a[1], "easymob")));
	}

	// J36: each kind of payload gives its notification, stored record, flag and the message badge.
	@Test
	public void pushPayloadsNotifyStoreAndShowBadge() throws Exception {
		String[] a = MessagesTest.newUser();
		MessagesTest.logIn(a);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing has arrived yet and setUp cleared the flags, so the badge is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.msg_notify_flag).getVisibility());

		// A type 1 payload posts notification id 1 and stores a notify_static row whose ntype is
		// 2, not 1. It sets dynamicHaveData, which shows the badge.
		push("type", "1", "uid", "77", "nick", "Ann", "time", "2024-02-01 10:00:00");
		Notification comment = notifications.getNotification(1);
		assertEquals("Ann评论了你的内容", comment.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, rows("notify_static", "ntype = 2 and nick = 'Ann'"));
		assertTrue(PreferenceManager.getInstance().getBoolean("dynamicHaveData"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_notify_flag).getVisibility());

		// Type 8 uses notification id 9999 and goes to notify_system with ntype 9 and its extend
		// value. It sets notifyHaveData.
		push("type", "8", "uid", "77", "dep", "New topic", "extend", "http://x.example/t");
		assertEquals("New topic", notifications.getNotification(9999).extras.getCharSequence(Notification.EXTRA_TEXT)
				.toString());
		assertEquals(1, rows("notify_system", "ntype = 9 and extend = 'http://x.example/t'"));
		assertTrue(PreferenceManager.getInstance().getBoolean("notifyHaveData"));

		// The count taken here shows that types 9 and 11 together post exactly one notification,
		// the id 1000 one from type 11.
		int before = notifications.size();
		// Type 9 posts nothing. It stores extend in preferences under the key named by toid, so
		// "slot9" maps to "v9".
		push("type", "9", "uid", "77", "toid", "slot9", "extend", "v9");
		assertEquals("v9", PreferenceManager.getInstance().getString("slot9"));
		push("type", "11", "uid", "77", "dep", "Only shown");
		assertEquals("Only shown", notifications.getNotification(1000).extras.getCharSequence(Notification.EXTRA_TEXT)
				.toString());
		assertEquals(0, rows("notify_system", "dep = 'Only shown'"));
		assertEquals(before + 1, notifications.size());
	}

	// Rules: a payload made by the logged-in user is dropped; a client-id broadcast binds the id.
	@Test
	public void ownPayloadIsDroppedAndClientIdIsBound() throws Exception {
		String[] a = MessagesTest.newUser();
		MessagesTest.logIn(a);
		// The uid is the logged-in user's own id, so the receiver drops the payload: no
		// notification id 3 and no stored row.
		push("type", "3", "uid", a[1], "nick", "Me");
		assertNull(notifications.getNotification(3));
		assertEquals(0, rows("notify_static", "nick = 'Me'"));

		// Action 10002 carries a client id. The receiver keeps it as the app token and sends it to
		// the server as the user's clientId.
		app.sendBroadcast(new Intent(app, GTReceiver.class).putExtra("action", 10002).putExtra("clientid", "cid-1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cid-1", LikesApp.getInstance().getToken());
		assertEquals("cid-1", server.userField(a[1], "clientId"));
	}

	// J36: a chat CMD message about a like becomes the newest interaction message, with the badge.
	@Test
	public void chatCmdMessageBecomesInteractionMessage() throws Exception {
		String[] a = MessagesTest.newUser(), b = MessagesTest.newUser();
		// User b signs in to chat so it can send the CMD message that a receives later.
		EMChatManager.getInstance().login(b[1], "pw", null);
		EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmd.addBody(new CmdMessageBody("love"));
		cmd.setReceipt(a[1]);
		// Only uid is a real id (b's); every other attribute is its name plus "-v", which is why
		// the stored aid reads "aid-v".
		for (String k : new String[] { "uid", "head", "time", "nick", "location", "aid" }) {
			cmd.setAttribute(k, k.equals("uid") ? b[1] : k + "-v");
		}
		EMChatManager.getInstance().sendMessage(cmd);

		// a logs in only after the message is sent, so MainActivity must pick it up on start.
		MessagesTest.logIn(a);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The item arrives through chat callbacks off the main thread, so the test polls until
		// exactly one history entry exists.
		waitFor(() -> AppCache.notifyHistory.size() == 1);
		MsgNotifyItem item = AppCache.notifyHistory.get(0);
		assertEquals(1, item.getNotifyType());
		assertEquals(b[1], item.getUid());
		assertEquals("aid-v", item.getAid());
		assertNotNull(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.msg_notify_flag).getVisibility());
	}
}
