/*
 * Covers the settings and about screens: version text, the update check, cache clearing, outbound
 * links, copying an id to the clipboard, the about entry, going back, and the picture toggle that
 * turns image loading off. Private state of the activity and of the download broadcast singleton
 * is read by field name through reflection. Outcomes are seen through Robolectric shadows:
 * dialogs, toasts, started intents and the resource ids drawables were created from.
 */
package com.briratec.benghuai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.briratec.benghuai.activity.AboutusItmoActivity;
import com.briratec.benghuai.activity.SettingActivity;
import com.briratec.benghuai.activity.WebViewActivity;
import com.briratec.benghuai.download.DownloadBoarCast;
import com.briratec.benghuai.httputils.MyXUtilsBitMapUtils;
import com.briratec.benghuai.utils.FileUtil;
import com.briratec.benghuai.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	@Test
	public void settingsScreen() throws Exception {
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity a = screen.get();
		assertEquals("当前版本 1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
		// The served list has one entry; the field is private, hence the reflective read of
		// mMomoList.
		waitFor(() -> ((List<?>) field(a, "mMomoList")).size() == 1);

		a.findViewById(R.id.activity_setting_update).performClick();
		// The update check shows a progress dialog at once, which closes after the server answers.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());

		File cached = new File(FileUtil.getCachePath(a), "cached");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 1536 × 1024 bytes is 1.5 MiB, which the toast must report as 1.5M.
			out.write(new byte[1536 * 1024]);
		}
		a.findViewById(R.id.activity_setting_clear).performClick();
		assertEquals("清除了1.5M缓存", ShadowToast.getTextOfLatestToast());

		// Each link opens WebViewActivity with its url, its title and FLAG set true.
		assertWeb(a, R.id.activity_setting_official, "http://m.wiki-app.example/", "示例官网");
		assertWeb(a, R.id.activity_setting_weibo, "http://weibo.com/u/1000000000", "示例新浪微博");

		a.findViewById(R.id.activity_setting_weixin).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("wikiappgame", clip.getPrimaryClip().getItemAt(0).getText().toString());

		a.findViewById(R.id.activity_setting_about).performClick();
		assertEquals(AboutusItmoActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.activity_main_head_back).performClick();
		assertTrue(a.isFinishing());
		// The activity is still registered after finishing and must be gone from the list only
		// once destroyed.
		List<?> registered = (List<?>) field(DownloadBoarCast.getInstance(), "responseList");
		assertTrue(registered.contains(a));
		screen.pause().stop().destroy();
		assertFalse(registered.contains(a));
	}

	@Test
	public void aboutScreen() {
		Activity a = Robolectric.buildActivity(AboutusItmoActivity.class).setup().get();
		assertEquals("关于Sampleworks", ((TextView) a.findViewById(R.id.activity_head_title)).getText().toString());
		a.findViewById(R.id.activity_head_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pictureToggleGovernsImageLoading() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ToggleButton toggle = a.findViewById(R.id.activity_setting_picture);
		ImageView image = new ImageView(a);
		MyXUtilsBitMapUtils images = MyXUtilsBitMapUtils.GetBitmapUtils(a);
		String url = "http://mobile.app-server.example/files/banner-1.png";
		// Loading starts on: the toggle shows the load drawable and the image gets the served
		// 320-pixel-wide bitmap.
		assertTrue(toggle.isChecked());
		assertEquals(R.drawable.load, res(toggle.getButtonDrawable()));
		images.GetXUtilsImage(image, url);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320);

		// Off, the preference is stored false and the loader sets the placeholder at once, so no
		// wait is needed.
		toggle.performClick();
		assertFalse(PreferencesUtils.GetBoolean(SettingActivity.ISPICTURE_PATH));
		assertEquals(R.drawable.not_load, res(toggle.getButtonDrawable()));
		images.GetXUtilsImage(image, url);
		assertEquals(R.drawable.icon_default_itmo_widths, res(image.getDrawable()));

		// Back on, the stored flag and the drawable return to their loading state.
		toggle.performClick();
		assertTrue(PreferencesUtils.GetBoolean(SettingActivity.ISPICTURE_PATH));
		assertEquals(R.drawable.load, res(toggle.getButtonDrawable()));
	}

	private static void assertWeb(Activity a, int id, String url, String title) {
		a.findViewById(id).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(url, i.getStringExtra(WebViewActivity.DETAIL_URL));
		assertEquals(title, i.getStringExtra(WebViewActivity.TITLE));
		assertTrue(i.getBooleanExtra(WebViewActivity.FLAG, false));
	}

	private static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so fields inherited from a
		// superclass are not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
