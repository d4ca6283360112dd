/*
 * Robolectric tests for the main screen, each run as a user set up through the FeedTest or
 * MessagesTest helpers. Each test starts MainActivity, clicks bottom items through tap, and checks
 * which cached fragment is visible through shown. The tab fragments and found items are static
 * fields of AppCache, so clearMainState empties them and GlobalState.activityItem before every
 * test. The back-key test swaps in a SecurityManager that turns System.exit into an exception it
 * can catch. The last test counts conversation messages to tell how many main screens still hear
 * group events.
 */
package com.prilanex.meigua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.CameraActivity;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.data.GlobalState;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: bottom tabs, re-tap refresh, camera item, double back (J14). */
public class MainTest extends AppTestBase {

	@Before
	public void clearMainState() {
		// Runs before each test so that fragments or found items left in the static cache by an
		// earlier test cannot make a shown check pass for the wrong screen.
		AppCache.clearCaches();
		GlobalState.activityItem = null;
	}

	static void tap(MainActivity main, int item) {
		// Draining the main looper after the click lets fragment transactions and posted work
		// finish before the caller asserts.
		main.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(Fragment f) {
		// isAdded alone stays true for a tab that was attached earlier, so isHidden is checked as
		// well to tell the current tab apart.
		return f != null && f.isAdded() && !f.isHidden();
	}

	@Test
	public void bottomItemsSwitchTabsAndCameraOpensTheCamera() throws Exception {
		FeedTest.logIn(FeedTest.newUser());
		MainActivity main = FeedTest.startMain();
		assertTrue(shown(AppCache.homeFragment));
		tap(main, R.id.item_found);
		assertTrue(shown(AppCache.foundFragment) && !shown(AppCache.homeFragment));
		tap(main, R.id.item_msg);
		assertTrue(shown(AppCache.messageFragment) && !shown(AppCache.foundFragment));
		tap(main, R.id.item_self);
		assertTrue(shown(AppCache.selfFragment) && !shown(AppCache.messageFragment));
		assertTrue(((Checkable) main.findViewById(R.id.toggle_setting)).isChecked());

		// The camera item starts CameraActivity rather than switching tabs, so the self fragment
		// and its checked toggle stay as they were.
		tap(main, R.id.item_camera);
		assertEquals(CameraActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(AppCache.selfFragment));
		assertTrue(((Checkable) main.findViewById(R.id.toggle_setting)).isChecked()); // the tab stays marked
		tap(main, R.id.item_home);
		assertTrue(shown(AppCache.homeFragment) && !shown(AppCache.selfFragment));
		assertTrue(((Checkable) main.findViewById(R.id.item_home)).isChecked());
		assertFalse(((Checkable) main.findViewById(R.id.item_self)).isChecked());
	}

	@Test
	public void tappingTheCurrentHomeOrFoundItemReloadsIt() throws Exception {
		String[] me = FeedTest.newUser(), friend = FeedTest.newUser();
		// me follows friend so that friend's posts reach me's home feed.
		post("ActivityUser/followUser.action", "uid", me[1], "toid", friend[1]);
		FeedTest.newPost(friend[1], "before");
		FeedTest.logIn(me);
		MainActivity main = FeedTest.startMain();
		ListView list = (ListView) ((PullToRefreshBase<?>) main.findViewById(R.id.list_home)).getRefreshableView();
		// "after" is posted only once the home list has loaded, so it can only appear through the
		// reload that re-tapping the current item triggers.
		FeedTest.newPost(friend[1], "after");
		tap(main, R.id.item_home); // the current tab, right after start
		// The reload puts the newest post first, so row 0 reads "after" and row 1 still reads
		// "before".
		waitFor(() -> "after".equals(FeedTest.text(FeedTest.row(list, 0), R.id.home_desc)));
		assertEquals("before", FeedTest.text(FeedTest.row(list, 1), R.id.home_desc));

		tap(main, R.id.item_found);
		GridView grid = (GridView) ((PullToRefreshBase<?>) AppCache.foundFragment.getView()
				.findViewById(R.id.list_found)).getRefreshableView();
		waitFor(() -> grid.getCount() == 2);
		String newest = FeedTest.newPost(friend[1], "latest");
		// Re-tapping the current found item reloads the grid, which grows from 2 to 3 with the
		// newest post at index 0 of AppCache.foundItems.
		tap(main, R.id.item_found);
		waitFor(() -> grid.getCount() == 3);
		assertEquals(newest, AppCache.foundItems.get(0).getActivityId());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		FeedTest.logIn(FeedTest.newUser());
		MainActivity main = FeedTest.startMain();
		// The first back is consumed (true) and only shows the exit toast; the screen does not
		// finish.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(main.getString(R.string.main_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		SecurityManager previous = System.getSecurityManager();
		// This manager allows every permission check but throws on exit with the status in its
		// message, so the second back can be observed without stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if onKeyDown returned without calling System.exit.
			throw new AssertionError("the second back did not exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// The exception stopped onKeyDown at the exit call, so finish must have run before
		// System.exit.
		assertTrue(main.isFinishing());
	}

	@Test
	public void aMainScreenOpenedAgainShowsTheMessagePagesAndHearsGroupEventsOnce() throws Exception {
		String[] me = MessagesTest.newUser(), other = MessagesTest.newUser();
		MessagesTest.logIn(me);
		// A private group whose only other member is other, so its invitations land in one known
		// conversation.
		String group = EMGroupManager.getInstance().createPrivateGroup("g", "", new String[] { other[1] }, true)
				.getGroupId();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		tap(first.get(), R.id.item_msg);
		MessagesTest.showPage(R.id.header_msg);
		// The note count while only the first screen is listening, expected to be one per
		// listener.
		int once = invitationNotes(group);
		// Destroying the first screen must drop its group listener before the second screen
		// registers its own.
		first.pause().stop().destroy();
		tap(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.item_msg);
		MessagesTest.showPage(R.id.header_msg); // the same page again, in a new view that starts on page 0
		// A destroyed screen that still listened would double the count here.
		assertEquals(once, invitationNotes(group)); // the closed screen no longer listens
	}

	/** The notes one group invitation leaves in the group's conversation (one per listening main screen). */
	static int invitationNotes(String group) {
		// Counting by difference ignores notes left by earlier invitations to the same group.
		int before = EMChatManager.getInstance().getConversation(group).getMsgCount();
		EMGroupManager.getInstance().simulateInvitation(group, "someone", "");
		return EMChatManager.getInstance().getConversation(group).getMsgCount() - before;
	}
}
