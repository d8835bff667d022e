// Stand-in for the Umeng Push SDK's registration callback.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String s, String s1);
}
