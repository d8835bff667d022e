package com.briratec.benghuai.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.briratec.benghuai.utils.PreferencesUtils;

/**
 * 检查更新所需的已安装应用信息。
 */
public class UpdateProperty {
	private int versionCode;
	private String versionName;
	private String packageName;
	private String channel;

	public UpdateProperty(Context context) {
		packageName = context.getPackageName();
		channel = PreferencesUtils.getChannel();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getChannel() {
		return channel;
	}
}
