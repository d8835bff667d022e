// Stand-in for the Umeng Push SDK's pushed message: only its custom payload.
package com.umeng.message.entity;

public class UMessage {
	public String custom;
}
