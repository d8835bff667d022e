/*
 * Covers updating the app and downloading games. An update check offers version 1.1; accepting it
 * downloads the APK under a progress dialog and starts an install intent, and a toast follows a
 * check only when one was asked for. Game downloads go through DownloadHelper and the
 * DownloadService DAO: a finished one is recorded with its sizes, installed, and logged to the
 * server, while a cancelled one leaves no record, downloader, file or install. installed() waits
 * for the install intent, and check() runs one UpdateHelper check until its end message.
 */
package com.briratec.benghuai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.benghuai.activity.AboutusItmoActivity;
import com.briratec.benghuai.activity.SettingActivity;
import com.briratec.benghuai.download.DownloadData;
import com.briratec.benghuai.download.DownloadHelper;
import com.briratec.benghuai.download.DownloadService;
import com.briratec.benghuai.model.GameModel;
import com.briratec.benghuai.model.UpdateProperty;
import com.briratec.benghuai.utils.UpdateHelper;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

public class UpdateDownloadTest extends AppTestBase {
	private static final String FILES = "http://mobile.app-server.example/files/";

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Cancelling first means no record or file for this path is left over from an earlier run.
		DownloadHelper.cancleDownload(a, data("benghuai.apk"));
		a.findViewById(R.id.activity_setting_update).performClick();
		// The latest dialog stays a ProgressDialog until the check ends, and the offer is read
		// only after that.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the offer replaces it with a new dialog, the download progress.
		waitFor(() -> ShadowDialog.getLatestDialog() != offer);
		Dialog progress = ShadowDialog.getLatestDialog();

		File apk = installed();
		// The served APK is 512 bytes; once it is installed the bar reads 100, the label reads
		// 100%, and the dialog is closed.
		assertEquals(512, apk.length());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_percent)).getText().toString());
		assertFalse(progress.isShowing());
	}

	@Test
	public void updateToastOnlyWhenAskedForNoneOrFailed() throws Exception {
		Activity a = Robolectric.buildActivity(AboutusItmoActivity.class).setup().get();
		ContentServer none = serve(NONE);
		try {
			// With showToast false there is never a toast, whether the check finds nothing or the
			// server is stopped; with true each case gets its own text, and no dialog appears at
			// all.
			assertNull(check(a, false));
			assertEquals("当前已是最新版本", check(a, true));
			none.stop();
			assertNull(check(a, false));
			assertEquals("检查更新失败，请检查网络", check(a, true));
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			serve(DATA);
		}
	}

	@Test
	public void finishedGameDownloadIsRecordedInstalledAndLogged() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentServer server = serve(DATA);
		// The size of the log list before the download is the index where this download's entry
		// will appear.
		int logs = server.downloadLogs().size();
		GameModel game = new GameModel();
		game.setId("801");
		game.setName("示例游戏");
		game.setUrl(FILES + "game.apk");
		game.setVersionName("1.0.2");
		DownloadData d = DownloadHelper.initDownloadData(game, 1);
		DownloadHelper.cancleDownload(app, d);
		DownloadHelper.startDownload(app, d);

		File apk = installed();
		// The DAO record, keyed by the download path, is finished at 384 of 384 bytes, and its
		// directory and file name give the installed file.
		DownloadData r = DownloadService.getDownloadDao().getDownloadData(d.getDownloadPath());
		assertEquals(DownloadData.STATUS_FINISH, r.getStatus());
		assertEquals(384, r.getDownLength());
		assertEquals(384, r.getFileSize());
		assertEquals(new File(r.getFileDir(), r.getFileName()), apk);
		waitFor(() -> server.downloadLogs().size() > logs);
		// The entry must be a complete event carrying the game id and URL set above.
		Map<String, String> log = server.downloadLogs().get(logs);
		assertEquals("complete", log.get("type"));
		assertEquals("801", log.get("res_subject_id"));
		assertEquals(FILES + "game.apk", log.get("url"));
	}

	@Test
	public void cancelStopsAndRemovesRecordAndFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadData d = data("momo.apk");
		DownloadHelper.cancleDownload(app, d);
		DownloadHelper.startDownload(app, d);
		DownloadData r = DownloadService.getDownloadDao().getDownloadData(d.getDownloadPath());
		DownloadHelper.cancleDownload(app, d);
		// Half a second of real time and half a second on the clock pass before the record, the
		// downloader, the partial file and any install intent are checked.
		Thread.sleep(500);
		later(500);
		assertNull(DownloadService.getDownloadDao().getDownloadData(d.getDownloadPath()));
		assertNull(DownloadHelper.getFileDownloader(d.getDownloadPath()));
		assertFalse(new File(r.getFileDir(), r.getFileName()).exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Sets only the download path, since that path is the key DAO and DownloadHelper lookups use.
	 */
	private static DownloadData data(String file) {
		DownloadData d = new DownloadData();
		d.setDownloadPath(FILES + file);
		return d;
	}

	/** Waits for the install intent the Application starts, and gives the file it installs. */
	private static File installed() throws Exception {
		// The one-element array lets the lambda keep the intent it polled; each poll consumes one
		// started intent.
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The path of the intent's data URI is the file on disk.
		return new File(install[0].getData().getPath());
	}

	/** Runs an update check, waits for its message 99, and gives the text of the toast it showed, if any. */
	private static String check(Activity a, boolean showToast) throws Exception {
		// Counting shown toasts first separates a new toast from one that was already there.
		int toasts = ShadowToast.shownToastCount();
		boolean[] end = new boolean[1];
		UpdateHelper helper = new UpdateHelper(a, new UpdateProperty(a),
				new Handler(Looper.getMainLooper(), m -> end[0] = m.what == UpdateHelper.WHAT_CHECK_END));
		helper.setShowToast(showToast);
		helper.startUpdate();
		waitFor(() -> end[0]);
		return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
	}
}
