/*
 * Robolectric tests of MainActivity's home, news and spirit screens, each reached through its menu
 * entry. start builds a fresh MainActivity into the field a, waits until the home screen's loading
 * view is gone, then clicks a menu entry; v and next read from that same activity, so they only
 * work after start. drag feeds a view a synthetic gesture: the tests use it as pull-to-refresh
 * when the y values grow, and as load-more when the values fall with the list selected at its end.
 * The tests check the lists and grids with what they open, pinned titles, refresh and paging,
 * error panels and their retry, and answers that arrive after their screen was left.
 */
package com.briratec.benghuai.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.benghuai.AppTestBase;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.MainActivity;
import com.briratec.benghuai.activity.SearchDataActivity;
import com.briratec.benghuai.activity.SettingActivity;
import com.briratec.benghuai.activity.WebViewActivity;
import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.utils.PreferencesUtils;
import com.briratec.benghuai.view.MyScrollView;
import com.briratec.benghuai.view.hunk.PullToRefreshScrollView;
import com.briratec.benghuai.view.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

public class MainFragmentsTest extends AppTestBase {
	/**
	 * Replaced on every start, so a test that calls start twice then works on the second activity
	 * only.
	 */
	private MainActivity a;

	/**
	 * The home screen loads first on every start. Waiting for its loading view to go lets that
	 * load finish before the menu click switches screens.
	 */
	private void start(int menuEntry) throws Exception {
		a = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		View homeLoading = a.getSupportFragmentManager().findFragmentById(R.id.activity_main_frame).getView()
				.findViewById(R.id.fragment_main_loading);
		waitFor(() -> homeLoading.getVisibility() == View.GONE);
		v(menuEntry).performClick();
		later(10);
	}

	/**
	 * Unchecked cast: a view of another type fails with ClassCastException where the result is
	 * assigned.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T v(int id) {
		return (T) a.findViewById(id);
	}

	private Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The first y is ACTION_DOWN, the last is ACTION_UP and those between are ACTION_MOVE, 20 ms
	 * apart at x = 100. drag(v, 100, 120, 200, 280, 280) gives DOWN at 100, MOVE to 120, 200 and
	 * 280, then UP at 280, which is a 180 px pull down. A single y gives only a DOWN.
	 */
	private static void drag(View v, int... ys) {
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 100, ys[i], 0));
		}
	}

	private static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Passes a null row view, with the adapter's id for that position.
	 */
	private static void click(AdapterView<?> l, int position) {
		l.performItemClick(null, position, l.getItemIdAtPosition(position));
	}

	private void assertVisible(boolean official, boolean strategy, boolean newPlayer) {
		assertEquals(official, v(R.id.ll_official_title).getVisibility() == View.VISIBLE);
		assertEquals(strategy, v(R.id.ll_strategy_title).getVisibility() == View.VISIBLE);
		assertEquals(newPlayer, v(R.id.ll_newplayer_title).getVisibility() == View.VISIBLE);
	}

	@Test
	public void homeShowsBannerListsAndGridPinsTitlesSearchesRefreshesAndOpensMore() throws Exception {
		start(R.id.ll_menu_home);
		ListView official = v(R.id.fragment_home_official);
		// The official list holds four posts; the strategy list, the newplayer list and the grid
		// hold three each.
		waitFor(() -> official.getCount() == 4);
		assertEquals(3, ((ListView) v(R.id.fragment_home_strategy)).getCount());
		assertEquals(3, ((ListView) v(R.id.fragment_home_newplayer)).getCount());
		AdapterView<?> grid = v(R.id.fragment_home_grid);
		assertEquals(3, grid.getCount());
		assertEquals("限时活动开启", ((TextView) v(R.id.tv_viewpager_title)).getText().toString());
		click(official, 0);
		assertEquals(2004, next().getIntExtra("post_id", 0));
		click(grid, 1);
		Intent picture = next();
		// A grid picture opens WebViewActivity2 with the post's title.
		assertEquals(WebViewActivity2.class.getName(), picture.getComponent().getClassName());
		assertEquals("壁纸：星空", picture.getStringExtra("title"));

		MyScrollView scroll = ((PullToRefreshScrollView) v(R.id.prsv_wiki)).getRefreshableView();
		later(100);
		// Scrolling to the official content title pins only the official title; back at the top,
		// no title is pinned.
		scroll.scrollTo(0, v(R.id.ll_official_content_title).getTop());
		assertVisible(true, false, false);
		scroll.scrollTo(0, 0);
		assertVisible(false, false, false);

		EditText search = v(R.id.et_search);
		search.setText("剑士");
		// The search icon and the keyboard's search action both start SearchDataActivity with the
		// typed text as "name".
		v(R.id.iv_search_icon).performClick();
		Intent s = next();
		assertEquals(SearchDataActivity.class.getName(), s.getComponent().getClassName());
		assertEquals("剑士", s.getStringExtra("name"));
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("剑士", next().getStringExtra("name"));

		serve(NONE);
		// A 180 px pull down on the refresh view. After serve(NONE) the official list ends empty,
		// so a refresh replaces the list rather than adding to it.
		drag(v(R.id.prsv_wiki), 100, 120, 200, 280, 280);
		waitFor(() -> official.getCount() == 0);

		// The official "more" link puts NewsFragment into the main frame.
		v(R.id.tv_official_more).performClick();
		later(10);
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main_frame) instanceof NewsFragment);
	}

	@Test
	public void homePicturesFollowThePictureSetting() throws Exception {
		start(R.id.ll_menu_home);
		ListView shown = v(R.id.fragment_home_strategy);
		waitFor(() -> icon(shown).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon(shown).getDrawable()).getBitmap().getHeight() == 64);
		// The setting is stored before the second start, so the new activity sees pictures turned
		// off and fills its icons from the default drawable resource.
		PreferencesUtils.SetBoolean(SettingActivity.ISPICTURE_PATH, false);
		start(R.id.ll_menu_home);
		ListView off = v(R.id.fragment_home_strategy);
		waitFor(() -> off.getChildCount() == 3);
		assertEquals(R.drawable.icon_default_itmo_widths, shadowOf(icon(off).getDrawable()).getCreatedFromResId());
	}

	private static ImageView icon(ListView l) {
		return l.getChildAt(0).findViewById(R.id.fragment_listview_icon);
	}

	@Test
	public void newsListsPostsAndOpensThem() throws Exception {
		start(R.id.ll_menu_news);
		XListView list = v(R.id.fragment_news_listview);
		waitFor(() -> rows(list) == 4);
		// Position header count + 1 is the second post.
		click(list, list.getHeaderViewsCount() + 1);
		Intent it = next();
		assertEquals(WebViewActivity2.class.getName(), it.getComponent().getClassName());
		assertEquals("版本更新公告", it.getStringExtra("title"));
	}

	@Test
	public void newsRefreshReplacesLoadMoreAppendsAndEndSaysNoData() throws Exception {
		serve("src/test/resources/content/data-news.json");
		start(R.id.ll_menu_news);
		XListView list = v(R.id.fragment_news_listview);
		// The news data file gives 9 rows on the first page.
		waitFor(() -> rows(list) == 9);
		View header = v(R.id.xlistview_header_content);
		for (int i = 0; i < 2; i++) {
			// Each pull shows the header (height above 0) until the refresh answer lands. The
			// count stays at 9, so a refresh replaces rows rather than appending them.
			drag(list, 100, 120, 200, 280, 280);
			assertTrue(header.getLayoutParams().height > 0);
			waitFor(() -> header.getLayoutParams().height == 0);
			assertEquals(9, rows(list));
		}
		// Selecting the last position and dragging up 180 px from y = 400 is the load-more
		// gesture. It adds the one post left, giving 10.
		list.setSelection(list.getCount() - 1);
		later(100);
		drag(list, 400, 380, 300, 220, 220);
		waitFor(() -> rows(list) == 10);
		assertEquals("新闻10", ((TextView) list.getAdapter().getView(10, null, list).findViewById(R.id.fragment_listview_name)).getText().toString());
		list.setSelection(list.getCount() - 1);
		later(100);
		drag(list, 400, 380, 300, 220, 220);
		// Past the end, only a toast comes: the count stays 10 and the footer's content is hidden.
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(list));
		assertEquals(View.GONE, list.getFooterView().findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void anErrorPageKeepsHomeDataAndGivesNewsItsErrorPanel() throws Exception {
		start(R.id.ll_menu_home);
		ListView official = v(R.id.fragment_home_official);
		waitFor(() -> official.getCount() == 4);
		PullToRefreshScrollView pull = v(R.id.prsv_wiki);
		try {
			serveErrorPage();
			// Under serveErrorPage the pull still moves the view above 0 and springs back, and the
			// home list keeps its four posts instead of being emptied.
			pull(pull, true);
			assertTrue(pull.getScrollY() < 0);
			waitFor(() -> pull.getScrollY() == 0);
			assertEquals(4, official.getCount());
			// The news and spirit screens, loaded fresh under serveErrorPage, each show their own
			// error panel.
			v(R.id.ll_menu_news).performClick();
			later(10);
			View error = v(R.id.fragment_news_error);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			v(R.id.ll_menu_spirit).performClick();
			later(10);
			View spirit = v(R.id.fragment_video_error);
			waitFor(() -> spirit.getVisibility() == View.VISIBLE);
		} finally {
			// In finally, so the data comes back even when an assertion fails.
			serve(DATA);
		}
	}

	@Test
	public void newsErrorPanelWithoutCacheRetriesTheRequestThatFailed() throws Exception {
		String news = "src/test/resources/content/data-news.json";
		// The server for the news file is started and stopped at once, so the news screen opens
		// with nothing to answer it.
		serve(news).stop();
		ContentServer again = null;
		try {
			start(R.id.ll_menu_news);
			XListView list = v(R.id.fragment_news_listview);
			View error = v(R.id.fragment_news_error), loading = v(R.id.fragment_news_loading);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			// Once the error panel shows, the loading view is hidden.
			assertEquals(View.GONE, loading.getVisibility());
			again = ContentServer.start(news);
			error.findViewById(R.id.tv_netword_error_refresh).performClick();
			// Retrying the first load fills the first page with 9 rows.
			waitFor(() -> rows(list) == 9);
			again.stop();
			list.setSelection(list.getCount() - 1);
			later(100);
			drag(list, 400, 380, 300, 220, 220);
			// A load-more with the server stopped also ends on the error panel.
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			again = ContentServer.start(news);
			error.findViewById(R.id.tv_netword_error_refresh).performClick();
			waitFor(() -> loading.getVisibility() == View.GONE);
			// 10 is 9 plus the one post of page two, so the retry repeated the failed load-more; a
			// fresh first-page load would have given 9.
			assertEquals(10, rows(list));
			again.stop();
			list.setSelection(0);
			later(100);
			// A pull-to-refresh with no server shows the panel too. Its retry, still with no
			// server, fails the same way and leaves the loading view hidden.
			drag(list, 100, 120, 200, 280, 280);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			error.findViewById(R.id.tv_netword_error_refresh).performClick();
			waitFor(() -> error.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE);
		} finally {
			if (again != null) {
				again.stop();
			}
			serve(NONE);
		}
	}

	/** Switches screens at once, before any answer in flight can land. */
	private void leaveFor(int menuEntry) {
		v(menuEntry).performClick();
		// executePendingTransactions carries out the committed switch now, rather than when the
		// main looper next runs.
		a.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void answersLandingAfterTheirScreenWasLeftAreDropped() throws Exception {
		serve("src/test/resources/content/data-news.json");
		start(R.id.ll_menu_news);
		XListView list = v(R.id.fragment_news_listview);
		waitFor(() -> rows(list) == 9);
		list.setSelection(list.getCount() - 1);
		later(100);
		drag(list, 400, 380, 300, 220, 220);
		// The second load-more gives 10, and the drag that follows asks past the end.
		waitFor(() -> rows(list) == 10);
		list.setSelection(list.getCount() - 1);
		later(100);
		drag(list, 400, 380, 300, 220, 220);
		leaveFor(R.id.ll_menu_home);
		// The sleep gives the answer to that last request time to arrive while the home screen is
		// up.
		Thread.sleep(300);
		later(10);
		leaveFor(R.id.ll_menu_news);
		leaveFor(R.id.ll_menu_home);
		leaveFor(R.id.ll_menu_news);
		// Back on news, the list is loaded again from its first page of 9.
		waitFor(() -> rows(list) == 9);
		Thread.sleep(300);
		later(10);
		// No toast means the end-of-data answer, which toasts when it is handled, was dropped.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spiritShowsWikiGridAndOpensEntryPage() throws Exception {
		start(R.id.ll_menu_spirit);
		AdapterView<?> grid = v(R.id.fragment_spirit_gridview);
		// The spirit grid holds three entries; the second opens WebViewActivity with its page URL
		// and title.
		waitFor(() -> grid.getCount() == 3);
		click(grid, 1);
		Intent it = next();
		assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("http://mobile.app-server.example/files/spirit-2.html", it.getStringExtra(WebViewActivity.DETAIL_URL));
		assertEquals("弓之灵", it.getStringExtra(WebViewActivity.TITLE));
	}
}
