/*
 * Coordinates downloads keyed by URL. The initDownloadData methods turn a game or app model into a
 * DownloadData. startDownload saves or resets its record and queues a FileDownloader on a
 * three-thread pool, and cancleDownload stops the task and removes both the record and the file.
 * The static downloaders map holds every queued or running task; the map and the DAO writes that
 * go with it are guarded by the DownloadHelper class lock, which FileDownloader.save also takes.
 * Progress and completion reach the UI as DownloadBoarCast broadcasts posted to the main thread.
 */
package com.briratec.benghuai.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.briratec.benghuai.model.GameModel;
import com.briratec.benghuai.model.MomoModel;
import com.briratec.benghuai.util.app.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载入口：生成下载记录、开始/取消下载，并通过 DownloadBoarCast 在主线程通知进度和完成。
 * 记录和运行中的下载都以下载地址（downloadPath）区分。
 */
public class DownloadHelper {
	/**
	 * An entry is added in startDownload and removed on cancel or when the task finishes or fails,
	 * so its presence means the URL is busy.
	 */
	private static final Map<String, FileDownloader> downloaders = new HashMap<String, FileDownloader>();
	/**
	 * At most three transfers run at once; later tasks wait in the pool's queue with status WAIT.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	/**
	 * Broadcasts are posted here so receivers always run on the UI thread, whatever thread calls
	 * broadcast.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * The route comes from the caller; status, progress and file fields stay unset until
	 * startDownload fills them.
	 */
	public static DownloadData initDownloadData(GameModel model, int route) {
		DownloadData data = new DownloadData();
		data.setDownloadId(model.getId());
		data.setDownloadName(model.getName());
		data.setDownloadType(DownloadConfig.DOWNLOAD_GAME);
		data.setDownloadSize(model.getSize());
		data.setDownloadPath(model.getUrl());
		data.setDownloadVersionCode(model.getVersionCode());
		data.setDownloadVersionName(model.getVersionName());
		data.setDownloadPackage(model.getPackages());
		data.setDownloadImagePath(model.getIcon());
		data.setDownloadRoute(route);
		return data;
	}

	public static DownloadData initDownloadData(MomoModel model) {
		DownloadData data = new DownloadData();
		data.setDownloadId(model.getId());
		data.setDownloadName(model.getName());
		data.setDownloadType(DownloadConfig.DOWNLOAD_APP);
		data.setDownloadSize(model.getSize());
		data.setDownloadPath(model.getUrl());
		data.setDownloadVersionCode(model.getVersionCode());
		data.setDownloadVersionName(model.getVersionName());
		data.setDownloadPackage(model.getPackages());
		data.setDownloadImagePath(model.getIcon());
		data.setDownloadRoute(DownloadConfig.DOWNLOAD_ROUTE_AD);
		return data;
	}

	/** 下载目录：应用外部存储的 Download 目录，没有外部存储时用内部 files/download */
	public static File getDownloadDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when external storage is not available; the internal
		// fallback is created later by FileDownloader through mkdirs.
		return dir != null ? dir : new File(context.getFilesDir(), "download");
	}

	/**
	 * 0：已安装且不低于该版本（打开）；1：已安装旧版本且还没有新版本的下载记录（更新）；
	 * 2：未安装，或新版本已在下载/已下载（下载）。
	 */
	public static int getInstalledAppInfo(Context context, DownloadData data) {
		String pkg = data.getDownloadPackage();
		// A record without a package name counts as not installed.
		PackageInfo info = pkg == null ? null : AppManager.getInstalledApp(pkg);
		if (info == null) {
			return 2;
		}
		int versionCode = 0;
		try {
			// Example: "12 " parses to 12; a null or non-numeric value throws and leaves 0, so any
			// installed version then counts as current.
			versionCode = Integer.parseInt(data.getDownloadVersionCode().trim());
		} catch (Exception e) {
			// 没有版本号时视为已是当前版本
		}
		if (info.versionCode >= versionCode) {
			return 0;
		}
		// An installed older version shows update only while no record exists for the new URL.
		return DownloadService.getDownloadDao().getDownloadData(data.getDownloadPath()) == null ? 1 : 2;
	}

	/** 已下载完成的文件，没有则返回 null */
	public static File getDownloadFinishFile(DownloadData data) {
		DownloadData d = DownloadService.getDownloadDao().getDownloadData(data.getDownloadPath());
		// A finished file that was deleted outside the app yields null here, so startDownload
		// fetches it again.
		if (d == null || d.getStatus() != DownloadData.STATUS_FINISH) {
			return null;
		}
		File file = new File(d.getFileDir(), d.getFileName());
		return file.exists() ? file : null;
	}

	/** 正在进行（含排队等待）的下载，没有则返回 null */
	public static FileDownloader getFileDownloader(String downloadPath) {
		synchronized (DownloadHelper.class) {
			return downloaders.get(downloadPath);
		}
	}

	/** 记录并开始下载；失败过的从头重新下载，已下载完成的再次通知完成（安装） */
	public static void startDownload(Context context, DownloadData data) {
		String path = data.getDownloadPath();
		// A null URL, or one that already has a queued task, is ignored, so repeated taps start
		// one download.
		if (path == null || getFileDownloader(path) != null) {
			return;
		}
		// A finished file is announced again together with its URL so the receiver can install it.
		if (getDownloadFinishFile(data) != null) {
			broadcast(DownloadConfig.ACTION_DOWNLOAD_FINISH, path);
			return;
		}
		DownloadDao dao = DownloadService.getDownloadDao();
		// The lookup, the save and the map insert share the class lock, so two concurrent starts
		// of one URL cannot both save a record.
		synchronized (DownloadHelper.class) {
			if (dao.getDownloadData(path) == null) {
				data.setStatus(DownloadData.STATUS_WAIT);
				data.setDownLength(0);
				data.setFileSize(0);
				data.setFileDir(getDownloadDir(context).getPath());
				// Example: a URL ending in /game.apk is stored as the hex of path.hashCode() plus
				// "_game.apk"; a URL whose last segment is missing or is not .apk gets
				// "_download.apk". The hash prefix tells apart most URLs that share a last
				// segment.
				String name = Uri.parse(path).getLastPathSegment();
				data.setFileName(Integer.toHexString(path.hashCode()) + "_"
						+ (name == null || !name.endsWith(".apk") ? "download.apk" : name));
				dao.save(data);
			} else {
				// An existing unfinished record keeps its file name, and the task rewrites that
				// file from the start.
				dao.updateStatus(path, DownloadData.STATUS_WAIT);
			}
			FileDownloader downloader = new FileDownloader(path);
			downloaders.put(path, downloader);
			// The task enters the map before it is queued, so getFileDownloader reports it as
			// running while it still waits.
			POOL.execute(downloader);
		}
		// Rows redraw to show the waiting state.
		broadcast(DownloadConfig.ACTION_UPDATE_ALL_DATA);
	}

	/** 取消：停止下载，删除记录和文件 */
	public static void cancleDownload(Context context, DownloadData data) {
		String path = data.getDownloadPath();
		DownloadDao dao = DownloadService.getDownloadDao();
		DownloadData d;
		synchronized (DownloadHelper.class) {
			// The map entry is removed and stopped is set under the same lock that save takes, so
			// no later save from the task can write the deleted record back.
			FileDownloader downloader = downloaders.remove(path);
			if (downloader != null) {
				downloader.stopped = true;
			}
			d = dao.getDownloadData(path);
			if (d == null) {
				// With no record there is nothing to delete, and no broadcast is sent.
				return;
			}
			dao.delete(path);
		}
		// The file is deleted after the lock is released; the task stops writing at its next loop
		// check.
		new File(d.getFileDir(), d.getFileName()).delete();
		broadcast(DownloadConfig.ACTION_UPDATE_ALL_DATA);
	}

	/** 在主线程发出 DownloadConfig.WHAT_DOWNLOAD 广播 */
	private static void broadcast(final Object... params) {
		// params are captured at call time; receivers get WHAT_DOWNLOAD followed by the action
		// and, for a finish, the URL.
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				DownloadBoarCast.getInstance().boardCast(DownloadConfig.WHAT_DOWNLOAD, params);
			}
		});
	}

	/** 一个下载任务：HttpURLConnection 从头下载到记录的 filedir/filename */
	public static class FileDownloader implements Runnable {
		private final String path;
		/**
		 * volatile so the read loop on a pool thread sees a stop set by cancel on another thread;
		 * once it is true, save refuses every write.
		 */
		private volatile boolean stopped;
		/**
		 * Starts at 0, so the first chunk read always triggers a progress write and a broadcast.
		 */
		private long lastTime;

		FileDownloader(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			DownloadDao dao = DownloadService.getDownloadDao();
			DownloadData data = dao.getDownloadData(path);
			// The status moves to DOWNLOADING only if the task was not cancelled while queued; a
			// missing record or a cancel ends the task without a broadcast.
			if (data == null || !save(DownloadData.STATUS_DOWNLOADING, -1, 0)) {
				return;
			}
			HttpURLConnection conn = null;
			try {
				File file = new File(data.getFileDir(), data.getFileName());
				// Creates the target directory, which also covers the internal fallback directory
				// on first use.
				file.getParentFile().mkdirs();
				long done = 0;
				conn = (HttpURLConnection) new URL(path).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);
				int code = conn.getResponseCode();
				// Any non-2xx answer, for example 404, is handled like a network error and marks
				// the record ERROR.
				if (code / 100 != 2) {
					throw new IOException("HTTP " + code);
				}
				// A missing Content-Length (-1) is stored as total 0, which DownloadManage shows
				// as connecting at 0% for the whole transfer.
				long total = conn.getContentLength() < 0 ? 0 : conn.getContentLength();
				// Progress is reset to 0 with the new total before any bytes arrive, clearing
				// whatever an earlier failed attempt left.
				if (!save(-1, done, total)) {
					return;// 连接期间已被取消
				}
				InputStream in = conn.getInputStream();
				// FileOutputStream truncates the file, so every attempt starts writing at byte 0.
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					// stopped is checked before each read, so a cancel ends the loop after at most
					// one more 8 KB chunk.
					while (!stopped && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						// Progress is written and broadcast at most about every 300 ms; for
						// example, at 1 MB/s roughly 300 KB pass between updates. A false result
						// from a cancel skips the broadcast.
						if (System.currentTimeMillis() - lastTime > 300 && save(-1, done, total)) {
							lastTime = System.currentTimeMillis();
							broadcast(DownloadConfig.ACTION_UPDATE_ALL_DATA);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// After a cancel, save returns false and no finish is sent. Otherwise done becomes
				// both the length and the total, so a missing Content-Length still ends at 100%.
				if (save(DownloadData.STATUS_FINISH, done, done)) {
					broadcast(DownloadConfig.ACTION_DOWNLOAD_FINISH, path);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Marks ERROR and drops the map entry unless the task was cancelled; the partial
				// file stays until a restart overwrites it.
				save(DownloadData.STATUS_ERROR, -1, 0);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Reached after a finish, an error, or a cancel during the transfer, so the rows
			// redraw in each case.
			broadcast(DownloadConfig.ACTION_UPDATE_ALL_DATA);
		}

		/** 写入记录（status<0 不改状态，done<0 不改进度）；已被取消时不写并返回 false。完成或失败时移出运行列表 */
		private boolean save(int status, long done, long total) {
			// Holding the class lock keeps a write from interleaving with cancleDownload deleting
			// the record.
			synchronized (DownloadHelper.class) {
				if (stopped) {
					return false;
				}
				DownloadDao dao = DownloadService.getDownloadDao();
				// -1 is a sentinel: done -1 leaves progress alone and status -1 leaves status
				// alone; for example, save(-1, 4096, 10000) writes only progress.
				if (done >= 0) {
					dao.updateProgress(path, done, total);
				}
				if (status >= 0) {
					dao.updateStatus(path, status);
				}
				// A finished or failed task leaves the map and marks itself stopped, so
				// startDownload may queue the URL again, and later saves from this task are
				// refused.
				if (status == DownloadData.STATUS_FINISH || status == DownloadData.STATUS_ERROR) {
					downloaders.remove(path);
					stopped = true;
				}
				return true;
			}
		}
	}
}
