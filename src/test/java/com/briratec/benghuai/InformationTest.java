/*
 * Exercises the home screen's information tab against the served data: the banner pager with its
 * title and dots, list rows and their clicks, search, paging by pulls, the cache on a second
 * start, and the error panel with its retry. Each test builds a fresh HomeActivity through start,
 * which stores the controller, the activity and the fragment's root view in fields the helpers
 * read. Tests that change what is served end on the empty data file, so the next @Before must
 * start a new server on the app's data.
 */
package com.briratec.benghuai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.benghuai.activity.HomeActivity;
import com.briratec.benghuai.activity.SearchDataActivity;
import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.fragment.InformationFragment;
import com.briratec.benghuai.view.hunk.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

public class InformationTest extends AppTestBase {
	private ActivityController<HomeActivity> screen;
	private HomeActivity home;
	private View root;

	private ListView start() {
		// Robolectric keeps the last test's animation clock on this thread; reading it brings it to this test's clock.
		AnimationUtils.currentAnimationTimeMillis();
		home = (screen = Robolectric.buildActivity(HomeActivity.class).setup()).get();
		// Lets the fragments attach before the fragment manager is searched.
		later(100);
		root = home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof InformationFragment).findFirst().get().getView();
		return root.findViewById(R.id.fragment_information_list);
	}

	private void pull(boolean down) {
		pull((PullToRefreshScrollView) root.findViewById(R.id.fragment_home_refresh), down);
	}

	private Intent started(Class<?> c) {
		// Each call takes one start off the shadow's queue and checks its target class.
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String title(ListView l, int i) {
		// Builds a fresh row from the adapter instead of reading a laid-out child, so any position
		// works.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.fragment_listview_name)).getText().toString();
	}

	@Test
	public void informationTab() throws Exception {
		ListView list = start();
		// Ten rows is the first page; the banner shows its first ad's title.
		waitFor(() -> list.getCount() == 10);
		assertEquals("新手入门攻略", ((TextView) root.findViewById(R.id.tv_viewpager_title)).getText().toString());
		((ViewGroup) root.findViewById(R.id.vp)).getChildAt(0).performClick();
		Intent banner = started(WebViewActivity2.class);
		assertEquals(1201, banner.getIntExtra("post_id", 0));
		assertEquals("新手入门攻略", banner.getStringExtra("title"));
		// Five seconds of looper time turns the banner by one page, so the title is the second
		// ad's and the second of three dots is focused.
		later(5000);
		assertEquals("职业解析：剑士入门", ((TextView) root.findViewById(R.id.tv_viewpager_title)).getText().toString());
		ViewGroup dots = root.findViewById(R.id.ll_dot);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.ic_dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2016-10-08", ((TextView) row.findViewById(R.id.fragment_listview_time)).getText().toString());
		assertEquals("803", ((TextView) row.findViewById(R.id.fragment_listview_number)).getText().toString());
		// Position and id 1 are passed, and the intent must carry that row's title, type and post
		// id.
		list.performItemClick(null, 1, 1);
		Intent article = started(WebViewActivity2.class);
		assertEquals(title(list, 1), article.getStringExtra("title"));
		assertEquals("Zhuanqu-bh3-2129", article.getStringExtra("type"));
		assertEquals(1204, article.getIntExtra("post_id", 0));

		EditText edit = root.findViewById(R.id.et_search);
		View cancel = root.findViewById(R.id.tv_search_cancel);
		// Focus alone shows the cancel button; the icon and the keyboard's search action each
		// start SearchDataActivity with the typed text.
		edit.requestFocus();
		assertEquals(View.VISIBLE, cancel.getVisibility());
		edit.setText("职业");
		root.findViewById(R.id.iv_search_icon).performClick();
		assertEquals("职业", started(SearchDataActivity.class).getStringExtra("name"));
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("职业", started(SearchDataActivity.class).getStringExtra("name"));
		cancel.performClick();
		assertEquals(View.GONE, cancel.getVisibility());
		assertEquals("", edit.getText().toString());

		ViewPager pager = root.findViewById(R.id.vp);
		int shown = pager.getCurrentItem();
		// After destruction the pager must stop turning: ten more seconds leave the current page
		// unchanged.
		screen.pause().stop().destroy();
		later(10000);
		assertEquals(shown, pager.getCurrentItem());
	}

	@Test
	public void pullUpAppendsNextPagePullDownReplacesWithFirst() throws Exception {
		ListView list = start();
		waitFor(() -> list.getCount() == 10);
		String first = title(list, 0);
		pull(false);
		// A pull up appends the second page, two rows, after the first ten without changing the
		// first row.
		waitFor(() -> list.getCount() == 12);
		assertEquals(first, title(list, 0));
		pull(false);
		// A third page brings nothing: the count stays at twelve and a toast says so.
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getCount());
		// The banner turns meanwhile, so the checks below prove the refresh resets it to the first
		// ad.
		later(5000);
		pull(true);
		// A pull down replaces all rows with the first page, back to ten.
		waitFor(() -> list.getCount() == 10);
		assertEquals(first, title(list, 0));
		// The refreshed banner starts again at its first ad, title and dots with it.
		assertEquals(0, ((ViewPager) root.findViewById(R.id.vp)).getCurrentItem());
		assertEquals("新手入门攻略", ((TextView) root.findViewById(R.id.tv_viewpager_title)).getText().toString());
		ViewGroup dots = root.findViewById(R.id.ll_dot);
		assertEquals(R.drawable.ic_dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_dot_normal, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void secondStartShowsCacheAndFailedPullShowsErrorPanelWithRetry() throws Exception {
		ListView first = start();
		waitFor(() -> first.getCount() == 10);
		// A gateway's error page in place of JSON fails the requests.
		serveErrorPage();
		try {
			ListView list = start();
			// Checked at once, since cached rows need no network answer.
			assertEquals(10, list.getCount());
			assertEquals(title(first, 0), title(list, 0));
			View error = root.findViewById(R.id.fragment_news_error), loading = root.findViewById(R.id.fragment_news_loading);
			assertEquals(View.GONE, error.getVisibility());
			pull(true);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			// Real data is back before the retry, which shows the loading panel until the answer
			// lands.
			serve(DATA);
			root.findViewById(R.id.tv_netword_error_refresh).performClick();
			assertEquals(View.VISIBLE, loading.getVisibility());
			waitFor(() -> loading.getVisibility() == View.GONE);
			assertEquals(View.GONE, error.getVisibility());
			assertEquals(10, list.getCount());
		} finally {
			serve(NONE);
		}
	}

	private void retryShows(int n) throws Exception {
		// Taps retry and expects loading to finish with the error panel hidden and n rows listed.
		View loading = root.findViewById(R.id.fragment_news_loading);
		root.findViewById(R.id.tv_netword_error_refresh).performClick();
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(View.GONE, root.findViewById(R.id.fragment_news_error).getVisibility());
		assertEquals(n, ((ListView) root.findViewById(R.id.fragment_information_list)).getCount());
	}

	@Test
	public void firstStartWithServerDownShowsErrorPanelAndRetryAfterFailedPullUpLoadsFirstPage() throws Exception {
		// The server is stopped but serve still records DATA, so new servers are started by hand
		// rather than through serve.
		serve(DATA).stop();
		ContentServer again = null;
		try {
			ListView list = start();
			View error = root.findViewById(R.id.fragment_news_error);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			again = ContentServer.start(DATA);
			retryShows(10);
			// After the first page loads, the server is stopped; the failed pull up also shows the
			// error panel, and retry loads ten rows again, not twelve.
			pull(false);
			waitFor(() -> list.getCount() == 12);
			again.stop();
			pull(false);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			again = ContentServer.start(DATA);
			retryShows(10);
		} finally {
			if (again != null) {
				again.stop();
			}
			// Switching to another file makes the next @Before start a fresh server on DATA
			// instead of returning the stopped one.
			serve(NONE);
		}
	}

	@Test
	public void newScreenAfterPullUpAsksFirstPage() throws Exception {
		ListView first = start();
		waitFor(() -> first.getCount() == 10);
		pull(false);
		waitFor(() -> first.getCount() == 12);
		// The server's posts are gone, so only an answer to page 1 differs from the cache: it empties the list.
		serve(NONE);
		ListView list = start();
		waitFor(() -> list.getCount() == 0);
	}
}
