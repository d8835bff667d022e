/*
 * Shows one web page inside the app. onCreate reads the page address and title from the Intent
 * extras keyed by DETAIL_URL and TITLE, then loads the page in a WebView with JavaScript and DOM
 * storage turned on. A progress bar follows the loading progress reported by the chrome client.
 * The title-bar back icon and the system back key both go through back(), which steps back through
 * the WebView history before closing the activity. Visit statistics are reported in onResume and
 * onPause.
 */
package com.briratec.benghuai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.benghuai.R;
import com.briratec.benghuai.view.TitleBar;
import com.umeng.message.PushAgent;

/**
 * 网页详情：加载DETAIL_URL，标题栏显示TITLE。
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
	public static final String DETAIL_URL = "detail_url";
	public static final String TITLE = "title";
	public static final String FLAG = "flag";

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_details);
		PushAgent.getInstance(this).onAppStart();

		TitleBar titleBar = (TitleBar) findViewById(R.id.view_strategy_details_title);
		titleBar.findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		((TextView) titleBar.findViewById(R.id.tv_title_bar_center)).setText(getIntent().getStringExtra(TITLE));
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.wv_strategy_details);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// 链接在本页内打开，返回键可回到上一页
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar is hidden once loading reaches 100 and shown again at any lower value,
				// for example when a followed link starts loading.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		String url = getIntent().getStringExtra(DETAIL_URL);
		// With no DETAIL_URL extra nothing is loaded and the page stays blank.
		if (url != null) mWebView.loadUrl(url);
	}

	/**
	 * The activity closes only when the WebView has no earlier page left in its history.
	 */
	private void back() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_bar_left) back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}
}
