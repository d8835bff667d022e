// Stand-in for the Umeng Push SDK's agent: there is no push service, so registering hears nothing and
// onAppStart is a no-op; the click handler is kept, and deliverNotificationClick hands a pushed message
// to it as the push service would when its notification is opened.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
	private static PushAgent instance;
	private UmengNotificationClickHandler handler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void register(IUmengRegisterCallback callback) {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.handler = handler;
	}

	/**
	 * Not part of the Umeng SDK, where the push service itself calls the handler.
	 */
	public void deliverNotificationClick(Context context, UMessage msg) {
		if (handler != null) {
			handler.dealWithCustomAction(context, msg);
		}
	}
}
