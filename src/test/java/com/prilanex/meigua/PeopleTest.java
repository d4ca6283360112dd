/*
 * Robolectric tests that drive the screens around other people: the self tab, another user's page
 * and its details, follower and following lists, recent visitors, friend search, recommended
 * users, and the nick and intro editors. Each test first builds its data on the test server
 * through post(...) and the FeedTest helpers, then starts a screen and polls its views with
 * waitFor until the background load has reached the main thread. User arrays are used with index 1
 * as the uid and index 2 as the nick. Several screens take their subject from GlobalState rather
 * than from intent extras, so tests set those fields before starting them.
 */
package com.prilanex.meigua;

import static com.prilanex.meigua.FeedTest.follows;
import static com.prilanex.meigua.FeedTest.items;
import static com.prilanex.meigua.FeedTest.logIn;
import static com.prilanex.meigua.FeedTest.newPost;
import static com.prilanex.meigua.FeedTest.newUser;
import static com.prilanex.meigua.FeedTest.nextStarted;
import static com.prilanex.meigua.FeedTest.pull;
import static com.prilanex.meigua.FeedTest.row;
import static com.prilanex.meigua.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.activity.FansActivity;
import com.prilanex.meigua.activity.IntroEditActivity;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.activity.MyCenterActivity;
import com.prilanex.meigua.activity.NickEditActivity;
import com.prilanex.meigua.activity.RecentVisitorsActivity;
import com.prilanex.meigua.activity.RecommendUserActivity;
import com.prilanex.meigua.activity.SearchFriendsActivity;
import com.prilanex.meigua.activity.SettingActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.RecommendItem;
import com.prilanex.meigua.hxim.activity.HXChatActivity;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.ui.ProfileOptions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Self tab, another user's page and details, followers, visitors, search, recommended users, nick and intro edit (J20-J26). */
public class PeopleTest extends AppTestBase {

	@Before
	public void clearPeopleState() {
		// Cached screens such as AppCache.selfFragment would otherwise survive from an earlier
		// test and let a waitFor pass before this test's data has loaded.
		AppCache.clearCaches();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its first load is
		// already under way when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ListView list(Activity a, int id) {
		// The ids given here belong to PullToRefreshBase wrappers; rows and adapters live on the
		// inner ListView, and any other kind of view fails this cast.
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
	}

	static String toast() {
		// Null if no toast has been shown since the last ShadowToast reset.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Checks the screen the next started intent opens, and returns the intent. */
	static Intent started(Activity from, Class<?> to) {
		// Each call reads the next recorded start, so calls must follow the clicks in the same
		// order; an intent without a component would throw here rather than fail the assertion.
		Intent intent = nextStarted(from);
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The user page as a feed avatar opens it (LikeAvatarBinder.openCenter fills GlobalState.likeItem). */
	static CenterActivity openCenter(String[] user) {
		// The intent carries no extras, so GlobalState.likeItem must be filled before the start,
		// and each call replaces the user opened by the one before.
		GlobalState.likeItem = new HomeLikeItem();
		GlobalState.likeItem.setUid(user[1]);
		GlobalState.likeItem.setNick(user[2]);
		return start(CenterActivity.class, new Intent(app(), CenterActivity.class));
	}

	@Test
	public void selfTabShowsOwnHeaderCountsAndPostsAndOpensItsScreens() throws Exception {
		// fan follows me and me follows star, so both header counts should read 1.
		String[] me = newUser(), fan = newUser(), star = newUser();
		post("UserUpdate/updateUserInfo.action", "uid", me[1], "intro", "about me", "seat", "Lyon");
		post("ActivityUser/followUser.action", "uid", fan[1], "toid", me[1]);
		post("ActivityUser/followUser.action", "uid", me[1], "toid", star[1]);
		// Eleven posts against a first page of ten: the grid starts at 10 while the header already
		// reports the total of 11, leaving one post for the older pull.
		for (int i = 0; i < 11; i++) {
			newPost(me[1], "mine " + i);
		}
		logIn(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.item_self).performClick();
		// The fragment exists only after its tab is clicked, and its view only after it is
		// created, so both must be non-null before the grid is looked up.
		waitFor(() -> AppCache.selfFragment != null && AppCache.selfFragment.getView() != null);
		View self = AppCache.selfFragment.getView();
		GridView grid = (GridView) self.findViewById(R.id.list_self);
		waitFor(() -> grid.getAdapter().getCount() == 10 && "11".equals(text(self, R.id.self_media_count)));
		assertEquals(me[2], text(self, R.id.self_title));
		assertEquals("about me", text(self, R.id.intro));
		assertEquals("Lyon", text(self, R.id.location));
		// No gender was posted for me, so the male string comes from the gender newUser gives.
		assertEquals(main.getString(R.string.male), text(self, R.id.gender));
		assertEquals("1", text(self, R.id.self_fans_count));
		assertEquals("1", text(self, R.id.self_follow_count));

		View ptr = self.findViewById(R.id.pull_refresh_scrollview);
		pull(ptr, false); // older
		waitFor(() -> grid.getAdapter().getCount() == 11);
		// Posted after the first page loaded, so only the newer pull can bring it in, raising the
		// count from 11 to 12.
		String newest = newPost(me[1], "newest");
		pull(ptr, true); // newer
		Thread.sleep(2000); // the load ends meanwhile, but the main thread does not run
		assertEquals(11, grid.getAdapter().getCount()); // the grid's list changes only there
		waitFor(() -> grid.getAdapter().getCount() == 12);
		waitFor(() -> grid.getChildCount() == 12); // every row laid out in the scroll view
		// After the newer pull, row 0 holds the newest post, so the detail screen must open with
		// that post's id in GlobalState.activityItem.
		row(grid, 0).findViewById(R.id.activity_only).performClick();
		started(main, DetailActivity.class);
		assertEquals(newest, GlobalState.activityItem.getActivityId());

		self.findViewById(R.id.btn_setting).performClick();
		started(main, SettingActivity.class);
		self.findViewById(R.id.self_fans).performClick();
		Intent fans = started(main, FansActivity.class);
		// MODE 1 opens the followers of the uid and MODE 2 the users it follows, as the fans-list
		// test below shows.
		assertEquals(1, fans.getIntExtra("MODE", -1));
		assertEquals(me[1], fans.getStringExtra("UID"));
		self.findViewById(R.id.self_follow).performClick();
		assertEquals(2, started(main, FansActivity.class).getIntExtra("MODE", -1));
	}

	@Test
	public void userPageShowsHeaderCountsAndPostsAndRecordsTheVisit() throws Exception {
		// other gets two followers, fan and me, and follows nobody, which the header must show as
		// 2 and 0.
		String[] me = newUser(), other = newUser(), fan = newUser();
		// Gender "0" is expected to show as the female string.
		post("UserUpdate/updateUserInfo.action", "uid", other[1], "intro", "hi there", "seat", "Paris", "gender", "0");
		post("ActivityUser/followUser.action", "uid", fan[1], "toid", other[1]);
		post("ActivityUser/followUser.action", "uid", me[1], "toid", other[1]);
		for (int i = 0; i < 11; i++) {
			newPost(other[1], "theirs " + i);
		}
		logIn(me);
		CenterActivity c = openCenter(other);
		View page = c.getWindow().getDecorView();
		GridView grid = (GridView) c.findViewById(R.id.list_center);
		waitFor(() -> grid.getAdapter().getCount() == 10 && "11".equals(text(page, R.id.center_media_count)));
		assertEquals(other[2], text(page, R.id.center_title));
		assertEquals("hi there", text(page, R.id.center_intro));
		assertEquals("Paris", text(page, R.id.center_location));
		assertEquals(c.getString(R.string.female), text(page, R.id.center_gender));
		assertEquals("2", text(page, R.id.center_fans_count));
		assertEquals("0", text(page, R.id.center_follow_count));
		// Chat shows while the viewer is not the page's owner; the last lines of this test check
		// the opposite case.
		assertEquals(View.VISIBLE, c.findViewById(R.id.center_chat).getVisibility());
		View follow = c.findViewById(R.id.center_follow); // the state the server keeps
		// The background resource tells the two states apart: focus_sel when the server says the
		// viewer follows this user, btn_center_follow when not.
		waitFor(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.focus_sel);

		View ptr = c.findViewById(R.id.pull_refresh_scrollview); // pulls through CenterPullListener
		pull(ptr, false); // older
		waitFor(() -> grid.getAdapter().getCount() == 11);
		String newest = newPost(other[1], "newest");
		pull(ptr, true); // newer
		waitFor(() -> grid.getAdapter().getCount() == 12);
		waitFor(() -> grid.getChildCount() == 12); // every row laid out in the scroll view
		// Item 0 after the newer pull must be the post made after the page opened, proving new
		// posts go to the front.
		assertEquals(newest, ((com.prilanex.meigua.data.pojo.HomeItem) grid.getAdapter().getItem(0)).getActivityId());
		// Nobody posted a visit for me, so the first visitor entry proves that opening the page
		// recorded it.
		JSONObject visits = new JSONObject(post("UserInfo/visitors.action", "uid", other[1]));
		assertEquals(me[1], visits.getJSONArray("data").getJSONObject(0).getString("uid"));

		// With the viewer's id equal to the page's uid, the page is one's own and chat is hidden.
		GlobalState.userId = other[1]; // one's own page: no chat
		assertEquals(View.GONE, openCenter(other).findViewById(R.id.center_chat).getVisibility());
	}

	@Test
	public void userPageFollowsChatsReportsAndOpensDetailsAndLists() throws Exception {
		String[] me = newUser(), other = newUser();
		logIn(me);
		CenterActivity c = openCenter(other);
		View follow = c.findViewById(R.id.center_follow);
		// A new user follows nobody, so the button starts in its not-following drawable.
		waitFor(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.btn_center_follow);
		follow.performClick();
		// Each click must change both the server's follow state and the drawable; the second click
		// undoes the first.
		waitFor(() -> follows(me[1], other[1])
				&& shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.focus_sel);
		follow.performClick();
		waitFor(() -> !follows(me[1], other[1])
				&& shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.btn_center_follow);

		// After the unfollow above the viewer no longer follows, so chat asks first; confirming
		// follows and only then opens the chat.
		c.findViewById(R.id.center_chat).performClick(); // not following: follow first, then chat
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> follows(me[1], other[1]));
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		// The chat screen is given the uid in lower case.
		assertEquals(other[1].toLowerCase(), started(c, HXChatActivity.class).getStringExtra("userId"));

		c.findViewById(R.id.btn_impeach).performClick();
		// The first menu item files the report, which the server stores as the tab-joined line of
		// kind, reported uid and reporter uid.
		ShadowDialog.getLatestDialog().findViewById(R.id.ui_menu_d0).performClick();
		assertEquals(c.getString(R.string.tip_impeach), toast());
		waitFor(() -> server.reports().contains("user\t" + other[1] + "\t" + me[1]));

		c.findViewById(R.id.tv_center_infomation).performClick();
		// The information link opens the details screen for the page's uid, passed as the "uid"
		// extra.
		assertEquals(other[1], started(c, MyCenterActivity.class).getStringExtra("uid"));
		c.findViewById(R.id.self_fans).performClick();
		Intent fans = started(c, FansActivity.class);
		assertEquals(1, fans.getIntExtra("MODE", -1));
		assertEquals(other[1], fans.getStringExtra("UID"));
		c.findViewById(R.id.self_follow).performClick();
		assertEquals(2, started(c, FansActivity.class).getIntExtra("MODE", -1));
	}

	@Test
	public void detailsShowSexZodiacCityIntroInterestCareerEmotionAndThreeLabels() throws Exception {
		String[] user = newUser();
		// profession and emotionstatus are indexes, shown as ProfileOptions.careers[2] and
		// ProfileOptions.emotionStatuses[1].
		post("UserUpdate/updateUserAllInfo.action", "uid", user[1], "birthday", "1990-03-25", "seat", "Lyon", "intro",
				"hello", "love", "hiking", "profession", "2", "emotionstatus", "1");
		// Four tag ids are saved, while the page is checked for label names in textview1 and
		// textview3 and for textview3 being visible.
		post("UserTag/saveUserTag.action", "uid", user[1], "tagids", "1,2,3,4");
		MyCenterActivity a = start(MyCenterActivity.class, new Intent(app(), MyCenterActivity.class).putExtra("uid", user[1]));
		View page = a.getWindow().getDecorView();
		// Only the nick is waited for; the other fields are asserted straight after, so the test
		// relies on one load filling them all together.
		waitFor(() -> user[2].equals(text(page, R.id.tv_mycenter_nick)));
		assertEquals("男", text(page, R.id.tv_mycenter_sex));
		// The zodiac name expected for a 25 March birthday.
		assertEquals("白羊座", text(page, R.id.tv_mycenter_birthday)); // 25 March
		assertEquals("Lyon", text(page, R.id.tv_mycenter_city));
		assertEquals("hello", text(page, R.id.tv_mycenter_introduction));
		assertEquals("hiking", text(page, R.id.tv_mycenter_interest));
		assertEquals(ProfileOptions.careers[2], text(page, R.id.tv_mycenter_career));
		assertEquals(ProfileOptions.emotionStatuses[1], text(page, R.id.tv_mycenter_affective));
		assertEquals("摄影", text(page, R.id.textview1));
		assertEquals("美食", text(page, R.id.textview3));
		assertEquals(View.VISIBLE, page.findViewById(R.id.textview3).getVisibility());
	}

	@Test
	public void fansAndFollowsListsPageFollowAndOpenUsers() throws Exception {
		String[] me = newUser(), user = newUser(), followed = newUser();
		String[] fan = null;
		// The loop leaves fan holding the last of the eleven followers, the newest one.
		for (int i = 0; i < 11; i++) {
			fan = newUser();
			post("ActivityUser/followUser.action", "uid", fan[1], "toid", user[1]);
		}
		post("ActivityUser/followUser.action", "uid", user[1], "toid", followed[1]);
		logIn(me);
		Intent intent = new Intent(app(), FansActivity.class).putExtra("TITLE", user[2]).putExtra("UID", user[1]);
		FansActivity fans = start(FansActivity.class, new Intent(intent).putExtra("MODE", 1));
		ListView list = list(fans, R.id.fans_listview);
		// Ten on the first page; the older pull brings the eleventh.
		waitFor(() -> items(list) == 10);
		pull(fans.findViewById(R.id.fans_listview), false);
		waitFor(() -> items(list) == 11);
		// Newest follower first, so row 0 is the last fan created.
		View last = row(list, 0);
		assertEquals(fan[2], text(last, R.id.fans_nick)); // newest follower first
		// The row's follow button makes the viewer, not the listed user, follow the row's user.
		last.findViewById(R.id.fans_follow).performClick();
		String fanUid = fan[1];
		waitFor(() -> follows(me[1], fanUid));
		// The avatar opens that user's page through GlobalState.likeItem, as openCenter does.
		last.findViewById(R.id.fans_avartar).performClick();
		started(fans, CenterActivity.class);
		assertEquals(fanUid, GlobalState.likeItem.getUid());

		// Same user in MODE 2: the one user followed, not the eleven followers.
		FansActivity follows = start(FansActivity.class, new Intent(intent).putExtra("MODE", 2));
		ListView followList = list(follows, R.id.fans_listview);
		waitFor(() -> items(followList) == 1);
		assertEquals(followed[2], text(row(followList, 0), R.id.fans_nick));
	}

	@Test
	public void userPageAndFansListChangeOnlyOnTheMainThread() throws Exception {
		String[] me = newUser(), other = newUser();
		newPost(other[1], "theirs");
		post("ActivityUser/followUser.action", "uid", me[1], "toid", other[1]);
		logIn(me);
		// Every AsyncTask background part queues on this executor and runs only when runAll is
		// called, which separates the background work from its main-thread result.
		PausedExecutorService loads = new PausedExecutorService(); // the loads' background parts run when asked
		ShadowPausedAsyncTask.overrideExecutor(loads);
		GridView grid = (GridView) openCenter(other).findViewById(R.id.list_center);
		ListView fans = list(start(FansActivity.class, new Intent(app(), FansActivity.class).putExtra("TITLE", other[2])
				.putExtra("UID", other[1]).putExtra("MODE", 1)), R.id.fans_listview);
		// After runAll the loads have finished but their results are still posted on the main
		// looper, so both lists must still be empty.
		loads.runAll();
		assertEquals("user page", 0, grid.getAdapter().getCount());
		// The list's adapter count includes header and footer views, which are subtracted to count
		// only items.
		assertEquals("fans", 0, fans.getAdapter().getCount() - fans.getHeaderViewsCount() - fans.getFooterViewsCount());
		// Running the main looper delivers the results, and only now may each list hold its one
		// item.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, items(fans));
	}

	@Test
	public void visitorsListShowsWhoVisitedPagedByTime() throws Exception {
		String[] host = newUser(), visitor = null;
		// Ten visits recorded directly on the server, each by a fresh user.
		for (int i = 0; i < 10; i++) {
			post("UserInfo/userInfoByUser.action", "uid", newUser()[1], "toid", host[1]);
		}
		visitor = newUser();
		logIn(visitor);
		// The eleventh and newest visit is made by opening the page; waiting for it at the top of
		// the visitors list avoids racing the page's own request.
		openCenter(host); // the newest visit, made by the app
		String[] last = visitor;
		waitFor(() -> new JSONObject(post("UserInfo/visitors.action", "uid", host[1])).getJSONArray("data")
				.getJSONObject(0).getString("uid").equals(last[1]));
		logIn(host);
		RecentVisitorsActivity a = start(RecentVisitorsActivity.class, new Intent(app(), RecentVisitorsActivity.class));
		ListView list = list(a, R.id.prlv_recentvisitors);
		// Ten visits on the first page, one more on the older pull, then a pull with nothing left
		// gives the no-more-data toast and keeps 11.
		waitFor(() -> items(list) == 10);
		View first = row(list, 0);
		assertEquals(visitor[2], text(first, R.id.tv_listitem_recentvisitors_nick));
		// The visit time inside the fixed sentence has the form of two digits, dash, two digits,
		// space, two digits, colon, two digits.
		assertTrue(text(first, R.id.tv_listitem_recentvisitors_content).matches("于\\d\\d-\\d\\d \\d\\d:\\d\\d访问了您的主页"));
		pull(a.findViewById(R.id.prlv_recentvisitors), false);
		waitFor(() -> items(list) == 11);
		pull(a.findViewById(R.id.prlv_recentvisitors), false);
		waitFor(() -> a.getString(R.string.no_more_data).equals(toast()));
		assertEquals(11, items(list));
		first.findViewById(R.id.iv_listitem_recentvisitors_icon).performClick();
		started(a, CenterActivity.class);
		assertEquals(visitor[1], GlobalState.likeItem.getUid());

		// A new user with no visitors; the toast reset keeps the earlier no-more-data toast from
		// satisfying the wait below.
		logIn(newUser()); // nobody visited
		ShadowToast.reset();
		start(RecentVisitorsActivity.class, new Intent(app(), RecentVisitorsActivity.class));
		waitFor(() -> a.getString(R.string.no_more_data).equals(toast()));
	}

	@Test
	public void searchFindsUsersByNickPagedAndEmptyResultLeadsToRecommendations() throws Exception {
		// A nick prefix unique to this run, so users made by other tests cannot match the search.
		String token = "s" + uniqueMobile().substring(5);
		String[] me = newUser();
		String[] hit = null;
		for (int i = 0; i < 11; i++) {
			hit = newUser();
			// The eleven nicks end in 'a' to 'k'; hit keeps the last user, whose nick ends in 'k'.
			post("UserUpdate/updateUserInfo.action", "uid", hit[1], "nick", token + (char) ('a' + i));
		}
		logIn(me);
		SearchFriendsActivity a = start(SearchFriendsActivity.class, new Intent(app(), SearchFriendsActivity.class));
		View search = a.findViewById(R.id.tv_searchfriends_search);
		search.performClick();
		// Searching with an empty box shows a toast and starts no search.
		assertEquals("搜索内容不能为空", toast());

		EditText box = (EditText) a.findViewById(R.id.et_searchfriends_content);
		box.setText(token);
		// The cancel control appears once the box holds text.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_searchfriends_cancel).getVisibility());
		search.performClick();
		ListView list = list(a, R.id.prlv_searchfriends);
		waitFor(() -> items(list) == 10);
		pull(a.findViewById(R.id.prlv_searchfriends), false);
		waitFor(() -> items(list) == 11);
		// The older pull brings the eleventh user at row 10, whose nick ends in 'k' ('a' + 10).
		assertEquals(token + "k", text(row(list, 10), R.id.tv_listview_searchfriends_nick));
		// Item click positions count header views, so row 10 is at the header count plus 10.
		list.performItemClick(row(list, 10), list.getHeaderViewsCount() + 10, 0);
		started(a, CenterActivity.class);
		assertEquals(hit[1], GlobalState.likeItem.getUid());

		box.setText(token + "none");
		search.performClick();
		View empty = a.findViewById(R.id.ll_searchfriends_empty);
		// The adapter's count: the list's own count reads 0 before headers and footers until its next layout.
		waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& empty.getVisibility() == View.VISIBLE);
		// The empty-result view leads to the recommended-users screen, and cancel empties the box.
		empty.findViewById(R.id.btn_item_searchempty_ok).performClick();
		started(a, RecommendUserActivity.class);
		a.findViewById(R.id.tv_searchfriends_cancel).performClick();
		assertEquals("", box.getText().toString());
	}

	@Test
	public void recommendedUsersListByGenderSwitchGenderAndFollow() throws Exception {
		String[] me = newUser(), woman = newUser();
		post("UserUpdate/updateUserInfo.action", "uid", woman[1], "gender", "0");
		// logIn records gender "1"; the server change that follows makes me one of the women
		// listed, who must still be left out.
		logIn(me); // gender "1"
		post("UserUpdate/updateUserInfo.action", "uid", me[1], "gender", "0"); // now among the women listed
		RecommendUserActivity a = start(RecommendUserActivity.class, new Intent(app(), RecommendUserActivity.class));
		ListView list = list(a, R.id.ptrl_recommenduser);
		waitFor(() -> items(list) > 0);
		// Compares every listed uid with the viewer's; adapter positions are offset by the header
		// count.
		for (int i = 0; i < items(list); i++) { // not the viewer
			assertFalse(me[1].equals(((RecommendItem) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getUid()));
		}
		assertEquals("推荐用户(女)", text(a.getWindow().getDecorView(), R.id.tv_include_title));
		// The female list shows this text in its rows; after switching to men it is checked as
		// hidden.
		assertEquals("她喜欢", text(row(list, 0), R.id.tv_recommend_smailfix));
		// Kept so that the switch below can be seen as a new adapter rather than the old list.
		ListAdapter first = list.getAdapter();

		a.findViewById(R.id.iv_include_more).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_recommenduser_genderlayout).getVisibility());
		// Choosing men must hide the gender chooser, change the title, and reload the list.
		a.findViewById(R.id.rl_recommenduser_man).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.rl_recommenduser_genderlayout).getVisibility());
		assertEquals("推荐用户(男)", text(a.getWindow().getDecorView(), R.id.tv_include_title));
		waitFor(() -> list.getAdapter() != first && items(list) > 0);
		View row = row(list, 0);
		assertEquals(View.GONE, row.findViewById(R.id.tv_recommend_smailfix).getVisibility());
		row.findViewById(R.id.recommend_follow).performClick();
		// The uid is read from the adapter item behind row 0, skipping the header views.
		String uid = ((RecommendItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getUid();
		waitFor(() -> follows(me[1], uid));
	}

	@Test
	public void nickEditSavesOneToEightCharactersAndInterestModeReturnsTheText() throws Exception {
		String[] me = newUser(), other = newUser();
		// A nick owned by another user, made unique from that user's first array entry.
		String taken = "t" + other[0].substring(5);
		post("UserUpdate/updateUserInfo.action", "uid", other[1], "nick", taken);
		logIn(me);
		NickEditActivity a = start(NickEditActivity.class, new Intent(app(), NickEditActivity.class).putExtra("Nick_Tag", me[2]));
		EditText nick = (EditText) a.findViewById(R.id.text_nick);
		assertEquals(me[2], nick.getText().toString());
		View save = a.findViewById(R.id.frm_set_save);
		nick.setText("123456789");
		// Nine characters are refused with the length toast before any request.
		save.performClick();
		assertEquals(a.getString(R.string.nick_max_length), toast());
		// The server refuses a nick another user holds, and the box gets the old nick back.
		nick.setText(taken); // taken: the server refuses, the old nick comes back
		save.performClick();
		waitFor(() -> a.getString(R.string.tip_update_info_error).equals(toast()));
		assertEquals(me[2], nick.getText().toString());
		String newNick = "n" + me[0].substring(5);
		// The surrounding spaces are trimmed: the result, the server field and the saved
		// preference must all hold the nick without them.
		nick.setText(" " + newNick + " ");
		save.performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(newNick, shadowOf(a).getResultIntent().getStringExtra("Data4Nick"));
		assertEquals(newNick, server.userField(me[1], "nick"));
		assertEquals(newNick, PreferenceManager.getInstance().getString("Key_SetNick"));

		NickEditActivity interest = start(NickEditActivity.class,
				new Intent(app(), NickEditActivity.class).putExtra("type", "INTEREST"));
		// Interest mode hides the description and, as the assertion without waiting shows,
		// finishes on the click itself with the trimmed text in "data".
		assertEquals(View.GONE, interest.findViewById(R.id.desc).getVisibility());
		((EditText) interest.findViewById(R.id.text_nick)).setText(" hiking ");
		interest.findViewById(R.id.frm_set_save).performClick();
		assertTrue(interest.isFinishing());
		assertEquals("hiking", shadowOf(interest).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void introEditSavesUpToOneHundredCharacters() throws Exception {
		String[] me = newUser();
		logIn(me);
		IntroEditActivity a = start(IntroEditActivity.class, new Intent(app(), IntroEditActivity.class).putExtra("Intro_Tag", "old"));
		EditText intro = (EditText) a.findViewById(R.id.text_intro);
		assertEquals("old", intro.getText().toString());
		// Builds a string of 101 'x' characters, one over the limit, which must be refused with a
		// toast while the screen stays open.
		intro.setText(new String(new char[101]).replace('\0', 'x'));
		a.findViewById(R.id.frm_set_save).performClick();
		assertEquals(a.getString(R.string.intro_max_length), toast());
		assertFalse(a.isFinishing());
		intro.setText("my new intro");
		a.findViewById(R.id.frm_set_save).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("my new intro", shadowOf(a).getResultIntent().getStringExtra("Data4Intro"));
		assertEquals("my new intro", server.userField(me[1], "intro"));
		assertEquals("my new intro", PreferenceManager.getInstance().getString("Key_SetIntro"));
	}
}
