// Stand-in for the Umeng Push SDK's notification click handler: the default custom action does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	/**
	 * Lacks the SDK's launchApp, openUrl and openActivity.
	 */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
