/*
 * Tests MainActivity, whose slide-in menu swaps the fragment in activity_main_frame together with
 * the header image and opens settings; an update alert is showing by the end. It also shows an
 * advert panel that hides on its own, and back either closes the menu or asks for a second press
 * within the exit window. start() builds a fresh activity and stores it in a, which view() and
 * assertShown() read, so after a second start() the helpers see only the new one.
 */
package com.briratec.benghuai.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.benghuai.AppTestBase;
import com.briratec.benghuai.R;
import com.briratec.benghuai.StartTest;
import com.briratec.benghuai.fragment.MainFragment2;
import com.briratec.benghuai.fragment.NewsFragment;
import com.briratec.benghuai.fragment.SpiritFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	private MainActivity a;

	private MainActivity start() {
		return a = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
	}

	private View view(int id) {
		return a.findViewById(id);
	}

	private void assertShown(Class<?> fragment, int title) {
		assertTrue(fragment.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.activity_main_frame)));
		// The header title is an image, so it is compared by resource id; the spirit screen uses
		// yys_main_head_setting.
		assertEquals(title, shadowOf(((ImageView) view(R.id.activity_main_head_title)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void menuSwapsScreensOpensSettingsAndUpdateIsOffered() throws Exception {
		start();
		assertShown(MainFragment2.class, R.drawable.yys_main_head_main);
		View menu = view(R.id.activity_main_menu_itme);
		view(R.id.activity_main_head_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The menu is still visible 400 ms after opening; choosing news hides it after another 400
		// ms.
		later(400);
		assertEquals(View.VISIBLE, menu.getVisibility());
		view(R.id.ll_menu_news).performClick();
		later(400);
		assertEquals(View.GONE, menu.getVisibility());
		assertShown(NewsFragment.class, R.drawable.yys_main_head_news);
		view(R.id.ll_menu_spirit).performClick();
		// 10 ms on the clock is enough for the fragment swap to show.
		later(10);
		assertShown(SpiritFragment.class, R.drawable.yys_main_head_setting);
		view(R.id.ll_menu_home).performClick();
		later(10);
		assertShown(MainFragment2.class, R.drawable.yys_main_head_main);
		view(R.id.ll_menu_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void advertPanelShowsClosesAndHidesAfterItsSeconds() throws Exception {
		start();
		View panel = view(R.id.rl_advert);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("示例游戏上线", ((TextView) view(R.id.id_txt_download_tip)).getText().toString());
		assertEquals("点击下载体验", ((TextView) view(R.id.id_txt_child_title)).getText().toString());
		view(R.id.tv_download).performClick();
		StartTest.assertBrowser(shadowOf(a).getNextStartedActivity(), "http://mobile.app-server.example/files/event.html");
		// The panel is still up 7.8 s after the click and gone by 8.2 s, so it hides between the
		// two.
		later(7800);
		assertEquals(View.VISIBLE, panel.getVisibility());
		later(400);
		assertEquals(View.GONE, panel.getVisibility());

		// A fresh screen shows the panel again, and the close button hides it at once.
		start();
		View panel2 = view(R.id.rl_advert);
		waitFor(() -> panel2.getVisibility() == View.VISIBLE);
		view(R.id.iv_close).performClick();
		assertEquals(View.GONE, panel2.getVisibility());

		serve(NONE);
		start();
		// With NONE served, no panel appears within 1.5 s of real time.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(View.GONE, view(R.id.rl_advert).getVisibility());
	}

	@Test
	public void backClosesMenuThenExitsOnSecondPressWithinTwoSeconds() throws Exception {
		start();
		view(R.id.activity_main_head_menu).performClick();
		later(400);
		// With the menu open, back only closes it and the activity stays.
		a.onBackPressed();
		later(400);
		assertEquals(View.GONE, view(R.id.activity_main_menu_itme).getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2.1 s of real time lets the exit window lapse, so the next press toasts again and only
		// the press after it finishes.
		Thread.sleep(2100);
		ShadowToast.reset();
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
