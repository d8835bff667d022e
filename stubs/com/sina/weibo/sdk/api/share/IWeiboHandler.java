// Stand-in for the Sina Weibo SDK's share handler interfaces: only the response callback.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResponse);
	}
}
