/*
 * Sums file sizes recursively and scales the total to the requested unit.
 */
package com.briratec.benghuai.utils;

import java.io.File;

/**
 * 文件或目录大小.
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;

	/** 文件或整个目录的大小, unit: 1=B 2=KB 3=MB 4=GB, 保留两位小数 */
	public static double getFileOrFilesSize(String path, int unit) {
		double size = getSize(new File(path));
		// Divides once for each step above bytes; for example, 3145728 bytes at unit 3 gives
		// 3145728/1024/1024 = 3.0. The rounding then keeps two decimals, so 1.2345 becomes 1.23.
		for (int i = SIZETYPE_B; i < unit; i++) {
			size /= 1024;
		}
		return Math.round(size * 100) / 100.0;
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}
}
