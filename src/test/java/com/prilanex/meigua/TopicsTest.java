/*
 * Robolectric tests of the hot topic list, topic and category post lists, star banners, rankings
 * and the topic picker, run against the backend and its fixed data (topic ids 101 to 104, category
 * 202, four hot topics, three banners). Posts are seeded through topicPost. The row and pull
 * helpers come from FeedTest. Each test opens a screen, waits with waitFor for its asynchronous
 * load, then clicks or pulls and checks the intents started, their extras, GlobalState fields and
 * toasts. Some tests set shared statics such as ServerHelper.BASE_URL, GlobalState.currentTopicId
 * and TopicDetailsActivity.needRefresh.
 */
package com.prilanex.meigua;

import static com.prilanex.meigua.FeedTest.items;
import static com.prilanex.meigua.FeedTest.pull;
import static com.prilanex.meigua.FeedTest.row;
import static com.prilanex.meigua.FeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilanex.meigua.activity.CameraActivity;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.activity.ContentActivity;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.activity.HotTopicActivity;
import com.prilanex.meigua.activity.ShowImageActivity;
import com.prilanex.meigua.activity.StarRecommendActivity;
import com.prilanex.meigua.activity.TopFragment;
import com.prilanex.meigua.activity.TopListActivity;
import com.prilanex.meigua.activity.TopicDetailsActivity;
import com.prilanex.meigua.activity.TopicDetailsSimpleActivity;
import com.prilanex.meigua.activity.TopicSelectActivity;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.TopicDetailsAdapter;
import com.prilanex.meigua.data.pojo.BannerBean;
import com.prilanex.meigua.data.pojo.HotCategoryInfo;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;
import com.prilanex.meigua.data.pojo.TopicInfo;
import com.prilanex.meigua.server.ServerHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Hot topics, topic and category posts, star banners, rankings and the topic picker (J27-J31). */
public class TopicsTest extends AppTestBase {
	/**
	 * Counts posts made through topicPost in this JVM, across tests, so every post gets its own
	 * image name.
	 */
	private static int files;

	/** A post of uid in a topic; memoType "4" with an audio URL makes a voice post. */
	static String topicPost(String uid, String topicId, String memo, String... typeAndAudio) throws Exception {
		// Pre-increment: the first post ever uses topic1.jpg. After the call, files is the number
		// of the image of the latest post, which the picture test checks.
		String location = server.imageBaseUrl() + "topic" + (++files) + ".jpg";
		// With no extra arguments memoType is "1" and audioUrl is empty. topicPost(uid, "103",
		// "x", "4", url) sends memoType "4" with that URL.
		String[] p = { "uid", uid, "location", location, "memo", memo, "topid", topicId, "memoType",
				typeAndAudio.length > 0 ? typeAndAudio[0] : "1", "audioUrl", typeAndAudio.length > 1 ? typeAndAudio[1] : "" };
		// Returns the aid from the reply, which the like tests use to query or like that post.
		return new JSONObject(post("Activity/saveActivity.action", p)).getString("aid");
	}

	/**
	 * Builds a TopicInfo locally with the fields the screen reads. The read count shown comes from
	 * the server, not from this "0".
	 */
	static TopicInfo topic(String id, String name) {
		TopicInfo t = new TopicInfo();
		t.setId(id);
		t.setTopicName(name);
		t.setReadNum("0");
		return t;
	}

	static ActivityController<TopicDetailsActivity> openTopic(TopicInfo t) {
		// The topic travels as a Serializable under "data". Without it the screen closes, as
		// topicDetailsWithoutATopicCloses shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class).putExtra("data", t);
		return Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup();
	}

	static ListView list(Activity a, int id) {
		// Unwraps the pull-to-refresh widget to its ListView. Header counts and adapter positions
		// then include the widget's own header.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The screen's own list header (after the pull-to-refresh header). */
	static View header(ListView list) {
		// With two headers this is position 1. A HeaderViewListAdapter returns the header view
		// itself for header positions, so text set on it later is seen through this reference.
		return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
	}

	static Intent next(Activity a) {
		// Each call consumes one intent started by that activity and gives null once none are
		// left.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void hotTopicsListedByWeightOpenTheTopic() throws Exception {
		HotTopicActivity a = Robolectric.buildActivity(HotTopicActivity.class).setup().get();
		ListView list = list(a, R.id.prlv_hottopic_pullview);
		// The four hot topics are shown in weight order; the first and last titles are checked.
		waitFor(() -> items(list) == 4);
		assertEquals("#晒晒我的早餐#", text(row(list, 0), R.id.tv_listitem_hottopic_title));
		assertEquals("#街头音乐#", text(row(list, 3), R.id.tv_listitem_hottopic_title));

		pull(a.findViewById(R.id.prlv_hottopic_pullview), false); // after the last weight: nothing more
		// The list must stay at four rows after the empty load.
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, items(list));

		// Row 1 is topic 102. Its click starts TopicDetailsActivity with that TopicInfo as "data".
		row(list, 1).performClick();
		Intent opened = next(a);
		assertEquals(TopicDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("102", ((TopicInfo) opened.getSerializableExtra("data")).getId());
	}

	@Test
	public void topicDetailsShowHeaderPagedPostsAndPicture() throws Exception {
		String[] author = FeedTest.newUser();
		// Eleven posts, one more than the first page of 10. Page 1 shows "pet 10" down to "pet 1",
		// newest first, and page 2 adds "pet 0" at index 10.
		for (int i = 0; i < 11; i++) {
			topicPost(author[1], "103", "pet " + i);
		}
		// The read count is taken before opening; opening adds one view, so the header must show
		// views + 1.
		int views = Integer.parseInt(new JSONObject(post("Topic/topicInfo.action", "topicId", "103"))
				.getJSONObject("data").getString("readNum"));
		TopicDetailsActivity a = openTopic(topic("103", "萌宠日记")).get();
		assertEquals("萌宠日记", ((TextView) a.findViewById(R.id.tv_include_title)).getText().toString());
		ListView list = list(a, R.id.prlv_topicdetails);
		View header = header(list);
		waitFor(() -> String.valueOf(views + 1).equals(text(header, R.id.tv_listitem_topicdetails_browse)));
		assertEquals("家里的小可爱们", text(header, R.id.tv_headerview_topicdetails_content));

		waitFor(() -> items(list) == 10);
		assertEquals("pet 10", text(row(list, 0), R.id.tv_listitem_topicdetails_title));
		assertEquals(author[2], text(row(list, 0), R.id.tv_listitem_topicdetails_nick));
		assertEquals(View.GONE, a.findViewById(R.id.join_topic).getVisibility()); // more than 2 posts
		pull(a.findViewById(R.id.prlv_topicdetails), false);
		waitFor(() -> items(list) > 10);
		assertEquals("pet 0", text(row(list, 10), R.id.tv_listitem_topicdetails_title));

		// Row 0 is the newest post, the last one made, so its picture opens ShowImageActivity with
		// a URL ending in topic<files>.jpg.
		row(list, 0).findViewById(R.id.tv_listitem_topicdetails_picture).performClick();
		Intent image = next(a);
		assertEquals(ShowImageActivity.class.getName(), image.getComponent().getClassName());
		assertTrue(image.getStringExtra("data").endsWith("topic" + files + ".jpg"));
	}

	@Test
	public void topicPostLikedAndUnlikedThroughTheRequestTask() throws Exception {
		String[] me = FeedTest.newUser(), author = FeedTest.newUser();
		String aid = topicPost(author[1], "103", "like me");
		// Logs in as me so the like below is made by me rather than by the author.
		FeedTest.logIn(me);
		TopicDetailsActivity a = openTopic(topic("103", "萌宠日记")).get();
		ListView list = list(a, R.id.prlv_topicdetails);
		waitFor(() -> items(list) > 0 && "like me".equals(text(row(list, 0), R.id.tv_listitem_topicdetails_title)));
		View post = row(list, 0);
		// Clicking the count area likes the post; the shown count becomes 1 and the server's total
		// for me confirms it.
		post.findViewById(R.id.ll_listitem_topicdetails_browse).performClick();
		waitFor(() -> "1".equals(text(post, R.id.tv_listitem_topicdetails_browse)));
		assertEquals(1, FeedTest.postInfo(me[1], aid).getInt("total"));
		// A second screen loads the liked state from the server, so the same click now unlikes and
		// both counts return to 0.
		ListView again = list(openTopic(topic("103", "萌宠日记")).get(), R.id.prlv_topicdetails); // liked when reopened
		waitFor(() -> items(again) > 0 && "like me".equals(text(row(again, 0), R.id.tv_listitem_topicdetails_title)));
		View reopened = row(again, 0);
		reopened.findViewById(R.id.ll_listitem_topicdetails_browse).performClick();
		waitFor(() -> "0".equals(text(reopened, R.id.tv_listitem_topicdetails_browse)));
		assertEquals(0, FeedTest.postInfo(me[1], aid).getInt("total"));
	}

	@Test
	public void voicePostPlaysAndStopsWhenScrolledAwayOrPaused() throws Exception {
		String audio = server.imageBaseUrl() + "voice.amr";
		// Registers media info for the URL with a 3000 ms duration and no preparation delay, so
		// the shadow player can play it without real audio.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
		topicPost(FeedTest.newUser()[1], "103", "listen", "4", audio);
		ActivityController<TopicDetailsActivity> c = openTopic(topic("103", "萌宠日记"));
		TopicDetailsActivity a = c.get();
		ListView list = list(a, R.id.prlv_topicdetails);
		waitFor(() -> items(list) > 0 && "listen".equals(text(row(list, 0), R.id.tv_listitem_topicdetails_title)));
		// Unwraps the header adapter to reach TopicDetailsAdapter and its aPlay field, which holds
		// the current playback.
		TopicDetailsAdapter adapter = (TopicDetailsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View voice = row(list, 0).findViewById(R.id.rl_listitem_topicdetails_mikeroot);
		assertEquals(View.VISIBLE, voice.getVisibility());

		// The click starts the player and the microphone icon's frame animation.
		voice.performClick();
		MediaPlayer player = adapter.aPlay.getMediaPlayer();
		assertTrue(player.isPlaying());
		ImageView icon = (ImageView) voice.findViewById(R.id.iv_listitem_topicdetails_mike);
		assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
		// Rows 5 to 7 of 20 are visible, so row 0 is off screen. The adapter must stop the player
		// and set aPlay to null.
		a.onScroll(list, 5, 3, 20); // the row has left the screen
		assertNull(adapter.aPlay);
		assertFalse(player.isPlaying());

		voice.performClick();
		MediaPlayer again = adapter.aPlay.getMediaPlayer();
		assertTrue(again.isPlaying());
		// Pausing the activity also stops playback and clears aPlay.
		c.pause();
		assertFalse(again.isPlaying());
		assertNull(adapter.aPlay);
	}

	@Test
	public void joinTopicOpensTheCameraKeepingTheTopicForPublishing() throws Exception {
		topicPost(FeedTest.newUser()[1], "104", "one post");
		// The shadow package manager reports only features that were set, so FEATURE_CAMERA is
		// declared before the camera path runs.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Cleared first so that the assertion after the click proves the join button set it.
		GlobalState.currentTopicId = null;
		TopicDetailsActivity a = openTopic(topic("104", "街头音乐")).get();
		waitFor(() -> a.findViewById(R.id.join_topic).getVisibility() == View.VISIBLE); // at most 2 posts
		a.findViewById(R.id.join_topic).performClick();
		Intent camera = next(a);
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(1, camera.getIntExtra("PHOTO", 0));
		assertEquals("104", GlobalState.currentTopicId);
		// Building CameraActivity must keep currentTopicId, because the later publish step reads
		// it.
		Robolectric.buildActivity(CameraActivity.class, camera).setup();
		assertEquals("104", GlobalState.currentTopicId); // what the publish step sends as topid
	}

	@Test
	public void topicRefreshAskedByAnotherScreenReloadsTheFirstPage() throws Exception {
		String author = FeedTest.newUser()[1];
		// Eleven posts make the first page full, with 10 rows.
		for (int i = 0; i < 11; i++) {
			topicPost(author, "101", "old " + i);
		}
		ActivityController<TopicDetailsActivity> c = openTopic(topic("101", "晒晒我的早餐"));
		ListView list = list(c.get(), R.id.prlv_topicdetails);
		waitFor(() -> items(list) == 10);
		topicPost(author, "101", "newest");
		// Sets the flag another screen would set. The pause and resume that follow make the screen
		// reload its first page: "newest" comes on top and there are still 10 rows, replaced
		// rather than appended.
		TopicDetailsActivity.needRefresh = true;
		c.pause().resume();
		waitFor(() -> "newest".equals(text(row(list, 0), R.id.tv_listitem_topicdetails_title)));
		assertEquals(10, items(list));
	}

	@Test
	public void topicDetailsWithoutATopicCloses() {
		// Only created, with no "data" extra, so the screen finishes itself during onCreate.
		assertTrue(Robolectric.buildActivity(TopicDetailsActivity.class).create().get().isFinishing());
	}

	@Test
	public void categoryPostsPagedUnderItsBanner() throws Exception {
		String[] author = FeedTest.newUser(), fan = FeedTest.newUser();
		String newest = null;
		for (int i = 0; i < 11; i++) {
			// newest ends as the aid of "weekend 10". The fan likes it through the API before
			// logging in, so row 0 must carry love_status "1".
			newest = topicPost(author[1], "102", "weekend " + i);
		}
		post("UserLove/loveActivity.action", "uid", fan[1], "activityId", newest);
		FeedTest.logIn(fan);
		// The category is passed as "data" like a topic. Its className becomes the title and its
		// memo the header text.
		HotCategoryInfo category = new HotCategoryInfo();
		category.setId("202");
		category.setClassName("玩乐");
		category.setMemo("吃喝玩乐");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsSimpleActivity.class).putExtra("data", category);
		TopicDetailsSimpleActivity a = Robolectric.buildActivity(TopicDetailsSimpleActivity.class, intent).setup().get();
		assertEquals("玩乐", ((TextView) a.findViewById(R.id.tv_include_title)).getText().toString());
		ListView list = list(a, R.id.prlv_topicdetails);
		assertEquals("吃喝玩乐", text(header(list), R.id.tv_headerview_content));
		waitFor(() -> items(list) == 10);
		assertEquals("weekend 10", text(row(list, 0), R.id.tv_listitem_topicdetails_title));
		TopicDetailsAdapter posts = (TopicDetailsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals("1", posts.getItem(0).getLove_status()); // the viewer's like
		pull(a.findViewById(R.id.prlv_topicdetails), false);
		waitFor(() -> items(list) > 10);
		assertEquals("weekend 0", text(row(list, 10), R.id.tv_listitem_topicdetails_title));
		int all = items(list);
		// The third pull finds no more pages. The toast is asserted at once, without waitFor, and
		// the row count must not change.
		pull(a.findViewById(R.id.prlv_topicdetails), false); // that was the last page
		assertEquals("No more data", ShadowToast.getTextOfLatestToast());
		assertEquals(all, items(list));
	}

	/** The row of the first banner of that type, after clicking its picture. */
	static BannerBean clickBanner(ListView list, String type) {
		// Scans the rows the adapter builds, reading the BannerBean stored as the tag of each
		// row's image. If no banner has that type it throws AssertionError.
		for (int i = 0; i < items(list); i++) {
			View row = row(list, i);
			ImageView canvas = (ImageView) row.findViewById(R.id.iv_listitem_starrecommend_canvas);
			BannerBean banner = (BannerBean) canvas.getTag();
			// Calling equals on type keeps a banner with a null type from throwing.
			if (type.equals(banner.getType())) {
				canvas.performClick();
				return banner;
			}
		}
		throw new AssertionError("no " + type + " banner");
	}

	@Test
	public void starBannersOpenUserWebPageAndPost() throws Exception {
		String[] star = FeedTest.newUser(), fan = FeedTest.newUser();
		post("ActivityUser/followUser.action", "uid", fan[1], "toid", star[1]);
		FeedTest.newPost(star[1], "starry");
		StarRecommendActivity a = Robolectric.buildActivity(StarRecommendActivity.class).setup().get();
		ListView list = list(a, R.id.prlv_starrecommend_pullview);
		// The three banners are one each of the types clicked below.
		waitFor(() -> items(list) == 3);

		// A userrecommend banner opens CenterActivity and puts the user whose uid is the banner's
		// extend into GlobalState.likeItem.
		BannerBean user = clickBanner(list, "userrecommend");
		assertEquals(CenterActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(user.getExtend(), GlobalState.likeItem.getUid());
		// An html banner opens ContentActivity with a NotificationSystemInfo under "msgInfo" whose
		// extend is the page URL.
		clickBanner(list, "html");
		Intent web = next(a);
		assertEquals(ContentActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.appsite.example/agreement.html",
				((NotificationSystemInfo) web.getSerializableExtra("msgInfo")).getExtend());
		// An activity banner opens DetailActivity with ISEMPTY true and sets
		// GlobalState.activityItem to the post named by extend.
		BannerBean best = clickBanner(list, "activity");
		Intent detail = next(a);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("ISEMPTY", false));
		assertEquals(best.getExtend(), GlobalState.activityItem.getActivityId());

		pull(a.findViewById(R.id.prlv_starrecommend_pullview), false); // page 2: none
		waitFor(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, items(list));
	}

	@Test
	public void rankingsShowThreePagesSwitchedByTheHeader() throws Exception {
		String[] liked = FeedTest.newUser(), fan = FeedTest.newUser();
		post("UserLove/loveActivity.action", "uid", fan[1], "activityId", FeedTest.newPost(liked[1], "rank me"));
		// The ranking lists are fetched directly so the screen can be compared with them.
		JSONArray tops = new JSONObject(post("Top/topList.action")).getJSONArray("data");
		TopListActivity a = Robolectric.buildActivity(TopListActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_topiclist_pager);
		waitFor(() -> pager.getAdapter() != null);
		// The first and third tab titles are the topName of lists 0 and 2.
		TextView first = (TextView) a.findViewById(R.id.header_chat), third = (TextView) a.findViewById(R.id.header_notify);
		assertEquals(tops.getJSONObject(0).getString("topName"), first.getText().toString());
		assertEquals(tops.getJSONObject(2).getString("topName"), third.getText().toString());

		TopFragment charm = (TopFragment) ((TopListActivity.TabPagerAdapter) pager.getAdapter()).getItem(0);
		waitFor(() -> charm.getView() != null);
		ListView rows = (ListView) charm.getView().findViewById(R.id.lv_top_list);
		JSONObject best = tops.getJSONObject(0).getJSONArray("list").getJSONObject(0);
		// Row 0 of the first list must show that list's top entry. Clicking its head opens
		// CenterActivity for that uid.
		View top = rows.getAdapter().getView(0, null, rows);
		assertEquals(best.getString("nick"), text(top, R.id.tv_listitem_toplist_nick));
		assertEquals(best.getString("charmSum"), text(top, R.id.tv_listitem_toplist_charm));
		top.findViewById(R.id.iv_listitem_toplist_head).performClick();
		assertEquals(CenterActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(best.getString("uid"), GlobalState.likeItem.getUid());

		// Clicking the third title selects page 2, gives that title one color and the others
		// another, and starts the indicator's slide animation.
		third.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0xFFF26339, third.getCurrentTextColor());
		assertEquals(0xFF787878, first.getCurrentTextColor());
		RelativeLayout host = (RelativeLayout) a.findViewById(R.id.indicator_host);
		// The indicator is the host's last child.
		View indicator = host.getChildAt(host.getChildCount() - 1);
		Animation slide = indicator.getAnimation();
		// Robolectric does not run the animation. The end position is computed instead: the
		// animation is initialized with the sizes, started at time 0 and read at 1000 ms.
		slide.initialize(indicator.getWidth(), indicator.getHeight(), host.getWidth(), host.getHeight());
		slide.setStartTime(0);
		Transformation end = new Transformation();
		slide.getTransformation(1000, end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		// The final left edge is the layout margin plus the matrix's x translation.
		float left = ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin + m[Matrix.MTRANS_X];
		int width = host.getResources().getDisplayMetrics().widthPixels;
		// The indicator must end inside the right third of the screen. With a width of 480, left
		// must be at least 320 and left plus its width at most 480.
		assertTrue("indicator at " + left, left >= width * 2 / 3 && left + indicator.getLayoutParams().width <= width);
	}

	@Test
	public void rankingsWithFewerThanThreeListsShowThem() throws Exception {
		// Port 0 makes the system choose a free port; backlog 0 uses the system default.
		HttpServer one = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		one.createContext("/", x -> {
			// Every path returns the same body: one ranking with an empty list.
			byte[] reply = "{\"status\":\"success\",\"data\":[{\"topName\":\"魅力榜\",\"list\":[]}]}".getBytes("UTF-8");
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
		});
		one.start();
		String base = ServerHelper.BASE_URL;
		ServerHelper.BASE_URL = "http://127.0.0.1:" + one.getAddress().getPort() + "/"; // a server with one ranking
		try {
			TopListActivity a = Robolectric.buildActivity(TopListActivity.class).setup().get();
			waitFor(() -> ((ViewPager) a.findViewById(R.id.vp_topiclist_pager)).getAdapter() != null);
			// With a single list, the first title shows it and the screen builds without failing.
			assertEquals("魅力榜", ((TextView) a.findViewById(R.id.header_chat)).getText().toString());
		} finally {
			ServerHelper.BASE_URL = base;
			// The base URL is restored and the server stopped even when an assertion fails.
			one.stop(0);
		}
	}

	@Test
	public void topicPickerReturnsNoTopicOrTheChosenOne() throws Exception {
		TopicSelectActivity a = Robolectric.buildActivity(TopicSelectActivity.class).setup().get();
		ListView list = list(a, R.id.prlv_topicselect);
		// Five rows: the no-topic entry at row 0, then the topics.
		waitFor(() -> items(list) == 5);
		assertEquals("不选择话题", text(row(list, 0), R.id.tv_listitem_topicselect_title));
		assertEquals("周末去哪儿", text(row(list, 2), R.id.tv_listitem_topicselect_title));
		// performItemClick positions count header views, so headerCount + 2 is row 2, topic 102.
		// With one header that is position 3.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("102", ((TopicInfo) shadowOf(a).getResultIntent().getSerializableExtra("data")).getId());
		assertTrue(a.isFinishing());

		TopicSelectActivity none = Robolectric.buildActivity(TopicSelectActivity.class).setup().get();
		ListView first = list(none, R.id.prlv_topicselect);
		waitFor(() -> items(first) == 5);
		// Row 0 returns RESULT_OK data holding a TopicInfo with an empty id.
		first.performItemClick(null, first.getHeaderViewsCount(), 0);
		assertEquals("", ((TopicInfo) shadowOf(none).getResultIntent().getSerializableExtra("data")).getId());
	}
}
