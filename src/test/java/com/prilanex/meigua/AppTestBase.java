/*
 * Shared JUnit base for the Robolectric app tests. Before every test it starts one BackendServer
 * if none is running yet, on a port the OS picks, keeps it in a static field for the rest of the
 * JVM, and publishes its URL as the "meigua.server" system property. Tests then drive the app and
 * pump the main looper with waitFor until asynchronous results arrive. They seed or inspect
 * backend state with post, which sends form requests straight over HttpURLConnection. uniqueMobile
 * hands out registration numbers from one shared counter.
 */
package com.prilanex.meigua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the backend stand-in once on a free port and points the app's setting at it; helpers to wait for the
 * app's asynchronous replies and to set up state through the stand-in's own HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one server serves every test method and every subclass in the JVM; nothing here
	 * stops it.
	 */
	protected static BackendServer server;
	/**
	 * Seeded from the wall clock reduced below 10^8, so separate runs start from different 8-digit
	 * numbers.
	 */
	private static final AtomicLong mobiles = new AtomicLong(System.currentTimeMillis() % 100000000L);

	@Before
	public void pointAppAtBackend() {
		// The null check makes the start happen only once, and port 0 asks the OS for any free
		// port.
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("meigua.server", server.url());
	}

	/** Runs the main looper until the condition holds (the app's requests run on worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Deadline of 30 seconds. The condition is checked right after the first idle, so one that
		// already holds returns without sleeping.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Draining the main looper first lets callbacks that worker threads posted run before
			// the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives worker threads time to progress between polls, adding at most about
			// 20 ms of latency.
			Thread.sleep(20);
		}
	}

	/** An 11-digit mobile that no other test uses. */
	protected static String uniqueMobile() {
		// The counter wraps modulo 10^8 and is zero-padded to 8 digits, so a counter value of 123
		// gives "13900000123".
		return "139" + String.format("%08d", mobiles.incrementAndGet() % 100000000L);
	}

	/** Posts a form to the backend stand-in (name, value, name, value...) and returns the body. */
	protected static String post(String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Arguments are read in pairs, so an odd trailing name with no value is dropped. Only
		// values are URL-encoded; names are appended as given.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// The action path is appended directly to server.url().
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		// With output enabled and no method set, HttpURLConnection sends a POST whose body is the
		// form.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		// getInputStream throws on an HTTP error status, so a failing request fails the test
		// instead of returning an error body.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops at end of stream (read returns -1) and also on a zero-length read.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		}
	}
}
