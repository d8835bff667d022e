/*
 * Exercises the home screen's strategy and video lists. The strategy fragment holds a pager of
 * profession, skill and integrate list fragments with a sliding indicator line, while the video
 * fragment is a page of the home pager itself. start() opens home, picks the strategy tab and then
 * its skill sub-tab, drawing frames between steps so pager scrolls settle; tab() and list() then
 * dig each ListView out of its pull-to-refresh view. The tests cover paging by pulling up,
 * refreshing by pulling down, the caches shown on a second start, and the error panel with its
 * retry when the server fails or is stopped.
 */
package com.briratec.benghuai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.benghuai.activity.HomeActivity;
import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.fragment.IntegrateFragment;
import com.briratec.benghuai.fragment.ProfessionFragment;
import com.briratec.benghuai.fragment.SkillFragment;
import com.briratec.benghuai.fragment.StrategyFragment;
import com.briratec.benghuai.fragment.VideoFragment;
import com.briratec.benghuai.view.hunk.PullToRefreshScrollView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

public class StrategyVideoTest extends AppTestBase {
	/**
	 * Both are set by the latest start(), and a second start() replaces them.
	 */
	private HomeActivity home;
	private View strategy;

	private void start() {
		// Robolectric keeps the last test's animation clock on this thread; reading it brings it to this test's clock.
		AnimationUtils.currentAnimationTimeMillis();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		later(100);
		home.findViewById(R.id.bt_strategy).performClick();
		frames();
		// The strategy fragment is found by type among the activity's fragments only after frames
		// have been drawn.
		strategy = find(home.getSupportFragmentManager().getFragments(), StrategyFragment.class).getView();
		// Choosing skill makes sub-page 1 current, which the first test checks.
		strategy.findViewById(R.id.tv_skill).performClick();
		frames();
	}

	/** Draws frames for half a second, as the screen would, so pagers scroll and animations run. */
	private void frames() {
		// The 320×480 bitmap gives the decor view something to draw into; 25 steps of 20 ms make
		// up the half second.
		Canvas c = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 25; i++) {
			later(20);
			home.getWindow().getDecorView().draw(c);
		}
	}

	/**
	 * Returns the first fragment of the type; get() throws when none is attached, which fails the
	 * test early.
	 */
	private static Fragment find(List<Fragment> fs, Class<?> c) {
		return fs.stream().filter(c::isInstance).findFirst().get();
	}

	/** The Profession, Skill, Integrate and Video fragments' views. */
	private View tab(Class<?> c) {
		// VideoFragment is found in the activity's manager, and the three strategy lists in the
		// strategy fragment's child manager.
		List<Fragment> fs = c == VideoFragment.class ? home.getSupportFragmentManager().getFragments()
				: find(home.getSupportFragmentManager().getFragments(), StrategyFragment.class).getChildFragmentManager().getFragments();
		return find(fs, c).getView();
	}

	private static ListView list(View tab) {
		// The path goes through the refreshable view's first child and then its first child, so it
		// depends on that layout.
		return (ListView) ((android.view.ViewGroup) ((PullToRefreshScrollView) tab.findViewById(R.id.fragment_home_refresh))
				.getRefreshableView().getChildAt(0)).getChildAt(0);
	}

	private static String title(ListView l, int i) {
		// Builds row i afresh from the adapter instead of reading a visible child, so rows off
		// screen work too.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.fragment_listview_name)).getText().toString();
	}

	/**
	 * down=true pulls down to refresh; false pulls up for the next page.
	 */
	private static void pull(View tab, boolean down) {
		pull((PullToRefreshScrollView) tab.findViewById(R.id.fragment_home_refresh), down);
	}

	@Test
	public void strategyTabSwitchesSubTabsWithIndicatorAndOpensArticles() throws Exception {
		start();
		ViewPager pager = strategy.findViewById(R.id.vp_fragment_strategy);
		View line = strategy.findViewById(R.id.v_indicate_line);
		TextView[] labels = {strategy.findViewById(R.id.tv_profession), strategy.findViewById(R.id.tv_skill), strategy.findViewById(R.id.tv_integrate)};
		int selected = home.getResources().getColor(R.color.text_selected);
		assertEquals(1, pager.getCurrentItem());
		// Skill is current, so the line sits one line width from the left; positions are compared
		// to within 1 pixel.
		assertEquals(line.getWidth(), line.getTranslationX(), 1);
		for (int i = 0; i < 3; i++) {
			ListView l = list(tab(LISTS[i]));
			int n = FIRST[i];
			// Waits for each list's first page (9, 4 and 4 items); a click on row 0 must open
			// WebViewActivity2 with that row's title.
			waitFor(() -> l.getCount() == n);
			l.performItemClick(null, 0, 0);
			Intent article = shadowOf(home).getNextStartedActivity();
			assertEquals(WebViewActivity2.class.getName(), article.getComponent().getClassName());
			assertEquals(title(l, 0), article.getStringExtra("title"));
		}
		labels[2].performClick();
		frames();
		assertEquals(2, pager.getCurrentItem());
		// After the third label is clicked and frames are drawn, the line sits at twice its width
		// and only that label has the text_selected colour.
		assertEquals(2f * line.getWidth(), line.getTranslationX(), 1);
		assertEquals(selected, labels[2].getCurrentTextColor());
		assertEquals(Color.BLACK, labels[0].getCurrentTextColor());
		assertEquals(Color.BLACK, labels[1].getCurrentTextColor());
	}

	@Test
	public void videoTabListsVideosAndOpensArticles() throws Exception {
		start();
		home.findViewById(R.id.bt_video).performClick();
		frames();
		ListView l = list(tab(VideoFragment.class));
		// The video list holds 4 rows, each row shows the play icon, and row 3 opens the article
		// with post_id 1304.
		waitFor(() -> l.getCount() == 4);
		assertEquals(View.VISIBLE, l.getAdapter().getView(0, null, l).findViewById(R.id.iv_video_icon).getVisibility());
		l.performItemClick(null, 3, 3);
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity2.class.getName(), article.getComponent().getClassName());
		assertEquals(title(l, 3), article.getStringExtra("title"));
		assertEquals(1304, article.getIntExtra("post_id", 0));
	}

	private static final Class<?>[] LISTS = {ProfessionFragment.class, SkillFragment.class, IntegrateFragment.class, VideoFragment.class};
	/**
	 * Indexed like LISTS: FIRST is the count after page 1, ALL the count after every page. Only
	 * profession has a second page (9 then 12), so pulling up on the others goes straight to the
	 * no-more-data toast.
	 */
	private static final int[] FIRST = {9, 4, 4, 4}, ALL = {12, 4, 4, 4};

	@Test
	public void pullUpAppendsUntilNoDataToastPullDownReplacesWithFirstPage() throws Exception {
		start();
		for (int i = 0; i < 4; i++) {
			View tab = tab(LISTS[i]);
			ListView l = list(tab);
			int first = FIRST[i], all = ALL[i];
			waitFor(() -> l.getCount() == first);
			// Lists with more than one page are pulled up until they hold ALL items.
			if (all > first) {
				pull(tab, false);
				waitFor(() -> l.getCount() == all);
			}
			// The reset keeps an earlier toast with the same text from satisfying the wait.
			ShadowToast.reset();
			pull(tab, false);
			waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(all, l.getCount());
			pull(tab, true);
			View header = tab.findViewById(R.id.fragment_home_refresh);
			// Pulling down moves the header to -60 at once; after page 1 comes back the list
			// shrinks to FIRST and the header returns to 0.
			assertEquals(-60, header.getScrollY());
			waitFor(() -> l.getCount() == first && header.getScrollY() == 0);
		}
	}

	@Test
	public void secondStartShowsCachesAndFailedPullShowsErrorPanelWithRetry() throws Exception {
		// The first start fills every list's first page, which the second start is expected to
		// show from cache.
		start();
		for (int i = 0; i < 4; i++) {
			ListView l = list(tab(LISTS[i]));
			int first = FIRST[i];
			waitFor(() -> l.getCount() == first);
		}
		// A gateway's error page in place of JSON fails the requests.
		serveErrorPage();
		try {
			start();
			for (int i = 0; i < 4; i++) {
				View tab = tab(LISTS[i]), error = tab.findViewById(R.id.fragment_news_error);
				// Cached counts show at once with the error panel hidden, and only the failed pull
				// down brings it up.
				assertEquals(FIRST[i], list(tab).getCount());
				assertEquals(View.GONE, error.getVisibility());
				pull(tab, true);
				waitFor(() -> error.getVisibility() == View.VISIBLE);
			}
			serve(DATA);
			for (int i = 0; i < 4; i++) {
				View tab = tab(LISTS[i]), error = tab.findViewById(R.id.fragment_news_error), loading = tab.findViewById(R.id.fragment_news_loading);
				tab.findViewById(R.id.tv_netword_error_refresh).performClick();
				// Retry shows the loading view at once; it hides when page 1 arrives, and the
				// error panel goes with it.
				assertEquals(View.VISIBLE, loading.getVisibility());
				waitFor(() -> loading.getVisibility() == View.GONE);
				assertEquals(View.GONE, error.getVisibility());
				assertEquals(FIRST[i], list(tab).getCount());
			}
		} finally {
			serve(NONE);
		}
	}

	/**
	 * Clicks retry, waits for loading to hide, then requires the error panel to be gone and n
	 * items shown.
	 */
	private static void retryShows(View tab, int n) throws Exception {
		View loading = tab.findViewById(R.id.fragment_news_loading);
		tab.findViewById(R.id.tv_netword_error_refresh).performClick();
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(View.GONE, tab.findViewById(R.id.fragment_news_error).getVisibility());
		assertEquals(n, list(tab).getCount());
	}

	@Test
	public void firstStartWithServerDownShowsErrorPanelsAndRetryAfterFailedPullUpLoadsFirstPage() throws Exception {
		// No server is answering and there is no cache yet, so every list must end up on its error
		// panel.
		serve(DATA).stop();
		ContentServer again = null;
		try {
			start();
			for (int i = 0; i < 4; i++) {
				View error = tab(LISTS[i]).findViewById(R.id.fragment_news_error);
				waitFor(() -> error.getVisibility() == View.VISIBLE);
			}
			// The handle is kept in again so that the finally block can stop it.
			again = ContentServer.start(DATA);
			for (int i = 0; i < 4; i++) {
				View tab = tab(LISTS[i]);
				retryShows(tab, FIRST[i]);
				if (ALL[i] > FIRST[i]) {
					pull(tab, false);
					int all = ALL[i];
					waitFor(() -> list(tab).getCount() == all);
				}
			}
			// With the server down again, a pull up that fails also shows the error panel, even
			// though items are on screen.
			again.stop();
			for (int i = 0; i < 4; i++) {
				View tab = tab(LISTS[i]), error = tab.findViewById(R.id.fragment_news_error);
				pull(tab, false);
				waitFor(() -> error.getVisibility() == View.VISIBLE);
			}
			again = ContentServer.start(DATA);
			for (int i = 0; i < 4; i++) {
				// Retry after that failed pull up loads FIRST, not ALL, so paging starts over.
				retryShows(tab(LISTS[i]), FIRST[i]);
			}
		} finally {
			if (again != null) {
				again.stop();
			}
			serve(NONE);
		}
	}

	@Test
	public void newScreensAfterPullUpAskFirstPage() throws Exception {
		start();
		for (int i = 0; i < 4; i++) {
			View tab = tab(LISTS[i]);
			int first = FIRST[i], all = ALL[i];
			waitFor(() -> list(tab).getCount() == first);
			ShadowToast.reset();
			pull(tab, false);
			// The wait accepts either the full count or, when a list has no second page, any
			// toast.
			waitFor(() -> all > first ? list(tab).getCount() == all : ShadowToast.getTextOfLatestToast() != null);
		}
		// The server's posts are gone, so only an answer to page 1 differs from the caches: it empties the lists.
		serve(NONE);
		start();
		for (int i = 0; i < 4; i++) {
			ListView l = list(tab(LISTS[i]));
			// The new screens ask for page 1 instead of the page after the last one loaded, and
			// the empty answer replaces the cached items.
			waitFor(() -> l.getCount() == 0);
		}
	}
}
