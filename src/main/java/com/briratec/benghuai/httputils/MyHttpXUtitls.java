/*
 * Lazily created singleton wrapping one xUtils HttpUtils client for GET requests. Each call sends
 * the URL and hands the response text, with the caller's identifier, to the XUtilsInterface, or
 * hands it the HttpException on failure.
 */
package com.briratec.benghuai.httputils;

import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * GET 请求：响应体交给 Succeed(body, iden)，失败（无连接、状态码 >= 300）交给 Failure，均在主线程回调。
 */
public class MyHttpXUtitls {
	private static MyHttpXUtitls myHttpXUtitls;
	private final HttpUtils httpUtils = new HttpUtils();

	public static synchronized MyHttpXUtitls GetMyHttpXUtils() {
		if (myHttpXUtitls == null) {
			myHttpXUtitls = new MyHttpXUtitls();
		}
		return myHttpXUtitls;
	}

	public void XUtilsGet(String url, XUtilsInterface cb) {
		// The two-argument form passes a null identifier.
		XUtilsGet(url, cb, null);
	}

	public void XUtilsGet(String url, final XUtilsInterface cb, final String iden) {
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// iden is passed back unchanged, so one callback can tell several requests apart.
				cb.Succeed(responseInfo.result, iden);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				cb.Failure(error);
			}
		});
	}
}
