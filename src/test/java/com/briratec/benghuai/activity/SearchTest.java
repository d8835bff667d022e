/*
 * Robolectric tests of the search screens, driven through their views as a user would. open builds
 * an activity with the keyword in the "name" extra. search types a keyword into the head box,
 * clicks search and returns the intent that click started. rows counts a list's data rows, leaving
 * out its header and footer views. The tests cover the paged results list, a load-more that fails
 * and is retried, the no-match and no-server panels, empty keywords, and a history that is saved
 * to "searchfile", listed, picked and cleared.
 */
package com.briratec.benghuai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.benghuai.AppTestBase;
import com.briratec.benghuai.R;
import com.briratec.benghuai.model.SearchHistoryModel;
import com.briratec.benghuai.model.SearchListModel;
import com.briratec.benghuai.utils.CommandHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume before it is returned. A null
	 * keyword puts a null "name" extra, which is how the history screen is opened below.
	 */
	private static <T extends Activity> T open(Class<T> c, String keyword) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("name", keyword);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * getCount includes header and footer views. With one of each and 9 results it is 11, and this
	 * gives 9.
	 */
	private static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Nine scrolls of a full height go past the end of any list these tests fill. The IDLE state
	 * is then handed straight to the list's scroll listener, and the tests rely on this call to
	 * ask for the next page.
	 */
	private static void scrollToEnd(ListView l) {
		later(100);
		for (int i = 0; i < 9; i++) l.scrollListBy(l.getHeight());
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * getNextStartedActivity consumes the intent, so a second call sees only a later start. Null
	 * means the click started nothing, as with an empty keyword.
	 */
	private static Intent search(Activity a, String keyword) {
		((EditText) a.findViewById(R.id.search_head_edit)).setText(keyword);
		a.findViewById(R.id.search_head_search).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void resultsPageOnScrollToTheEndAndSearchAgain() throws Exception {
		SearchDataActivity a = open(SearchDataActivity.class, "职业");
		ListView list = a.findViewById(R.id.activity_search_listview);
		// The first page of results holds 9 rows.
		waitFor(() -> rows(list) == 9);
		assertTrue(shadowOf(list).findIndexOfItemContainingText("职业解析") >= 0);
		// Positions count header views first, so with one header the ninth data row sits at 1 + 8
		// = 9.
		int last = list.getHeaderViewsCount() + 8;
		shadowOf(list).performItemClick(last);
		// The clicked row's post_id travels to the started activity as an int extra.
		assertEquals(((SearchListModel.ListBean) list.getItemAtPosition(last)).getPost_id(),
				shadowOf(a).getNextStartedActivity().getIntExtra("post_id", 0));
		scrollToEnd(list);
		// 9 + 3: the second page adds the last three matches.
		waitFor(() -> rows(list) == 12);
		scrollToEnd(list);
		// A scroll past the last page only shows a toast, and the row count stays 12.
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(list));

		Intent again = search(a, "技能");
		// Searching from a results page starts a new results page and finishes this one instead of
		// reloading it in place.
		assertTrue(a.isFinishing());
		ListView skills = Robolectric.buildActivity(SearchDataActivity.class, again).setup().get()
				.findViewById(R.id.activity_search_listview);
		waitFor(() -> rows(skills) == 4);
	}

	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
		SearchDataActivity a = open(SearchDataActivity.class, "职业");
		ListView list = a.findViewById(R.id.activity_search_listview);
		waitFor(() -> rows(list) == 9);
		// The server goes down; serve(DATA) below starts it again.
		serve(DATA).stop();
		serve(NONE).stop();
		// With no server running, the load-more fails and the nodata panel becomes visible.
		scrollToEnd(list);
		waitFor(() -> a.findViewById(R.id.activity_search_data_nodata).getVisibility() == View.VISIBLE);
		serve(DATA);
		scrollToEnd(list);
		// 12 is 9 plus the 3 rows of page two, so the retry asked for page two again rather than
		// skipping past it. The panel is hidden once data arrives.
		waitFor(() -> rows(list) == 12);
		assertEquals(View.GONE, a.findViewById(R.id.activity_search_data_nodata).getVisibility());
	}

	@Test
	public void noMatchShowsTheServersMessageAndEmptyBoxesDoNothing() throws Exception {
		// "&" and what follows are part of the keyword, so nothing matches it.
		for (String keyword : new String[] {"不存在", "职业&技能"}) {
			SearchDataActivity a = open(SearchDataActivity.class, keyword);
			View panel = a.findViewById(R.id.activity_search_data_nodata);
			waitFor(() -> panel.getVisibility() == View.VISIBLE);
			assertEquals("找不到匹配项", ((TextView) a.findViewById(R.id.itme_nodata_text)).getText().toString());
			// For either keyword the loading view must be gone once the panel shows.
			assertEquals(View.GONE, a.findViewById(R.id.fragment_main_loading).getVisibility());
		}
		serve(DATA).stop();
		try {
			SearchDataActivity down = open(SearchDataActivity.class, "职业");
			View failed = down.findViewById(R.id.activity_search_data_nodata);
			waitFor(() -> failed.getVisibility() == View.VISIBLE);
			ViewGroup frame = (ViewGroup) failed.getParent();
			// A ViewGroup draws its children in index order, so the failure panel, which comes
			// after the loading view, is drawn over it.
			assertTrue(frame.indexOfChild(failed) > frame.indexOfChild(down.findViewById(R.id.fragment_main_loading)));
			assertEquals(View.GONE, down.findViewById(R.id.fragment_main_loading).getVisibility());
			// After serveErrorPage, a freshly opened results page also ends on the nodata panel.
			serveErrorPage();
			SearchDataActivity gateway = open(SearchDataActivity.class, "职业");
			waitFor(() -> gateway.findViewById(R.id.activity_search_data_nodata).getVisibility() == View.VISIBLE);
		} finally {
			// In finally, so a failed assertion above does not leave the server as the try block
			// set it.
			serve(NONE);
		}
		// An empty keyword starts nothing and finishes neither the results page nor the history
		// screen.
		for (Activity b : new Activity[] {open(SearchDataActivity.class, "职业"), open(SearchActivity.class, null)}) {
			assertNull(search(b, ""));
			assertFalse(b.isFinishing());
		}
	}

	@Test
	public void historyIsListedSavedPickedAndCleared() {
		SearchHistoryModel saved = new SearchHistoryModel();
		saved.setName("技能");
		// The history is written before the activity opens, so the list shown comes from
		// "searchfile" at creation.
		CommandHelper.saveObject(new ArrayList<>(java.util.List.of(saved)), "searchfile");
		SearchActivity a = open(SearchActivity.class, null);
		assertEquals(0, shadowOf((ListView) a.findViewById(R.id.search_listview)).findIndexOfItemContainingText("技能"));
		Intent results = search(a, "职业");
		assertEquals(SearchDataActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("职业", results.getStringExtra("name"));
		// A search from the history screen finishes it.
		assertTrue(a.isFinishing());

		SearchActivity b = open(SearchActivity.class, null);
		ListView list = b.findViewById(R.id.search_listview);
		// There are two rows: the saved 技能 and the 职业 from the search above, which comes second.
		assertEquals(2, list.getCount());
		shadowOf(list).performItemClick(1);
		assertEquals("职业", shadowOf(b).getNextStartedActivity().getStringExtra("name"));

		SearchActivity c = open(SearchActivity.class, null);
		// Clicking the clear text hides it. The next screen opened finds no history, so the
		// clearing reached the saved file and not just this list.
		c.findViewById(R.id.search_text).performClick();
		assertEquals(View.GONE, c.findViewById(R.id.search_text).getVisibility());
		assertEquals(0, ((ListView) open(SearchActivity.class, null).findViewById(R.id.search_listview)).getCount());
	}
}
