/*
 * Keeps a static lookup of installed packages keyed by package name, for other code to query.
 */
package com.briratec.benghuai.util.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 已安装应用表: 包名 -> PackageInfo.
 */
public class AppManager {

	/**
	 * Starts empty, so every lookup returns null until initInstalledAppList has run.
	 */
	private static Map<String, PackageInfo> installedApps = new HashMap<String, PackageInfo>();

	/** 重新读取已安装应用 (安装或卸载后可再次调用刷新) */
	public static void initInstalledAppList(Context context) {
		// Builds a fresh map and swaps it in whole, so readers never see a half-filled table, and
		// a package removed since the last call drops out.
		Map<String, PackageInfo> apps = new HashMap<String, PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			apps.put(info.packageName, info);
		}
		installedApps = apps;
	}

	/** 已安装时返回其 PackageInfo, 否则 null */
	public static PackageInfo getInstalledApp(String packageName) {
		return installedApps.get(packageName);
	}
}
