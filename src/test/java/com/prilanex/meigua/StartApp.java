/*
 * Not a test but a manual runner. If the meigua.server property is unset, it starts a
 * BackendServer and sets the property to its URL. It then opens SplashActivity and follows the
 * chain of started screens for at most five hops. On each screen it lets the main looper and
 * background work run, prints the activity's simple class name and its visible texts, and builds
 * the next activity from the first intent the current one started. It stops early once a screen
 * starts nothing.
 */
package com.prilanex.meigua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.prilanex.meigua.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): opens SplashActivity against the backend stand-in named by the setting meigua.server (or one
 * started here), follows the screens it opens and prints each with its visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		if (System.getProperty("meigua.server") == null) {
			System.setProperty("meigua.server", BackendServer.start(0).url());
		}
		System.out.println("backend: " + System.getProperty("meigua.server"));
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int hop = 0; hop < 5 && screen != null; hop++) {
			// Fifty rounds of 100 ms simulated looper time and 20 ms real sleep. That is 5 s of
			// looper time and about 1 s of real time, so background requests can post their
			// results.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			System.out.println("screen: " + screen.getClass().getSimpleName());
			StringBuilder texts = new StringBuilder();
			collectTexts(screen.getWindow().getDecorView(), texts);
			System.out.println("texts: " + texts);
			// Only the first activity the screen started is followed; any others are ignored.
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
							next).setup().get();
		}
	}

	private static void collectTexts(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// " | " goes only between entries, so a screen with texts A and B prints "A | B".
			// Empty TextViews add nothing.
			out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
