/*
 * Collects helpers for this app's package info, for installing or launching apps, and for the
 * shared image display options.
 */
package com.briratec.benghuai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.briratec.benghuai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class Utils {

	/** 本应用的包信息, 取不到时返回 null */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 打开系统安装界面安装 apk */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the context may be an application or service context, which cannot start
		// an activity outside a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 启动已安装的应用 */
	public static void startApk(Context context, String packageName) {
		// Null when the package is not installed or has no launcher activity, and then nothing is
		// started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/** 内存+磁盘缓存, 默认图 icon_default_itmo_widths */
	public static DisplayImageOptions displayImageOption(ImageScaleType scaleType) {
		// One default drawable covers loading, an empty URI and failure; memory and disk caching
		// are both on, so a repeated URL can be served without a new download.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_itmo_widths)
				.showImageForEmptyUri(R.drawable.icon_default_itmo_widths)
				.showImageOnFail(R.drawable.icon_default_itmo_widths)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(scaleType)
				.build();
	}
}
