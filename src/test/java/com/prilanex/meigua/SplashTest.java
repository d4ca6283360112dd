/*
 * Tests of the app's start-up flow. Each test first writes the saved login preferences with
 * savePrefs and, where it needs one, registers a user on the backend with registerUser. It then
 * builds SplashActivity and uses waitForStart to poll the application's queue of started
 * activities until the expected screen appears, since some decisions wait on a server reply. The
 * two guide tests build GuideActivity from the captured intent and swipe past its last page with
 * drag. They show that a LOGIN extra of "0" ends the guide at LoginActivity and "1" ends it at
 * MainActivity.
 */
package com.prilanex.meigua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.prilanex.meigua.activity.GuideActivity;
import com.prilanex.meigua.activity.LoginActivity;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.activity.PersonalInfoActivity;
import com.prilanex.meigua.activity.SplashActivity;
import com.prilanex.meigua.binding.PasswordHasher;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.ServerHelper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J1: the app's start (splash, first-run guide, auto-login with the saved mobile and password hash). */
public class SplashTest extends AppTestBase {

	/** Registers a user through the stand-in's API; "complete" fills the profile. Returns the user id. */
	static String registerUser(String mobile, String pwd, boolean complete) throws Exception {
		// The password is sent as SHA-1 of the password followed by the mobile, the same hash
		// savePrefs stores. A saved login with the same password therefore matches, and a
		// different one does not, as the wrong-password test relies on.
		String reply = post("UserRegister/register.action", "mobile", mobile, "password", PasswordHasher.sha1(pwd + mobile),
				"deviceToken", "t");
		String uid = new JSONObject(reply).getString("userId");
		// Only a complete profile gets a nick and gender; the two saved-login tests use this to
		// tell a MainActivity landing from a PersonalInfoActivity landing.
		if (complete) {
			post("UserUpdate/updateExpandInfo.action", "uid", uid, "nick", "n" + mobile, "gender", "1");
		}
		return uid;
	}

	/** Saved login state as LoginActivity leaves it (mobile and password hash) or cleared (null). */
	static void savePrefs(String mobile, String pwd, boolean guideSeen) {
		PreferenceManager p = PreferenceManager.getInstance();
		// A null mobile stores empty strings rather than nulls, and KEY_Launched becomes true only
		// when a mobile is given.
		p.putString("KEY_LastLoginUserName", mobile == null ? "" : mobile);
		p.putString("KEY_LastLoginUserPwd", mobile == null ? "" : PasswordHasher.sha1(pwd + mobile));
		p.putString("KEY_ThirdPartyUID", "");
		p.putBoolean("KEY_Launched", mobile != null);
		// false means the guide has not been seen, so the splash opens GuideActivity instead of
		// going on directly.
		p.putBoolean("isFastRunGuide", guideSeen);
	}

	/** Waits until an activity of this class is started (others started meanwhile are skipped). */
	static Intent waitForStart(final Class<?> cls) throws Exception {
		// A one-element array lets the lambda hand the intent out, because a captured local must
		// be effectively final.
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			// getNextStartedActivity removes each intent it returns, so non-matching intents read
			// before the match are lost to later calls. Intents after the match stay queued.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			// Returning false makes waitFor poll again; nothing matching has been started yet.
			return false;
		});
		return found[0];
	}

	@Test
	public void firstRunShowsGuideThenDraggingPastLastPageOpensLogin() throws Exception {
		savePrefs(null, null, false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Advances the paused main looper by one second of simulated time, so tasks posted with a
		// delay up to then run before polling begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent guide = waitForStart(GuideActivity.class);
		// No saved login, so the guide is opened with LOGIN "0".
		assertEquals("0", guide.getStringExtra("LOGIN"));

		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_guide);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_guide);
		// Three guide pages with one dot each; on the first page the first dot is white.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.circle_white, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		// Jumps to the last page without animation. idle() lets the page-change handling run,
		// which turns the selected dot white and the others gray.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.circle_white, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.circle_gray, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// Dragging beyond the last page must start LoginActivity and finish the guide.
		drag(pager);
		waitForStart(LoginActivity.class);
		assertTrue(activity.isFinishing());
	}

	/** A finger dragged from right to left across the pager. */
	private static void drag(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		// The touch runs along the vertical middle, starting at 90% of the width.
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			// Eight moves, 10 ms apart, each a tenth of the width further left. With a width of
			// 480 the x runs 432, 384, … down to 48.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() / 10f, y, 0));
		}
		// The finger lifts 0.8 of the width left of the start (48 in the example above), 100 ms
		// after touching down.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
	}

	@Test
	public void savedLoginOfCompleteProfileLandsInMain() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", true);
		savePrefs(mobile, "secret1", true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitForStart(MainActivity.class);
	}

	@Test
	public void savedLoginOfIncompleteProfileLandsInPersonalInfo() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", false);
		savePrefs(mobile, "secret1", true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitForStart(PersonalInfoActivity.class);
	}

	@Test
	public void wrongSavedPasswordShowsLoginErrorAndOpensLogin() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", true);
		// The saved hash is built from a different password than the registered one, so auto-login
		// is refused. The splash shows tip_login_error, opens LoginActivity and finishes.
		savePrefs(mobile, "other12", true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitForStart(LoginActivity.class);
		assertEquals(splash.getString(R.string.tip_login_error), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noServerShowsGetDataError() throws Exception {
		// BASE_URL is a static used by every later test, so it is restored in finally even when an
		// assertion fails.
		String base = ServerHelper.BASE_URL;
		// Points requests at a local port so the login request fails before any reply, as the test
		// expects.
		ServerHelper.BASE_URL = "http://127.0.0.1:9/";
		try {
			savePrefs("13900000000", "secret1", true);
			ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
			// The failure is reported from a background request, so the toast is polled for
			// instead of checked at once.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(c.get().getString(R.string.tip_get_data_error), ShadowToast.getTextOfLatestToast());
			assertTrue(c.get().isFinishing());
		} finally {
			ServerHelper.BASE_URL = base;
		}
	}

	@Test
	public void loggedInFirstRunGuideContinuesToMain() throws Exception {
		String mobile = uniqueMobile();
		registerUser(mobile, "secret1", true);
		// A valid saved login with the guide unseen still shows the guide, now with LOGIN "1", and
		// leaving it leads to MainActivity.
		savePrefs(mobile, "secret1", false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent guide = waitForStart(GuideActivity.class);
		assertEquals("1", guide.getStringExtra("LOGIN"));
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_guide);
		pager.setCurrentItem(2, false);
		drag(pager);
		assertNotNull(waitForStart(MainActivity.class));
	}
}
