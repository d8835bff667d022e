/*
 * Checks two app-wide hooks set up at start: the handler for taps on push notifications and the
 * crash handler installed as the default for uncaught exceptions. Push messages go through the
 * push library's click entry with a JSON custom payload, and the test reads which activity the
 * application started. The crash test puts a recording handler in place, re-initialises the crash
 * handler so it passes exceptions on to it, and restores the original in finally.
 */
package com.briratec.benghuai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.utils.CrashHandler;
import com.briratec.benghuai.utils.FileUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushCrashTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pushMessageTypesOpenBrowserOrArticle() throws Exception {
		// Types 1 and 3 open the value in a browser, type 4 starts nothing, and type 2 opens the
		// article screen by post id and type.
		StartTest.assertBrowser(push("{\"type\":1,\"value\":\"http://a.example/1\"}"), "http://a.example/1");
		StartTest.assertBrowser(push("{\"type\":3,\"value\":\"http://a.example/3\"}"), "http://a.example/3");
		assertNull(push("{\"type\":4,\"value\":\"http://a.example/4\"}"));
		Intent article = push("{\"type\":2,\"value\":\"1001\",\"post_type\":\"Zhuanqu-bh3-2127\"}");
		assertEquals(WebViewActivity2.class.getName(), article.getComponent().getClassName());
		assertEquals(1001, article.getIntExtra("post_id", 0));
		assertEquals("Zhuanqu-bh3-2127", article.getStringExtra("type"));
		// The article screen then fetches the post from the served data and shows its title.
		WebViewActivity2 a = Robolectric.buildActivity(WebViewActivity2.class, article).setup().get();
		TextView title = a.findViewById(R.id.tv_content_title);
		waitFor(() -> "职业解析：剑士入门".equals(title.getText().toString()));
	}

	@Test
	public void uncaughtExceptionIsLoggedThenPassedOn() throws Exception {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.getInstance(), installed);
		Throwable[] passed = {null};
		try {
			// Set before init so the recorder becomes the handler the crash handler passes
			// exceptions on to.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
			CrashHandler.getInstance().init(app);
			RuntimeException ex = new RuntimeException("boom-20");
			// Called directly with a thread that never ran, so no thread actually dies.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("crasher"), ex);
			assertSame(ex, passed[0]);
		} finally {
			// Restored even on failure so later tests keep the app's crash handler.
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
		String logs = "";
		// Every file in the crash folder is read, so only the presence of both the thread name and
		// the message is checked.
		for (File f : FileUtil.getDir(app, FileUtil.CRASH_DIR).listFiles()) {
			logs += new String(Files.readAllBytes(f.toPath()), "UTF-8");
		}
		assertTrue(logs.contains("thread: crasher") && logs.contains("boom-20"));
	}

	private Intent push(String custom) {
		UMessage msg = new UMessage();
		msg.custom = custom;
		PushAgent.getInstance(app).deliverNotificationClick(app, msg);
		// Null when the message started no activity.
		return shadowOf(app).getNextStartedActivity();
	}
}
