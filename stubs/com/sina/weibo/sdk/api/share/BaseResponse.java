// Stand-in for the Sina Weibo SDK's share response: no share is made here, so it carries nothing.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
}
