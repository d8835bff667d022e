/*
 * Drives the app's start path under Robolectric. The launcher intent opens the welcome splash,
 * which caches its advert in launchInfo and then hands over to the home screen by countdown, by
 * the skip label, or by a tap that also opens the advert's page in a browser. Further tests cover
 * the splash's retry of a failing request, the default background when nothing is cached, the home
 * screen's tabs, its update offer and advert panel, and the double back press to exit. The helpers
 * read started intents in order, so each assertion consumes exactly the intent it expects.
 */
package com.briratec.benghuai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.briratec.benghuai.activity.HomeActivity;
import com.briratec.benghuai.activity.SettingActivity;
import com.briratec.benghuai.activity.WelcomeActivity;
import com.briratec.benghuai.appliaction.YYSAppliaction;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
	private static final String EVENT = "http://mobile.app-server.example/files/event.html";

	/**
	 * The Application that Robolectric created must be the same object the app's static accessor
	 * returns, which shows the app's own initialisation ran.
	 */
	@Test
	public void launcherStartsApplicationThenWelcome() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, YYSAppliaction.getInstance());
		// The package's launcher intent must name WelcomeActivity; setup() runs it through create,
		// start and resume, so its layout exists.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertNotNull(a.findViewById(R.id.iv_background));
	}

	/**
	 * Builds three splashes in turn: one left to its countdown, one skipped, one tapped.
	 */
	@Test
	public void splashAdvertTimesOutSkipsOrTapsToHome() throws Exception {
		Activity auto = welcome();
		// Nothing is touched here, so only the splash's own countdown can make it finish.
		waitFor(auto::isFinishing);
		assertHome(auto);
		Activity a = welcome();
		// The skip label is checked only after the advert image has loaded at a height of 320.
		waitImage(a.findViewById(R.id.iv_background), 320);
		View skip = a.findViewById(R.id.tv_finish);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertHome(a);
		a = welcome();
		// The browser intent is started before the home intent, so they are asserted in that
		// order.
		a.findViewById(R.id.iv_background).performClick();
		assertBrowser(shadowOf(a).getNextStartedActivity(), EVENT);
		assertHome(a);
	}

	@Test
	public void splashRetriesAFailedRequestOnlyWhileItIsUp() throws Exception {
		// The returned counter grows with every request the error page answers; the finally block
		// always switches back to serve(NONE).
		AtomicInteger requests = serveErrorPage(500);
		try {
			Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// Half a second of real time lets the first request fail without moving the splash's
			// clock, so exactly one request has been sent.
			long end = System.currentTimeMillis() + 500;
			waitFor(() -> System.currentTimeMillis() > end);
			assertEquals(1, requests.get());
			// A second request follows only after one more second on the clock, which shows the
			// retry is delayed and not immediate.
			later(1000);
			waitFor(() -> requests.get() == 2);
			// 1000 + 2000 ms puts 3000 ms on the clock, and by then the splash has moved on to
			// home.
			later(2000);
			assertHome(a);
			later(1000);
			long after = System.currentTimeMillis() + 500;
			waitFor(() -> System.currentTimeMillis() > after);
			// The count taken after home starts must not grow over two more seconds, because
			// retries stop once the splash is gone.
			int sent = requests.get();
			later(2000);
			assertEquals(sent, requests.get());
		} finally {
			serve(NONE);
		}
	}

	@Test
	public void splashWithoutAdvertShowsDefaultThenHome() throws Exception {
		serve(NONE);
		// A splash of the test before may still have an answer from the stopped server on its way: it lands
		// here, and the advert it caches is removed, so this splash starts with no cache.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		RuntimeEnvironment.getApplication().getFileStreamPath("launchInfo").delete();
		Activity a = welcome();
		// Without an advert the skip label stays GONE, and the background is checked by the
		// resource id it was created from.
		assertEquals(View.GONE, a.findViewById(R.id.tv_finish).getVisibility());
		assertEquals(R.drawable.bh3_welcome,
				shadowOf(a.findViewById(R.id.iv_background).getBackground()).getCreatedFromResId());
		assertHome(a);
	}

	@Test
	public void homeTabsUpdateCheckAndSettings() throws Exception {
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home screen checks for updates without being asked; the alert's title names version
		// 1.1.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ViewPager pager = h.findViewById(R.id.vp_fragment_content);
		assertEquals(3, pager.getAdapter().getCount());
		h.findViewById(R.id.bt_video).performClick();
		assertTabs(h, pager, 2);
		// Changing the page directly, not through a button, must recolour the buttons as well.
		pager.setCurrentItem(1);
		assertTabs(h, pager, 1);
		h.findViewById(R.id.bt_information).performClick();
		assertTabs(h, pager, 0);
		h.findViewById(R.id.ib_setting_button).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void advertPanelShownAndClosed() throws Exception {
		// The home screen fills its advert panel from the server: two texts, a 64-pixel logo, a
		// download link and a close button.
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View panel = h.findViewById(R.id.rl_advert);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("示例游戏上线", ((TextView) h.findViewById(R.id.id_txt_download_tip)).getText().toString());
		assertEquals("点击下载体验", ((TextView) h.findViewById(R.id.id_txt_child_title)).getText().toString());
		waitImage(h.findViewById(R.id.id_img_game_logo), 64);
		h.findViewById(R.id.tv_download).performClick();
		assertBrowser(shadowOf(h).getNextStartedActivity(), EVENT);
		h.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		// serve(DATA).stop() leaves no server answering, so the second home screen can only show
		// the text the first one cached; it may arrive after setup.
		serve(DATA).stop();
		try {
			HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
			TextView cached = offline.findViewById(R.id.id_txt_download_tip);
			waitFor(() -> "示例游戏上线".equals(cached.getText().toString()));
		} finally {
			serve(NONE);
		}
	}

	/**
	 * The exit window is timed in real time, so Thread.sleep(2100) is needed to let it lapse.
	 */
	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		h.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100);
		// This press comes after the window closed, so it counts as a first press again, and only
		// the next one finishes the activity.
		h.onBackPressed();
		assertFalse(h.isFinishing());
		h.onBackPressed();
		assertTrue(h.isFinishing());
	}

	/**
	 * Builds a splash, waits until it has written launchInfo, then moves the clock 3000 ms on
	 * before returning it.
	 */
	private Activity welcome() throws Exception {
		Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> a.getFileStreamPath("launchInfo").exists());
		later(3000);
		return a;
	}

	/**
	 * Matching the intrinsic height tells the loaded image apart from having no drawable at all.
	 */
	private static void waitImage(ImageView v, int height) throws Exception {
		waitFor(() -> v.getDrawable() != null && v.getDrawable().getIntrinsicHeight() == height);
	}

	/**
	 * Consumes the next started intent, so calls must follow the order of starts; the splash must
	 * also be finishing rather than staying under home.
	 */
	private static void assertHome(Activity a) {
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/**
	 * Expects an implicit ACTION_VIEW intent with no component, carrying exactly the given URL;
	 * MainActivityTest uses it too.
	 */
	public static void assertBrowser(Intent i, String url) {
		assertNull("any browser may open it, none is named", i.getComponent());
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	/**
	 * The ids are in page order 0 to 2: the selected page's button is black and the other two are
	 * white.
	 */
	private static void assertTabs(Activity h, ViewPager pager, int page) {
		assertEquals(page, pager.getCurrentItem());
		int[] ids = {R.id.bt_information, R.id.bt_strategy, R.id.bt_video};
		for (int i = 0; i < 3; i++) {
			assertEquals(i == page ? Color.BLACK : Color.WHITE, ((Button) h.findViewById(ids[i])).getCurrentTextColor());
		}
	}
}
