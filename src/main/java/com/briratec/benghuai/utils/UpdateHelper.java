/*
 * Runs the update check in two stages. First, an asynchronous request compares the server's
 * versionCode with the installed one. Second, confirming the dialog builds a download record and
 * tracks its progress in a non-cancelable dialog. Progress comes from download broadcasts, and
 * each one rereads the stored record. The listener removes itself once the download stops or the
 * dialog closes.
 */
package com.briratec.benghuai.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.briratec.benghuai.R;
import com.briratec.benghuai.download.DownloadBoarCast;
import com.briratec.benghuai.download.DownloadConfig;
import com.briratec.benghuai.download.DownloadData;
import com.briratec.benghuai.download.DownloadHelper;
import com.briratec.benghuai.download.DownloadService;
import com.briratec.benghuai.httputils.MyHttpURL;
import com.briratec.benghuai.interfaces.IResponse;
import com.briratec.benghuai.model.UpdateProperty;

/**
 * 检查更新：请求 MyHttpURL.UPDATE_URL（{"versionCode","versionName","url","content"}），
 * 有新版本时弹框，确认后经 DownloadHelper 下载，完成后由 YYSAppliaction 安装。
 * 检查结束（成功或失败）后向 handler 发送消息 99。
 */
public class UpdateHelper {
	public static final int WHAT_CHECK_END = 99;
	private Context context;
	private UpdateProperty property;
	private Handler handler;
	/**
	 * Defaults to false, so a silent check shows nothing when no update exists or the request
	 * fails.
	 */
	private boolean showToast;

	public UpdateHelper(Context context, UpdateProperty property) {
		this(context, property, null);
	}

	public UpdateHelper(Context context, UpdateProperty property, Handler handler) {
		this.context = context;
		this.property = property;
		this.handler = handler;
	}

	/** 没有新版本或检查失败时是否提示 */
	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	public void startUpdate() {
		AjaxCallback<String> cb = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String body, AjaxStatus status) {
				try {
					JSONObject json = JSON.parseObject(body);
					// getIntValue yields 0 for a missing key, so such a reply never counts as
					// newer; for example, server 12 against installed 11 opens the dialog.
					if (json.getIntValue("versionCode") > property.getVersionCode()) {
						showUpdateDialog(json);
					} else if (showToast) {
						ToastUtil.showShort(context, context.getString(R.string.update_no));
					}
				} catch (Exception e) {
					if (showToast) {
						ToastUtil.showShort(context, context.getString(R.string.update_version_fail));
					}
				}
				// Sent in every outcome, after any toast, so a waiting caller can always proceed.
				if (handler != null) {
					handler.sendEmptyMessage(WHAT_CHECK_END);
				}
			}
		};
		cb.timeout(5 * 1000);
		new AQuery(context).ajax(MyHttpURL.UPDATE_URL, String.class, cb);
	}

	private void showUpdateDialog(final JSONObject json) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.update_version, json.getString("versionName")))
				.setMessage(json.getString("content"))
				.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(json);
					}
				})
				.setNegativeButton(R.string.update_cancel, null)
				.show();
	}

	/** 下载新版本，进度显示在 dialog_update 中；取消则取消下载 */
	private void download(JSONObject json) {
		final DownloadData data = new DownloadData();
		data.setDownloadId(property.getPackageName());
		data.setDownloadName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		data.setDownloadType(DownloadConfig.DOWNLOAD_APP);
		// This URL is also the key used below to look up the stored record and the running
		// downloader.
		data.setDownloadPath(json.getString("url"));
		data.setDownloadVersionCode(json.getString("versionCode"));
		data.setDownloadVersionName(json.getString("versionName"));
		data.setDownloadPackage(property.getPackageName());
		data.setDownloadRoute(DownloadConfig.DOWNLOAD_ROUTE_PUSH);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress);
		final TextView percent = (TextView) view.findViewById(R.id.progress_percent);
		final TextView number = (TextView) view.findViewById(R.id.progress_number);
		// Not cancelable, so only the button closes it; that click cancels the download, the
		// button dismisses the dialog, and the listener notices on its next broadcast.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.update_download)
				.setView(view)
				.setCancelable(false)
				.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DownloadHelper.cancleDownload(context, data);
					}
				})
				.show();
		// Registered before startDownload so the first progress broadcast is not missed.
		DownloadBoarCast.getInstance().add(new IResponse() {
			@Override
			public void onBoardCast(int what, Object... params) {
				if (what != DownloadConfig.WHAT_DOWNLOAD) {
					return;
				}
				String path = data.getDownloadPath();
				DownloadData record = DownloadService.getDownloadDao().getDownloadData(path);
				// A missing record, or a size still 0, skips the display update, which also avoids
				// dividing by zero.
				if (record != null && record.getFileSize() > 0) {
					// Percent of bytes received; for example, 5242880 of 20971520 gives 25. The
					// sizes are then shown in megabytes by dividing by 1048576.
					int progress = (int) (record.getDownLength() * 100 / record.getFileSize());
					bar.setProgress(progress);
					percent.setText(progress + "%");
					number.setText(context.getString(R.string.update_progress_fmt,
							record.getDownLength() / 1048576f, record.getFileSize() / 1048576f));
				}
				// The dialog test catches a cancel even while a downloader is still registered for
				// this URL.
				if (DownloadHelper.getFileDownloader(path) == null || !dialog.isShowing()) {
					// 下载结束（完成后由 YYSAppliaction 安装）、失败或已取消
					if (record != null && record.getStatus() == DownloadData.STATUS_ERROR && dialog.isShowing()) {
						// Shown only when the record reports an error and the user had not
						// cancelled, since a cancel has already closed the dialog.
						ToastUtil.showShort(context, context.getString(R.string.update_fail));
					}
					dialog.dismiss();
					final IResponse self = this;
					// Removal is deferred to a later main-thread turn, so the broadcaster's
					// listeners are not changed during this same onBoardCast call.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							DownloadBoarCast.getInstance().remove(self);
						}
					});
				}
			}

			@Override
			public void doInitFindView() {
			}

			@Override
			public void doInitData() {
			}
		});
		DownloadHelper.startDownload(context, data);
	}
}
