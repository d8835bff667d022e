/*
 * Reads identity and version facts for this app from stored preferences and the package manager.
 */
package com.briratec.benghuai.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 设备与应用信息.
 */
public class DeviceUtils {

	/** 设备标识, 来自 PreferencesUtils, 尚未保存时先生成 */
	public static String GetUUID(Context context) {
		// An empty stored value means no id exists yet; setUUID writes one and it is read back, so
		// later calls return the same id.
		String uuid = PreferencesUtils.getUUID();
		if (uuid.length() == 0) {
			PreferencesUtils.setUUID(context);
			uuid = PreferencesUtils.getUUID();
		}
		return uuid;
	}

	/** 清单 application 下 meta-data 的值, 没有时返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// toString turns non-string values into text, for example an integer 100 becomes
			// "100"; a missing key or missing meta-data bundle yields null.
			Object value = ai.metaData == null ? null : ai.metaData.get(metaKey);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 应用的 versionName */
	public static String getVersion(Context context) {
		PackageInfo info = Utils.getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}
}
