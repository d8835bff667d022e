/*
 * Abstract base for activities: subclasses must supply initView and initData, while the broadcast
 * and the two init hooks default to doing nothing.
 */
package com.briratec.benghuai.activity;

import android.app.Activity;

/**
 * 基类Activity：子类在setContentView之后自己调用initView()和initData()。
 * IResponse的三个方法在这里给出空实现，子类按需覆盖。
 */
public abstract class BaseActivity extends Activity {

	protected abstract void initView();

	protected abstract void initData();

	public void onBoardCast(int what, Object... params) {
	}

	public void doInitFindView() {
	}

	public void doInitData() {
	}
}
