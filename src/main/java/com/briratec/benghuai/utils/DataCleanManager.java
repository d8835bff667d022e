package com.briratec.benghuai.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存.
 */
public class DataCleanManager {

	/** 删除内部缓存、外部缓存和图片缓存目录里的内容 */
	public static boolean clearAllCache(Context context) {
		clearDir(context.getCacheDir());
		clearDir(context.getExternalCacheDir());
		// 最后取图片目录: 被上面删掉时会重新建立
		clearDir(FileUtil.getCachePath(context));
		return true;
	}

	private static void clearDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			clearDir(f);
			f.delete();
		}
	}
}
