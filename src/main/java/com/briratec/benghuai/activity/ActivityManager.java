/*
 * Keeps one shared list of IResponse listeners and passes a message code with any parameters to
 * each of them in the order they were added. add, remove and boardCast all lock the same one-byte
 * array, so another thread cannot change the list during a broadcast.
 */
package com.briratec.benghuai.activity;

import com.briratec.benghuai.interfaces.IResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息广播类，向已注册的IResponse分发消息
 */
public class ActivityManager {
	private static ActivityManager activityManager = new ActivityManager();
	private List<IResponse> responseList = new ArrayList<IResponse>();
	private byte[] syn = new byte[1]; // 同步锁

	public static ActivityManager getInstance() {
		return activityManager;
	}

	public void add(IResponse iResponse) {
		synchronized (syn) {
			responseList.add(iResponse);
		}
	}

	public void remove(IResponse iResponse) {
		synchronized (syn) {
			responseList.remove(iResponse);
		}
	}

	public void boardCast(int what, Object... params) {
		synchronized (syn) {
			for (int i = 0; i < responseList.size(); i++) {
				IResponse iResponse = responseList.get(i);
				// Null entries that were passed to add fail this test and are skipped rather than
				// called.
				if (iResponse instanceof IResponse) {
					iResponse.onBoardCast(what, params);
				}
			}
		}
	}
}
