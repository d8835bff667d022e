/*
 * Gives page code a cache API by forwarding each call unchanged to HttpRequestUtil, which does the
 * storage.
 */
package com.briratec.benghuai.utils;

import java.io.Serializable;

/**
 * 页面数据缓存: 对象按 key 序列化到应用私有文件, 由 HttpRequestUtil 完成读写.
 */
public class CommandHelper {

	/** 保存对象 (可为 null), 成功返回 true */
	public static boolean saveObject(Serializable obj, String key) {
		return HttpRequestUtil.saveObject(obj, key);
	}

	/** 读取对象, 不存在或读取失败返回 null */
	public static Serializable readObject(String key) {
		return HttpRequestUtil.readObject(key);
	}
}
