/*
 * Deletes everything under the internal and external cache directories except the image cache
 * directory, walking each tree depth first.
 */
package com.briratec.benghuai.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存.
 */
public class DataCleanManager {

	/** 删除内部缓存和外部缓存里的内容; 图片缓存目录留给 ImageLoader.clearDiskCache(), 设置页先量它的大小 */
	public static boolean clearAllCache(Context context) {
		File images = FileUtil.getCachePath(context);
		clearDir(context.getCacheDir(), images);
		clearDir(context.getExternalCacheDir(), images);
		return true;
	}

	/**
	 * Children go first because File.delete fails on a non-empty directory; a plain file ends the
	 * recursion since listFiles returns null for it.
	 */
	private static void clearDir(File dir, File keep) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (!f.equals(keep)) {
				clearDir(f, keep);
				f.delete();
			}
		}
	}
}
