/*
 * Shared base for the app's Robolectric tests: it keeps at most one local responder, a
 * ContentServer on a data file or an HTTP server answering with an error page, in static fields so
 * it outlives each test. Every test starts with the app's data served, and serve restarts only
 * when the path changes, so tests on the same file share one server. The helpers advance the main
 * looper by a fixed span or until a condition holds, and feed synthetic touch sequences to pull
 * views.
 */
package com.briratec.benghuai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.briratec.benghuai.view.hunk.PullToRefreshScrollView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

/** Runs the app under Robolectric against the content server from stubs/, serving the tests' own data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The app's own data file, which the start serves too. */
	protected static final String DATA = "stubs/content/data.json";
	/** A data file with no posts, adverts or updates. */
	protected static final String NONE = "src/test/resources/content/data-none.json";
	private static ContentServer server;
	/**
	 * Path the running ContentServer was started with, or null when only the gateway or nothing
	 * runs.
	 */
	private static String serving;
	private static HttpServer gateway;

	/** Serves the data file at PATH, swapping the running server when another file is asked. */
	protected static ContentServer serve(String path) throws IOException {
		// Only the path is compared, so a server a test stopped by hand is still returned until
		// another path is asked for.
		if (!path.equals(serving)) {
			stopServing();
			server = ContentServer.start(path);
			serving = path;
		}
		return server;
	}

	/** Stops whatever answers on 127.0.0.1:80. */
	private static void stopServing() {
		if (server != null) {
			server.stop();
			server = null;
		}
		if (gateway != null) {
			// stop(0) waits no time for exchanges still in progress.
			gateway.stop(0);
			gateway = null;
		}
		serving = null;
	}

	/** Answers every request with an HTML error page in place of JSON, as a failing gateway does. */
	protected static void serveErrorPage() throws IOException {
		serveErrorPage(200);
	}

	/** The same with the given HTTP status; counts the requests. */
	protected static AtomicInteger serveErrorPage(int status) throws IOException {
		stopServing();
		AtomicInteger requests = new AtomicInteger();
		// Binds the loopback port the content server uses, which is why stopServing runs first.
		gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		gateway.createContext("/", ex -> {
			// Counted before answering, so a test can tell how many requests the app made, retries
			// included.
			requests.incrementAndGet();
			byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			// The body is the same HTML whatever the status, so with 200 the failure comes from
			// the content, not the status.
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		gateway.start();
		return requests;
	}

	@Before
	public void serveTestData() throws IOException {
		serve(DATA);
	}

	/** Lets the main looper run (network answers land there) until the condition holds, for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline, because answers come from server threads running in real time
		// while the looper is idled.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs what network callbacks posted to the main thread before the
			// condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** A finger's pull on a list's pull view: down from its top, or up from its bottom. */
	protected static void pull(PullToRefreshScrollView p, boolean down) {
		// Runs what the looper has due within 300 ms before the gesture begins.
		later(300);
		// A y far past any content height is meant to put the view at its bottom, so the base's
		// pull-up check holds.
		p.getRefreshableView().scrollTo(0, down ? 0 : 100000);
		// DOWN, three MOVEs and UP: a pull down travels 180 pixels from 100 to 280, a pull up 180
		// pixels the other way, and the UP repeats the last MOVE's y.
		int[] ys = down ? new int[] {100, 120, 200, 280, 280} : new int[] {400, 380, 300, 220, 220};
		for (int i = 0; i < 5; i++) {
			long t = SystemClock.uptimeMillis();
			// Sent to the pull view rather than the scroll view so its own interception decides
			// what reaches the content.
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
	}

	/** Runs what the main looper has scheduled within the next given milliseconds. */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
