// Stand-in for xUtils 2's HttpUtils: a real GET with HttpURLConnection on a background thread, the body
// read as UTF-8; status >= 300 or an IOException goes to onFailure. The callback runs on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	/**
	 * Fixed at 15 seconds for both connect and read, while xUtils lets configTimeout and
	 * configSoTimeout change them.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, so a request can't be cancelled; in xUtils, send returns an HttpHandler
	 * that can cancel it.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpException error = null;
				ResponseInfo<String> info = null;
				HttpURLConnection conn = null;
				try {
					// The URL is sent as given, escapes kept; characters outside ASCII are percent-encoded.
					conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
					conn.setRequestMethod(method.name());
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					int status = conn.getResponseCode();
					if (status >= 300) {
						error = new HttpException(conn.getResponseMessage(), null);
					} else {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1; ) {
							out.write(buf, 0, n);
						}
						in.close();
						info = new ResponseInfo<String>(out.toString("UTF-8"));
					}
				} catch (IOException | URISyntaxException e) {
					error = new HttpException(e.toString(), e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final HttpException fError = error;
				final ResponseInfo<String> fInfo = info;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fError != null) {
							callBack.onFailure(fError, fError.getMessage());
						} else {
							callBack.onSuccess(fInfo);
						}
					}
				});
			}
		});
	}
}
