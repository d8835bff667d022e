/*
 * Runs the app from its launcher activity through every screen it opens, with a content server up
 * for the run, and saves one picture per screen. The loop alternates advancing the main looper's
 * clock with real sleeps, so scheduled timers and answers from network threads both get time. Each
 * next activity is built from the intent the previous one started; the run ends when a screen
 * starts nothing in its wait or starts an intent with no component, and the server is stopped
 * either way.
 */
package com.briratec.benghuai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * The start (see README): runs the app from the manifest's launcher, as a user's tap on its icon does, with the
 * content server from stubs/ up, lets the splash hand over to Home, and writes a PNG of each screen it reaches
 * to target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The content.data system property can choose another data file.
		ContentServer server = ContentServer.start(System.getProperty("content.data", "stubs/content/data.json"));
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			int shot = 0;
			while (activity != null) {
				// Each screen gets three seconds for its network answers and timers, then is pictured; then it
				// has ten more seconds to hand over to the next screen.
				Intent next = null;
				// 130 rounds of 100 ms looper time: the picture is taken at round 30, about 3 s,
				// and started activities are looked at only from then on, leaving up to 100 more
				// rounds for the hand-over.
				for (int i = 0; i < 130 && next == null; i++) {
					AppTestBase.later(100);
					Thread.sleep(50);
					if (i == 30) {
						// A running count goes before the class's simple name so the files sort in
						// the order the screens were reached.
						screenshot(activity, ++shot + "-" + activity.getClass().getSimpleName());
					}
					next = i < 30 ? null : shadowOf(activity).getNextStartedActivity();
				}
				activity = next == null || next.getComponent() == null ? null
						: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
								.asSubclass(Activity.class), next).setup().get();
			}
		} finally {
			server.stop();
		}
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Needs a laid-out decor view; the NATIVE graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
