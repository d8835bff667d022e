/*
 * Receiver contract: one broadcast entry point taking a message code and parameters, plus two init
 * hooks.
 */
package com.briratec.benghuai.interfaces;

/**
 * Receiver of the app's internal broadcasts (ActivityManager, DownloadBoarCast, QueryUtitls).
 */
public interface IResponse {
	void onBoardCast(int what, Object... params);

	void doInitFindView();

	void doInitData();
}
