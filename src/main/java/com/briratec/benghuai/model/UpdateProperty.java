/*
 * Reads this app's package name and version code once, in the constructor. If the lookup fails,
 * versionCode stays 0, so any positive server version code then counts as newer.
 */
package com.briratec.benghuai.model;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查更新所需的已安装应用信息。
 */
public class UpdateProperty {
	private int versionCode;
	private String packageName;

	public UpdateProperty(Context context) {
		packageName = context.getPackageName();
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getPackageName() {
		return packageName;
	}
}
