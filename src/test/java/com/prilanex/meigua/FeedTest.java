/*
 * Robolectric tests for the feed screens. Users, posts, likes, comments and follows are seeded
 * with form posts to the BackendServer, the app is driven through its real views, and results are
 * checked both in the UI and by asking the server again. Lists fill asynchronously, so assertions
 * either poll with waitFor or advance the main looper with idle. pull calls the registered
 * pull-to-refresh listener directly instead of simulating a drag. Shared state lives in the static
 * AppCache lists and GlobalState fields such as activityItem and likeItem, which are reset before
 * each test.
 */
package com.prilanex.meigua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.activity.ContentActivity;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.activity.FansActivity;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.activity.PublishFullImageActivity;
import com.prilanex.meigua.activity.ShowImageActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.FoundItem;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;
import com.prilanex.meigua.data.pojo.UserItem;
import com.prilanex.meigua.hxim.activity.HXChatActivity;
import com.prilanex.meigua.ui.TouchImageView;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;
import com.prilanex.meigua.server.ServerHelper;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Home feed, found grid, post detail, likers list, web page and image viewers (J15-J19). */
public class FeedTest extends AppTestBase {
	/**
	 * Counter that gives each seeded post its own image URL (feed1.jpg, feed2.jpg, ...); it keeps
	 * growing across tests.
	 */
	private static int pictures;

	@Before
	public void clearFeedState() {
		// AppCache holds feed lists and fragments across activities, so it is cleared to keep one
		// test's posts out of the next.
		AppCache.clearCaches();
		GlobalState.activityItem = null;
		GlobalState.likeItem = null;
		UMServiceFactory.shareLog.clear();
	}

	/** Registers a user on the stand-in; returns {mobile, uid, nick}. */
	static String[] newUser() throws Exception {
		String mobile = uniqueMobile();
		JSONObject reply = new JSONObject(post("UserRegister/register.action", "mobile", mobile, "password", "pw"));
		// Indexes 0, 1 and 2 are used throughout as mobile, uid and nick.
		return new String[] { mobile, reply.getString("userId"), reply.getString("userName") };
	}

	/** The state a login leaves (the reply parsed by the app). */
	static void logIn(String[] user) throws Exception {
		// Logs in directly against the server and feeds the reply to JSONHelper.checkLogin, which
		// sets GlobalState (userId among it) without going through a login screen.
		JSONHelper.checkLogin(post("UserLogin/login.action", "mobile", user[0], "password", "pw"));
	}

	static String newPost(String uid, String memo) throws Exception {
		// Returns the server's "aid" for the new post; each call takes the next picture number.
		return new JSONObject(post("Activity/saveActivity.action", "uid", uid, "location",
				server.imageBaseUrl() + "feed" + (++pictures) + ".jpg", "memo", memo)).getString("aid");
	}

	/** The post as the stand-in holds it, seen by user me. */
	static JSONObject postInfo(String me, String aid) throws Exception {
		return new JSONObject(post("Activity/activityInfo.action", "uid", me, "activityId", aid));
	}

	static boolean follows(String uid, String toid) throws Exception {
		// Only the exact string "1" counts as following; any other status value gives false.
		return "1".equals(new JSONObject(post("ActivityUser/followStatus.action", "uid", uid, "toid", toid))
				.getString("follow_status"));
	}

	/** MainActivity as a login opens it: the first feed page cached (LoadCommonLoginThread). */
	static MainActivity startMain() {
		// Runs synchronously on the test thread, so the first page is already in
		// AppCache.homeItems when MainActivity is built. It needs GlobalState.userId, so logIn
		// must come first.
		AppCache.homeItems.addAll(JSONHelper.checkPublic(ServerApi.fetchActivityList(GlobalState.userId, 0)));
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Rows the list shows (its count changes when the app notifies it, after a load has ended). */
	static int items(ListView list) {
		// getCount includes header and footer views, such as the pull-to-refresh header, so those
		// are subtracted.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(android.widget.AbsListView list, int position) {
		// Positions count from the first data row. A ListView adapter includes its headers in its
		// positions, so their count is added; other AbsListViews such as GridView have none.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		// A null convertView builds a fresh row, not the view on screen, but its click handlers
		// still reach the app's code.
		return list.getAdapter().getView(headers + position, null, list);
	}

	/** A pull on a pull-to-refresh view: runs the listener the app registered on it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(View view, boolean down) throws Exception {
		// Reads the library's private mOnRefreshListener2 field, so only an OnRefreshListener2
		// registration can be triggered this way; without one, listener is null and the call below
		// throws.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (down) {
			listener.onPullDownToRefresh((PullToRefreshBase) view);
		} else {
			listener.onPullUpToRefresh((PullToRefreshBase) view);
		}
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs what becomes due; idle(0) runs
		// only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void homeFeedPagesLikesOpensUsersAndShares() throws Exception {
		String[] me = newUser(), author = newUser(), liker = newUser();
		// Eleven older posts plus "hello feed" make 12, more than the 10-row first page, so paging
		// to older posts has rows to fetch.
		for (int i = 0; i < 11; i++) {
			newPost(author[1], "old " + i);
		}
		String aid = newPost(author[1], "hello feed");
		post("UserLove/loveActivity.action", "uid", liker[1], "activityId", aid);
		post("UserCmt/cmtActivity.action", "uid", liker[1], "activityId", aid, "memo", "nice");
		logIn(me);
		MainActivity main = startMain();
		View ptr = main.findViewById(R.id.list_home);
		ListView list = (ListView) ((PullToRefreshBase<?>) ptr).getRefreshableView();
		// The first page holds 10 posts, newest first, so row 0 is "hello feed".
		assertEquals(10, items(list));

		View first = row(list, 0);
		assertEquals(author[2], text(first, R.id.main_nick));
		assertEquals("hello feed", text(first, R.id.home_desc));
		// One like from liker: the count reads 1 and only the first liker avatar is shown.
		assertEquals("1", text(first, R.id.like_count));
		assertEquals(View.VISIBLE, first.findViewById(R.id.home_like_avatar01).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.home_like_avatar02).getVisibility());
		assertTrue(text(first, R.id.home_cmt1).endsWith("nice"));

		pull(ptr, false); // older page
		waitFor(() -> items(list) > 10);
		// Newest first, rows 0 to 9 are "hello feed" and "old 10" down to "old 2", so the older
		// page puts "old 1" at row 10.
		assertEquals("old 1", text(row(list, 10), R.id.home_desc));
		newPost(author[1], "newest");
		pull(ptr, true); // newest page again
		// Pulling down replaces the list with the newest page again: 10 rows, with "newest" on
		// top.
		waitFor(() -> items(list) == 10 && "newest".equals(text(row(list, 0), R.id.home_desc)));

		// With "newest" at row 0, row 1 is "hello feed".
		View liked = row(list, 1);
		// A like raises the shown count and the server total from 1 to 2, and a second click takes
		// both back to 1.
		liked.findViewById(R.id.main_like).performClick();
		waitFor(() -> "2".equals(text(liked, R.id.like_count)));
		assertEquals(2, postInfo(me[1], aid).getInt("total"));
		liked.findViewById(R.id.main_like).performClick();
		waitFor(() -> "1".equals(text(liked, R.id.like_count)));
		assertEquals(1, postInfo(me[1], aid).getInt("total"));

		// Each avatar stores its user in GlobalState.likeItem before starting CenterActivity: the
		// first liker avatar gives liker, main_avatar gives author.
		liked.findViewById(R.id.home_like_avatar01).performClick();
		assertEquals(CenterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals(liker[1], GlobalState.likeItem.getUid());
		liked.findViewById(R.id.main_avatar).performClick();
		assertEquals(CenterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals(author[1], GlobalState.likeItem.getUid());
		liked.findViewById(R.id.main_activity).performClick(); // the picture opens the row's detail
		assertEquals(DetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals(aid, GlobalState.activityItem.getActivityId());

		liked.findViewById(R.id.home_share).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// Choosing ui_share_weixin must log a "WEIXIN|" entry containing the post text and a link
		// ending in its aid, then toast success.
		menu.getContentView().findViewById(R.id.ui_share_weixin).performClick();
		waitFor(() -> main.getString(R.string.tip_share_ok).equals(ShadowToast.getTextOfLatestToast()));
		String shared = UMServiceFactory.shareLog.get(0);
		assertTrue(shared, shared.startsWith("WEIXIN|") && shared.contains("hello feed") && shared.endsWith("aid=" + aid));
	}

	@Test
	public void foundGridShowsFollowedPostsAndOpensDetail() throws Exception {
		String[] me = newUser(), friend = newUser(), stranger = newUser();
		// me follows only friend, so the stranger's post must stay out of the found grid.
		post("ActivityUser/followUser.action", "uid", me[1], "toid", friend[1]);
		for (int i = 0; i < 11; i++) {
			newPost(friend[1], "friend " + i);
		}
		newPost(stranger[1], "not followed");
		logIn(me);
		MainActivity main = startMain();
		// The found tab is opened through MainTest.tap, and its fragment is reached afterwards via
		// AppCache.foundFragment.
		MainTest.tap(main, R.id.item_found);
		View ptr = AppCache.foundFragment.getView().findViewById(R.id.list_found);
		android.widget.GridView grid = (android.widget.GridView) ((PullToRefreshBase<?>) ptr).getRefreshableView();
		// The first grid load is 10 of friend's 11 posts; a GridView has no headers, so getCount
		// is the item count.
		waitFor(() -> grid.getCount() == 10);
		assertEquals(friend[2], text(row(grid, 0), R.id.main_nick));

		pull(ptr, false); // older
		// Loading older adds the 11th post, and loading newer adds the post made afterwards, which
		// lands at position 0 as the 12th item.
		waitFor(() -> grid.getCount() == 11);
		String newer = newPost(friend[1], "friend new");
		pull(ptr, true); // newer
		waitFor(() -> grid.getCount() == 12);
		assertEquals(newer, ((FoundItem) grid.getAdapter().getItem(0)).getActivityId());

		row(grid, 0).findViewById(R.id.main_activity).performClick();
		Intent detail = nextStarted(main);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// A found cell opens detail with ISEMPTY set and only the activity id known.
		assertTrue(detail.getBooleanExtra("ISEMPTY", false));
		assertEquals(newer, GlobalState.activityItem.getActivityId());
	}

	/** Opens DetailActivity as a found cell does: only the id is known, the post comes from the stand-in. */
	static DetailActivity openDetail(String aid) {
		// Builds MainActivity once when AppCache.homeFragment is null, so the home fragment exists
		// while the detail screen runs.
		if (AppCache.homeFragment == null) {
			Robolectric.buildActivity(MainActivity.class).setup();
		}
		// Only the id is set on a fresh HomeItem; the detail screen fills in the rest from the
		// server.
		GlobalState.activityItem = new HomeItem();
		GlobalState.activityItem.setActivityId(aid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("ISEMPTY", true);
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	@Test
	public void detailShowsPostLikesCommentsRepliesAndFollows() throws Exception {
		String[] me = newUser(), author = newUser(), other = newUser();
		String aid = newPost(author[1], "detail post");
		post("UserLove/loveActivity.action", "uid", other[1], "activityId", aid);
		post("UserCmt/cmtActivity.action", "uid", other[1], "activityId", aid, "memo", "first!");
		logIn(me);
		DetailActivity a = openDetail(aid);
		// The description appearing is the sign that the post has been loaded.
		waitFor(() -> "detail post".equals(text(a.getWindow().getDecorView(), R.id.home_desc)));
		View root = a.getWindow().getDecorView();
		assertEquals(author[2], text(root, R.id.tv_detail_nick));
		ListView comments = (ListView) a.findViewById(R.id.list_comments);
		// One seeded comment; sending a new one raises the count to 2 and clears the input.
		waitFor(() -> comments.getCount() == 1);
		assertEquals("first!", text(row(comments, 0), R.id.comment_desc));
		assertEquals(View.VISIBLE, a.findViewById(R.id.home_like_avatar01).getVisibility());

		a.findViewById(R.id.main_like).performClick();
		waitFor(() -> a.findViewById(R.id.home_like_avatar02).getVisibility() == View.VISIBLE);
		assertEquals(2, postInfo(me[1], aid).getInt("total"));

		EditText input = (EditText) a.findViewById(R.id.comment_msg);
		a.findViewById(R.id.btn_chat_send).performClick(); // empty: refused
		assertEquals(a.getString(R.string.tip_comment_empty), ShadowToast.getTextOfLatestToast());
		input.setText("my comment");
		a.findViewById(R.id.btn_chat_send).performClick();
		waitFor(() -> comments.getCount() == 2);
		assertEquals("", input.getText().toString());

		// Tapping comment 0 switches to reply mode: the hint becomes the reply string plus the
		// commenter's nick, and the next send goes to that user.
		comments.performItemClick(null, 0, 0); // reply to the first comment
		assertEquals(a.getString(R.string.reply) + other[2], input.getHint().toString());
		input.setText("thanks");
		a.findViewById(R.id.btn_chat_send).performClick();
		waitFor(() -> comments.getCount() == 3);
		JSONArray onServer = new JSONObject(post("UserCmt/activityCmtList.action", "activityId", aid)).getJSONArray("data");
		assertEquals(3, onServer.length());
		// The third comment on the server (index 2) is the reply, and its toid is other's uid.
		assertEquals(other[1], onServer.getJSONObject(2).getString("toid"));

		// Following updates GlobalState.activityItem, the server's follow status and the button's
		// background, which becomes focus_btn_sel.
		a.findViewById(R.id.tv_detail_follow).performClick();
		waitFor(() -> GlobalState.activityItem.isFollowed());
		assertTrue(follows(me[1], author[1]));
		assertEquals(R.drawable.focus_btn_sel,
				shadowOf(a.findViewById(R.id.tv_detail_follow).getBackground()).getCreatedFromResId());
	}

	@Test
	public void detailDeletesOwnPostAndReportsOthers() throws Exception {
		String[] me = newUser(), other = newUser();
		String mine = newPost(me[1], "to delete");
		String theirs = newPost(other[1], "to report");
		logIn(me);
		startMain();
		// The home cache size before deleting, used to check that the deleted post also leaves
		// AppCache.homeItems.
		int before = AppCache.homeItems.size();

		DetailActivity a = openDetail(mine);
		waitFor(() -> "to delete".equals(text(a.getWindow().getDecorView(), R.id.home_desc)));
		a.findViewById(R.id.btn_impeach).performClick();
		// ui_menu_d0 is the first dialog entry: on one's own post it deletes the post and closes
		// the screen, on another's it reports and the screen stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.ui_menu_d0).performClick();
		waitFor(a::isFinishing);
		// After deletion the server reports the post's status as "none".
		assertEquals("none", postInfo(me[1], mine).getString("status"));
		assertEquals(before - 1, AppCache.homeItems.size());

		DetailActivity b = openDetail(theirs);
		waitFor(() -> "to report".equals(text(b.getWindow().getDecorView(), R.id.home_desc)));
		b.findViewById(R.id.btn_impeach).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ui_menu_d0).performClick();
		assertEquals(b.getString(R.string.tip_impeach), ShadowToast.getTextOfLatestToast());
		// server.reports() holds tab-separated kind, post id and reporter uid. The report arrives
		// after the toast, so it is polled.
		waitFor(() -> server.reports().contains("activity\t" + theirs + "\t" + me[1]));
		assertFalse(b.isFinishing());
	}

	@Test
	public void chatFromDetailAsksToFollowFirst() throws Exception {
		String[] me = newUser(), author = newUser();
		String aid = newPost(author[1], "chat me");
		logIn(me);
		DetailActivity a = openDetail(aid);
		waitFor(() -> "chat me".equals(text(a.getWindow().getDecorView(), R.id.home_desc)));
		// Chatting with someone not yet followed asks first; confirming follows the author and
		// then opens HXChatActivity.
		a.findViewById(R.id.home_secret).performClick();
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.tip_follow_before_chat), text(confirm.getWindow().getDecorView(), R.id.message));
		confirm.findViewById(R.id.positiveButton).performClick();
		assertFalse(confirm.isShowing());
		// The chat screen is started only after the follow request, so the test polls for it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chat = nextStarted(a);
		assertEquals(HXChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat user id is the author's uid in lower case.
		assertEquals(author[1].toLowerCase(), chat.getStringExtra("userId"));
		assertTrue(follows(me[1], author[1]));
	}

	@Test
	public void detailSharesThePost() throws Exception {
		String[] me = newUser(), author = newUser();
		String aid = newPost(author[1], "share me");
		logIn(me);
		DetailActivity a = openDetail(aid);
		waitFor(() -> "share me".equals(text(a.getWindow().getDecorView(), R.id.home_desc)));
		a.findViewById(R.id.home_share).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The wxcircle choice closes the popup at once, and the success toast comes later.
		menu.getContentView().findViewById(R.id.ui_share_wxcircle).performClick();
		assertFalse(menu.isShowing());
		waitFor(() -> a.getString(R.string.tip_share_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(UMServiceFactory.shareLog.get(0).startsWith("WEIXIN_CIRCLE|share me"));
		((ImageView) a.findViewById(R.id.main_activity)).setImageDrawable(null); // a picture still loading
		// Even with no picture shown yet, share must still open its popup.
		a.findViewById(R.id.home_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void contentShowsTheBannerPageAndSharesIt() throws Exception {
		NotificationSystemInfo info = new NotificationSystemInfo();
		// The page URL travels in NotificationSystemInfo's extend field, under the "msgInfo"
		// extra.
		info.setExtend(server.url() + "banner.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("msgInfo", info);
		ContentActivity a = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.wb_content);
		assertEquals(info.getExtend(), shadowOf(web).getLastLoadedUrl());
		// The title is delivered through the registered WebChromeClient and becomes the header
		// title.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Star banner");
		assertEquals("Star banner", text(a.getWindow().getDecorView(), R.id.tv_include_title));

		a.findViewById(R.id.iv_include_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ui_share_weibo)
				.performClick();
		waitFor(() -> a.getString(R.string.tip_share_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The shared text is the page title, a space and the page URL.
		assertTrue(UMServiceFactory.shareLog.get(0).contains("Star banner " + info.getExtend()));

		Activity bare = Robolectric.buildActivity(ContentActivity.class).setup().get(); // no page: closes
		assertTrue(bare.isFinishing());
	}

	@Test
	public void likersListShowsWhoLikedWithFollowButtons() throws Exception {
		String[] me = newUser(), author = newUser(), liker = newUser();
		String aid = newPost(author[1], "liked post");
		post("UserLove/loveActivity.action", "uid", liker[1], "activityId", aid);
		logIn(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
				.putExtra("TITLE", author[2]).putExtra("UID", aid).putExtra("MODE", FansActivity.MODE_LIKE);
		FansActivity a = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
		assertEquals(a.getString(R.string.main_like), text(a.getWindow().getDecorView(), R.id.header_title));
		ListView list = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.fans_listview)).getRefreshableView();
		waitFor(() -> items(list) == 1);
		View row = row(list, 0);
		assertEquals(liker[2], text(row, R.id.fans_nick));
		row.findViewById(R.id.fans_follow).performClick();
		// Polls the server until the follow of liker is recorded.
		waitFor(() -> follows(me[1], liker[1]));
	}

	@Test
	public void aFollowAnsweredAfterItsRowShowsAnotherLikerGoesToTheTappedOne() throws Exception {
		String[] me = newUser(), author = newUser();
		String aid = newPost(author[1], "liked twice");
		post("UserLove/loveActivity.action", "uid", newUser()[1], "activityId", aid);
		post("UserLove/loveActivity.action", "uid", newUser()[1], "activityId", aid);
		logIn(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
				.putExtra("TITLE", author[2]).putExtra("UID", aid).putExtra("MODE", FansActivity.MODE_LIKE);
		FansActivity a = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
		ListView list = (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.fans_listview)).getRefreshableView();
		waitFor(() -> items(list) == 2);
		int h = list.getHeaderViewsCount();
		// Both items are taken from the adapter before the tap, so they are the very objects whose
		// follow state the reply must or must not set.
		UserItem tapped = (UserItem) list.getAdapter().getItem(h), other = (UserItem) list.getAdapter().getItem(h + 1);
		View row = row(list, 0);
		row.findViewById(R.id.fans_follow).performClick();
		// The row is rebound to the other liker before the reply arrives. The reply must still
		// mark the tapped user, and the row, now showing the unfollowed liker, keeps btn_follow.
		list.getAdapter().getView(h + 1, row, list); // the row shows the other liker before the reply
		waitFor(() -> tapped.isFollowed() || other.isFollowed());
		assertTrue(tapped.isFollowed() && !other.isFollowed());
		assertEquals(R.drawable.btn_follow, shadowOf(row.findViewById(R.id.fans_follow).getBackground()).getCreatedFromResId());
	}

	@Test
	public void imageViewerClosesOnTapAndPreviewShowsTheFile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
				.putExtra("data", server.imageBaseUrl() + "none.jpg").putExtra("rect", new Rect(10, 10, 110, 110));
		ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		TouchImageView picture = (TouchImageView) viewer.findViewById(R.id.tiv_showimage);
		long t = android.os.SystemClock.uptimeMillis();
		// Four events 60 ms apart at (50, 50) form down, up, down, up, which is a double tap.
		for (int i = 0; i < 4; i++) { // a double tap zooms in
			picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60 * i,
					i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP, 50, 50, 0));
		}
		// 400 ms of looper time lets the zoom finish at a scale of 2.
		idle(400);
		assertEquals(2f, picture.getScale(), 0.01f);
		picture.performClick();
		// 500 ms of looper time lets any delayed finish run after the single click.
		idle(500);
		assertTrue(viewer.isFinishing());

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "full.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		intent = new Intent(RuntimeEnvironment.getApplication(), PublishFullImageActivity.class)
				.putExtra("PATH4FULL", file.getPath());
		PublishFullImageActivity full = Robolectric.buildActivity(PublishFullImageActivity.class, intent).setup().get();
		ImageView image = (ImageView) full.findViewById(R.id.image_full_screen);
		// A 40x30 PNG is shown at its own width.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		assertTrue(full.isFinishing());
		try (FileOutputStream out = new FileOutputStream(file)) { // a camera-sized photo is decoded to the screen's size
			Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		full = Robolectric.buildActivity(PublishFullImageActivity.class, intent).setup().get();
		android.util.DisplayMetrics screen = full.getResources().getDisplayMetrics();
		// A 2000x1500 file must come out no wider than the screen's longer side.
		assertTrue(((BitmapDrawable) ((ImageView) full.findViewById(R.id.image_full_screen)).getDrawable()).getBitmap()
				.getWidth() <= Math.max(screen.widthPixels, screen.heightPixels));
	}

	@Test
	public void emptyHomeCacheLoadsAndRowsKeepTheirOwnState() throws Exception {
		String[] me = newUser(), friend = newUser(), stranger = newUser();
		post("ActivityUser/followUser.action", "uid", me[1], "toid", friend[1]);
		logIn(me);
		// Nothing is cached here (startMain is not used), and the posts are created only after the
		// activity exists, so only the pull loads them.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // nothing cached
		String friendPost = newPost(friend[1], "by friend");
		String strangerPost = newPost(stranger[1], "by stranger");
		View ptr = main.findViewById(R.id.list_home);
		ListView list = (ListView) ((PullToRefreshBase<?>) ptr).getRefreshableView();
		pull(ptr, true);
		// The stranger's post is made last, so after the pull it is row 0, which shows that
		// unfollowed users' posts also appear on the home list.
		waitFor(() -> items(list) > 1 && "by stranger".equals(text(row(list, 0), R.id.home_desc)));
		View strangerRow = row(list, 0);

		strangerRow.findViewById(R.id.home_comment).performClick(); // detail of the cached row
		assertEquals(DetailActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// Identity check: a home row hands over the cached HomeItem itself, not a copy.
		assertTrue(GlobalState.activityItem == AppCache.homeItems.get(0));
		MainTest.tap(main, R.id.item_found);
		android.widget.GridView grid = (android.widget.GridView) ((PullToRefreshBase<?>) AppCache.foundFragment.getView()
				.findViewById(R.id.list_found)).getRefreshableView();
		waitFor(() -> grid.getCount() > 0);
		// The grid shows only followed users, so cell 0 is friend's post. Opening it replaces
		// GlobalState.activityItem but leaves the home cache's first item unchanged.
		row(grid, 0).findViewById(R.id.main_activity).performClick(); // a found cell: its own item
		assertEquals(friendPost, GlobalState.activityItem.getActivityId());
		assertEquals(strangerPost, AppCache.homeItems.get(0).getActivityId());

		View follow = strangerRow.findViewById(R.id.home_follow);
		// The follow must reach the server, the row's button and the cached HomeItem.
		follow.performClick();
		waitFor(() -> follows(me[1], stranger[1]));
		waitFor(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.focus_btn_sel);
		assertTrue(AppCache.homeItems.get(0).isFollowed());

		String base = ServerHelper.BASE_URL;
		// Pointing ServerHelper.BASE_URL at loopback port 1 makes this like's request fail.
		ServerHelper.BASE_URL = "http://127.0.0.1:1/"; // a like that fails on the network
		strangerRow.findViewById(R.id.main_like).performClick();
		// The real sleep lets the worker thread fail, and idle(0) then runs its main-thread
		// completion before the URL is restored.
		Thread.sleep(500);
		idle(0);
		ServerHelper.BASE_URL = base;
		strangerRow.findViewById(R.id.main_like).performClick(); // does not block the next one
		// The second like must still go through, showing 1 in the row and 1 on the server.
		waitFor(() -> "1".equals(text(strangerRow, R.id.like_count)));
		assertEquals(1, postInfo(me[1], strangerPost).getInt("total"));
	}

	@Test
	public void homeFoundAndCommentListsChangeOnlyOnTheMainThread() throws Exception {
		String[] me = newUser(), friend = newUser();
		post("ActivityUser/followUser.action", "uid", me[1], "toid", friend[1]);
		String aid = newPost(friend[1], "p");
		post("UserCmt/cmtActivity.action", "uid", me[1], "activityId", aid, "memo", "c");
		logIn(me);
		// overrideExecutor sends AsyncTask background work to this PausedExecutorService, where it
		// waits until runAll.
		PausedExecutorService loads = new PausedExecutorService(); // the loads' background parts run when asked
		ShadowPausedAsyncTask.overrideExecutor(loads);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // nothing cached
		pull(main.findViewById(R.id.list_home), true);
		MainTest.tap(main, R.id.item_found);
		ListView comments = (ListView) openDetail(aid).findViewById(R.id.list_comments);
		// runAll runs only the background parts, so the lists must still be empty until the main
		// looper runs, which shows they are changed only there.
		loads.runAll();
		assertEquals("home", 0, AppCache.homeItems.size());
		assertEquals("found", 0, AppCache.foundItems.size());
		assertEquals("comments", 0, comments.getAdapter().getCount());
		// Running the main looper applies the posted results: home items, one found item and one
		// comment.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppCache.homeItems.isEmpty());
		assertEquals(1, AppCache.foundItems.size());
		assertEquals(1, comments.getAdapter().getCount());
	}
}
