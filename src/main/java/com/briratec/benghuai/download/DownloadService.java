/*
 * Service whose only role here is holding the shared DownloadDao. getDownloadDao creates the DAO
 * lazily from the application instance, so callers can use it before the service starts.
 */
package com.briratec.benghuai.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.briratec.benghuai.appliaction.YYSAppliaction;

/**
 * 下载服务：持有下载记录的 DownloadDao。getDownloadDao 在服务创建前也可用。
 */
public class DownloadService extends Service {
	private static DownloadDao downloadDao;

	public static synchronized DownloadDao getDownloadDao() {
		if (downloadDao == null) {
			downloadDao = new DownloadDao(YYSAppliaction.getInstance());
		}
		return downloadDao;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getDownloadDao();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding clients.
		return null;
	}
}
