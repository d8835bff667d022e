/*
 * Resolves the app's working directories, preferring external app storage and falling back to
 * internal storage when the external root is null. Every getter creates its directory before
 * returning it.
 */
package com.briratec.benghuai.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用目录: 外部存储可用时放在外部, 否则放在内部.
 */
public class FileUtil {

	/** 崩溃日志目录 */
	public static final String CRASH_DIR = "crash";
	/** 图片缓存目录 */
	private static final String IMAGE_DIR = "images";

	/** 建立应用用到的目录 */
	public static void init(Context context) {
		// Called only for its side effect: both directories exist afterwards, so later writes can
		// rely on them.
		getDir(context, CRASH_DIR);
		getCachePath(context);
	}

	/** 应用文件目录下的子目录, 不存在时建立 */
	public static File getDir(Context context, String name) {
		File root = context.getExternalFilesDir(null);
		File dir = new File(root == null ? context.getFilesDir() : root, name);
		dir.mkdirs();
		return dir;
	}

	private static File getCacheRoot(Context context) {
		File root = context.getExternalCacheDir();
		return root == null ? context.getCacheDir() : root;
	}

	/** 图片缓存目录, 不存在时建立 */
	public static File getCachePath(Context context) {
		File dir = new File(getCacheRoot(context), IMAGE_DIR);
		dir.mkdirs();
		return dir;
	}

	/** 图片缓存目录的路径 (设置页清除缓存时量它的大小) */
	public static String getCachPath(Context context, int type) {
		return getCachePath(context).getAbsolutePath();
	}
}
