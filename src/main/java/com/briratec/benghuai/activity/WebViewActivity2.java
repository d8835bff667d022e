/*
 * Shows one game-news article and a short list of related articles in a pull-up scroll view, with
 * the article body rendered as HTML in a WebView. onCreate runs init, initView and initData in
 * that order. Article fields come from the launching intent when it carries content, otherwise
 * from the network reply handled in Succeed. Related articles live in one list shared with the
 * adapter and are cached per type and post_id so a revisit can show them before the request
 * returns. Links inside the article and taps on related items each open a new screen rather than
 * navigating here.
 */
package com.briratec.benghuai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briratec.benghuai.R;
import com.briratec.benghuai.adapter.RecommendListAdapter;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.IResponse;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.RecommendListModel;
import com.briratec.benghuai.utils.CommandHelper;
import com.briratec.benghuai.view.MyScrollView;
import com.briratec.benghuai.view.TitleBar;
import com.briratec.benghuai.view.hunk.PullToRefreshBase;
import com.briratec.benghuai.view.hunk.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:游戏资讯详情
 */

public class WebViewActivity2 extends BaseActivity implements IResponse, View.OnClickListener, IWeiboHandler.Response
        , AdapterView.OnItemClickListener, XUtilsInterface {
    /**
     * Keys of the intent extras this screen reads in initData and writes in onItemClick. A caller
     * that supplies CONTENT lets the article render before any network reply, and CREATE_TIME must
     * hold at least ten characters because initData keeps only its first ten.
     */
    public static final String TYPE = "type";
    public static final String POST_ID = "post_id";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String CREATE_TIME = "create_time";
    public static final String VIEW_COUNT = "view_count";
    public static final String DETAIL_URL = "detail_url";
    public static final String FLAG = "falg";
    /**
     * Tag sent with each request and handed back as iden in Succeed.
     */
    private static final String Iden = "WebViewActivity2";
    /**
     * Prefix of the cache key; the full key appends type and post_id, so type "news" with post_id
     * 42 is read and written under "relevant_datanews42".
     */
    private String cacheId = "relevant_data";
    //view
    private TitleBar mTitleBar;
    private ImageView mImageViewBack;
    private TextView mTextViewTitle;
    private TextView mTextViewRefresh;
    private PullToRefreshScrollView pullview;
    private TextView mLikeNum;
    private LinearLayout mLoadingLayout;
    private Button ll_right;
    private MyScrollView scrollView;
    private View mContentView;
    //第二视图 content view
    private TextView mTitle;
    private TextView mSecondTitle;
    private TextView mTime;
    private TextView mViewCount;
    private WebView mWebView;
    private TextView mRecommentitle;
    private View mRecommendLine;
    private ListView mRecommendListView;
    private RelativeLayout mRelativeLayoutError;
    //数据
    private String type;
    private int post_id;
    private String content;
    private String title;
    private String create_time;
    private int view_count;
    private AQuery aq;
    /**
     * The same list instance the adapter was built with in init, so it is always cleared and
     * refilled in place, after which initList tells the adapter to redraw.
     */
    private List<RecommendListModel.ArticleBean.OtherBean> mRecommendData;
    //Adapter
    private RecommendListAdapter mListAdapter;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fl_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_details2);
        ActivityManager.getInstance().add(this);
        PushAgent.getInstance(this).onAppStart();
        init();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.view_strategy_details_title);
        mImageViewBack = (ImageView) mTitleBar.findViewById(R.id.iv_title_bar_left);
        mTextViewTitle = (TextView) mTitleBar.findViewById(R.id.tv_title_bar_center);
        mLikeNum = (TextView) mTitleBar.findViewById(R.id.tv_like_num);
        ll_right = (Button) mTitleBar.findViewById(R.id.btn_title_bar_right);
        mLoadingLayout = (LinearLayout) findViewById(R.id.fragment_news_loading);
        pullview = (PullToRefreshScrollView) findViewById(R.id.prsv_wiki);
        scrollView = pullview.getRefreshableView();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setFadingEdgeLength(0);
        //如果已经被行了直接使用
        if (scrollView.getChildCount() <= 0) {
            mContentView = LayoutInflater.from(this).inflate(R.layout.activity_webview_content, null);
            scrollView.addView(mContentView);
            initContentView();
        } else {
            initContentView();
        }
        scrollView.smoothScrollTo(0, 0);
        // Only pull-up is enabled, and it serves as a retry for the request rather than as paging.
        pullview.setPullLoadEnabled(true);
        pullview.setPullRefreshEnabled(false);
        pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // With related articles already shown, a pull-up only closes the indicator; with
                // none it sends the request again, and Succeed closes the indicator through
                // initList.
                if (mRecommendData != null && mRecommendData.size() > 0) {
                    pullview.onPullUpRefreshComplete();
                } else {
                    getData();
                }
            }
        });
        mLikeNum.setText("0");
        ll_right.setVisibility(View.GONE);
        mLikeNum.setVisibility(View.GONE);
        mRecommendListView.setAdapter(mListAdapter);
        mRecommendListView.setOnItemClickListener(this);
        mImageViewBack.setOnClickListener(this);
        mTextViewRefresh.setOnClickListener(this);
    }

    private void initContentView() {
        mTitle = (TextView) mContentView.findViewById(R.id.tv_content_title);
        mSecondTitle = (TextView) mContentView.findViewById(R.id.tv_second_title);
        mTime = (TextView) mContentView.findViewById(R.id.tv_content_time);
        mViewCount = (TextView) mContentView.findViewById(R.id.tv_content_number);
        mWebView = (WebView) mContentView.findViewById(R.id.wv_content_details);
        mRecommentitle = (TextView) mContentView.findViewById(R.id.tv_recommend_title);
        mRecommendLine = mContentView.findViewById(R.id.v_recommend_line);
        mRecommendListView = (ListView) mContentView.findViewById(R.id.lv_recommend_list);
        mRelativeLayoutError = (RelativeLayout) mContentView.findViewById(R.id.rl_netword_error);
        mTextViewRefresh = (TextView) mContentView.findViewById(R.id.tv_netword_error_refresh);
        fl_layout = (FrameLayout) mContentView.findViewById(R.id.fl_layout);
    }

    @Override
    protected void initData() {
        aq = new AQuery(this);
        type = getIntent().getStringExtra(TYPE);
        post_id = getIntent().getIntExtra(POST_ID, 0);
        content = getIntent().getStringExtra(CONTENT);
        title = getIntent().getStringExtra(TITLE);
        create_time = getIntent().getStringExtra(CREATE_TIME).substring(0, 10);
        view_count = getIntent().getIntExtra(VIEW_COUNT, 0);
        //如果没有一点缓存
        if (TextUtils.isEmpty(content)) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            getData();
        } else {/** 如果存在缓存*/
            mTitle.setText(title);
            mTime.setText(create_time);
            mViewCount.setText(view_count + "");
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            mWebView.loadData(content, "text/html; charset=UTF-8", null);//这种写法可以正确解码
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.getSettings().setDomStorageEnabled(true);
            // 设置WebView属性，能够执行Javascript脚本
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new NewWebViewClient());

            //有无缓存
            RecommendListModel mListModel = (RecommendListModel) CommandHelper
                    .readObject(cacheId + type + post_id);
            if (mListModel != null && mListModel.getArticle().getOther().size() > 0) {
                mRecommendData.clear();
                List<RecommendListModel.ArticleBean.OtherBean> other = mListModel.getArticle().getOther();
                mRecommendData.addAll(other.subList(0, Math.min(6, other.size())));
                initList();
                getData();
            } else getData();

        }
    }

    private void init() {
        mRecommendData = new ArrayList<>();
        mListAdapter = new RecommendListAdapter(this, mRecommendData);
    }

    /**
     * type is formatted as a string and post_id as an integer; the reply goes to Succeed or
     * Failure.
     */
    private void getData() {
        String url = String.format("http://mobile.app.example/news/view201?type=%s&post_id=%d", type, post_id);
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, this, Iden);
    }

    @Override
    public void Succeed(String result, String iden) {
        Gson gson = new Gson();
        RecommendListModel model;
        try {
            model = gson.fromJson(result, RecommendListModel.class);
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as a gateway's error page, counts as a failed request.
            Failure(null);
            return;
        }
        if (model != null && TextUtils.isEmpty(content)) {
            /** 他的Model 把详情数据也包了进来，有无相关文章都要显示*/
            content = model.getArticle().getContent();
            title = model.getArticle().getTitle();
            create_time = model.getArticle().getCreate_time();
            view_count = model.getArticle().getView_count();
            mTitle.setText(title);
            mTime.setText(create_time);
            mViewCount.setText(view_count + "");
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            mWebView.loadData(content, "text/html; charset=UTF-8", null);//这种写法可以正确解码
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new NewWebViewClient());
        }
        if (model != null && model.getArticle().getOther().size() > 0) {
            //获取数据
            mRecommendData.clear();
            if (model.getArticle().getOther().size() > 6) {
                for (int i = 0; i < 6; i++) {
                    mRecommendData.add(model.getArticle().getOther().get(i));
                }
            } else {
                mRecommendData.addAll(model.getArticle().getOther());
            }
        } else {
            // With no related articles the heading and divider are hidden, and the list keeps
            // whatever it held before.
            mRecommentitle.setVisibility(View.GONE);
            mRecommendLine.setVisibility(View.GONE);
        }
        initList();
        CommandHelper.saveObject(model, cacheId + type + post_id);
    }

    @Override
    public void Failure(HttpException exc) {
        Toast.makeText(this, "网络信号有点弱~", Toast.LENGTH_LONG).show();
    }

    /**
     * Called after each change to mRecommendData: it redraws the list, closes the pull-up
     * indicator and hides the loading layout.
     */
    private void initList() {
        mListAdapter.notifyDataSetChanged();
        pullview.onPullUpRefreshComplete();
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    private void quitFullScreen() {
        // Clears the fullscreen bit by masking it out of the current window attributes and writing
        // them back, then drops the no-limits layout flag.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onClick(View v) {
        // The refresh button on the error layout reloads the WebView; the back arrow steps back
        // through WebView history before closing the screen.
        switch (v.getId()) {
            case R.id.tv_netword_error_refresh:
                mWebView.reload();
                break;
            case R.id.iv_title_bar_left:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(WebViewActivity2.this, WebViewActivity2.class);
        intent.putExtra(TYPE, mRecommendData.get(position).getType());
        intent.putExtra(POST_ID, mRecommendData.get(position).getId());
        intent.putExtra(CONTENT, mRecommendData.get(position).getContent());
        intent.putExtra(TITLE, mRecommendData.get(position).getTitle());
        intent.putExtra(CREATE_TIME, mRecommendData.get(position).getCreate_time());
        intent.putExtra(VIEW_COUNT, mRecommendData.get(position).getView_count());
        startActivity(intent);
    }

    //Activity 生命周期
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed once the screen goes, ending its rendering and releasing it.
        mWebView.destroy();
    }

    /**
     * Every link tapped in the article opens in WebViewActivity under DETAIL_URL, and returning
     * true keeps this WebView on the article.
     */
    private class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(WebViewActivity2.this, WebViewActivity.class);
            intent.putExtra(WebViewActivity.DETAIL_URL, url);
            startActivity(intent);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only a failed host lookup shows the error layout; other load errors leave the page
            // as it is.
            if (errorCode == ERROR_HOST_LOOKUP)
                mRelativeLayoutError.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
