/*
 * Binds one list row's progress bar and two texts to a download and redraws them from the stored
 * record and the running-task map. getDownloadStatus must be called first, and it marks the bar's
 * tag with the owning instance. setProgressBar then picks a label, and while a task runs it
 * re-posts itself every 500 ms through run. Rebinding the row to another instance makes the old
 * tag check fail, which ends the old polling.
 */
package com.briratec.benghuai.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.benghuai.R;

/**
 * 把列表一行的进度条和文字绑定到一个下载上：显示状态（下载/下载中/重试/安装/打开/更新...）；
 * 下载进行中时每 500ms 刷新一次，直到该行被绑定到别的下载。
 */
public class DownloadManage implements Runnable {
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar bar;
	private TextView downloadText, introduceText;
	private CharSequence introduce;
	private DownloadData data;

	public DownloadManage(Context context) {
		this.context = context;
	}

	public void getDownloadStatus(ProgressBar bar, TextView downloadText, TextView introduceText, DownloadData data) {
		this.bar = bar;
		this.downloadText = downloadText;
		this.introduceText = introduceText;
		// The intro text is saved at bind time so it can be restored after the row has shown a
		// percentage.
		this.introduce = introduceText.getText();
		this.data = data;
		bar.setTag(this);
		bar.setMax(100);
	}

	/** 按当前下载状态刷新进度条和文字 */
	public void setProgressBar() {
		if (bar.getTag() != this) {
			return;// 该行已绑定到别的下载
		}
		String path = data.getDownloadPath();
		DownloadData d = DownloadService.getDownloadDao().getDownloadData(path);
		boolean running = DownloadHelper.getFileDownloader(path) != null;
		int text;
		introduceText.setText(introduce);
		if (d == null) {
			bar.setVisibility(View.INVISIBLE);
			int info = DownloadHelper.getInstalledAppInfo(context, data);
			text = info == 0 ? R.string.download_open : info == 1 ? R.string.download_update : R.string.download_download;
		} else if (DownloadHelper.getDownloadFinishFile(data) != null) {
			bar.setVisibility(View.INVISIBLE);
			text = DownloadHelper.getInstalledAppInfo(context, data) == 0 ? R.string.download_open : R.string.download_install;
		} else {
			// Example: 2500000 of 10000000 bytes gives 25, and an unknown total keeps the bar at
			// 0; the product is computed as a long.
			int percent = d.getFileSize() > 0 ? (int) (d.getDownLength() * 100 / d.getFileSize()) : 0;
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(percent);
			// A record with no task in the map is shown as retry, whatever its stored status.
			if (!running) {
				text = R.string.download_retry;
			} else if (d.getStatus() == DownloadData.STATUS_WAIT) {
				text = R.string.download_wait;
			} else if (d.getFileSize() <= 0) {
				text = R.string.download_connecting;
			} else {
				text = R.string.download_downloading;
				introduceText.setText(context.getString(R.string.download_downloading) + " " + percent + "%");
			}
		}
		downloadText.setText(text);
		// Any pending refresh is dropped first, so repeated calls keep a single 500 ms loop.
		handler.removeCallbacks(this);
		if (running) {
			handler.postDelayed(this, 500);
		}
	}

	@Override
	public void run() {
		setProgressBar();
	}
}
