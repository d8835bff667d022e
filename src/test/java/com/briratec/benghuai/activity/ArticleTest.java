/*
 * Tests the two article screens. WebViewActivity2 receives the extras a list row passes: it shows
 * title, date and view count, loads the given content into its WebView, lists up to six related
 * posts, and sends links to WebViewActivity; with empty content it fetches the post itself.
 * WebViewActivity loads a URL under a title, and its back button steps through web history before
 * it finishes.
 */
package com.briratec.benghuai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.benghuai.AppTestBase;
import com.briratec.benghuai.R;
import com.briratec.benghuai.model.RecommendListModel;
import com.briratec.benghuai.utils.CommandHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTestBase {
	/**
	 * Part of the cache key for related posts, together with the post id, as relevant_data + TYPE
	 * + id.
	 */
	private static final String TYPE = "Zhuanqu-bh3-2127";

	/**
	 * create_time is a full timestamp, of which the screen shows only the date.
	 */
	private static WebViewActivity2 open(int id, String content) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class).putExtra("type", TYPE)
				.putExtra("post_id", id).putExtra("content", content).putExtra("title", "职业解析：枪手入门")
				.putExtra("create_time", "2016-10-08 12:00:00").putExtra("view_count", 137);
		return Robolectric.buildActivity(WebViewActivity2.class, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void articleShowsBodyRelatedPostsAndLinks() throws Exception {
		WebViewActivity2 a = open(1002, "<p>枪手</p>");
		assertEquals("职业解析：枪手入门", text(a, R.id.tv_content_title));
		assertEquals("2016-10-08", text(a, R.id.tv_content_time));
		assertEquals("137", text(a, R.id.tv_content_number));
		WebView web = a.findViewById(R.id.wv_content_details);
		// Given content is loaded as data exactly as passed.
		assertEquals("<p>枪手</p>", shadowOf(web).getLastLoadData().data);
		ListView related = a.findViewById(R.id.lv_recommend_list);
		waitFor(() -> related.getCount() == 6);
		// Related row 1 is post 1001, and its intent alone is enough to open that article with its
		// own title.
		shadowOf(related).performItemClick(1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(1001, next.getIntExtra("post_id", 0));
		WebViewActivity2 b = Robolectric.buildActivity(WebViewActivity2.class, next).setup().get();
		assertEquals("职业解析：剑士入门", text(b, R.id.tv_content_title));

		// A link followed in the body goes through the WebViewClient, which must open
		// WebViewActivity with the URL under DETAIL_URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.app.example/role");
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://m.app.example/role", link.getStringExtra(WebViewActivity.DETAIL_URL));
		a.findViewById(R.id.iv_title_bar_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void emptyContentIsFetchedWithItsTitleTimeAndViews() throws Exception {
		// Empty content makes the screen fetch post 1001, whose title, time and count of 100
		// replace the extras.
		WebViewActivity2 a = open(1001, "");
		View loading = a.findViewById(R.id.fragment_news_loading);
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals("职业解析：剑士入门", text(a, R.id.tv_content_title));
		assertTrue(text(a, R.id.tv_content_time).startsWith("2016-10-09"));
		assertEquals("100", text(a, R.id.tv_content_number));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.wv_content_details)).getLastLoadData().data
				.contains("剑士入门的正文"));
		assertEquals(6, ((ListView) a.findViewById(R.id.lv_recommend_list)).getCount());

		// In this data file post 3101 has no other posts, so the related heading hides while the
		// fetched body loads.
		serve("src/test/resources/content/data-news.json");
		WebViewActivity2 alone = open(3101, "");
		waitFor(() -> alone.findViewById(R.id.tv_recommend_title).getVisibility() == View.GONE);
		assertEquals("唯一的职业", text(alone, R.id.tv_content_title));
		assertEquals("<p>唯一</p>", shadowOf((WebView) alone.findViewById(R.id.wv_content_details)).getLastLoadData().data);
	}

	@Test
	public void relatedPostsAreLimitedToSixAlsoFromTheCache() throws Exception {
		// Builds eight related posts and stores them under the cache key before the screen opens.
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			other.append(i == 0 ? "" : ",").append("{\"title\":\"旧" + i + "\",\"create_time\":\"2016-01-01 00:00:00\"}");
		}
		RecommendListModel cached = new Gson().fromJson("{\"article\":{\"other\":[" + other + "]}}", RecommendListModel.class);
		CommandHelper.saveObject(cached, "relevant_data" + TYPE + 1003);
		serve(NONE);
		WebViewActivity2 a = open(1003, "<p>枪手</p>");
		// With no posts served, once the heading hides the list holds only six of the eight cached
		// posts.
		waitFor(() -> a.findViewById(R.id.tv_recommend_title).getVisibility() == View.GONE);
		assertEquals(6, ((ListView) a.findViewById(R.id.lv_recommend_list)).getCount());
		serveErrorPage();
		open(1001, "");
		// A failed fetch of an empty article shows the weak-signal toast.
		waitFor(() -> "网络信号有点弱~".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void webPageLoadsItsUrlShowsItsTitleAndGoesBackInHistory() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra(WebViewActivity.DETAIL_URL, "http://m.wiki-app.example/").putExtra(WebViewActivity.TITLE, "示例官网")
				.putExtra(WebViewActivity.FLAG, true);
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		WebView web = a.findViewById(R.id.wv_strategy_details);
		assertEquals("http://m.wiki-app.example/", shadowOf(web).getLastLoadedUrl());
		assertEquals("示例官网", text(a, R.id.tv_title_bar_center));
		// While the WebView can go back, the left button goes back once and keeps the screen open;
		// once it cannot, the button finishes.
		shadowOf(web).setCanGoBack(true);
		a.findViewById(R.id.iv_title_bar_left).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadowOf(web).setCanGoBack(false);
		a.findViewById(R.id.iv_title_bar_left).performClick();
		assertTrue(a.isFinishing());
	}
}
