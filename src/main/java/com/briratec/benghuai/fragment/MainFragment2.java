/*
 * Builds the home page: a pull-to-refresh scroll view holding a search bar, an advert banner,
 * three article lists and a one-row picture grid, plus sticky section titles that follow the
 * scroll position. onCreate makes the empty data lists and their adapters, and onActivityCreated
 * then finds the views, wires every listener, starts the height measurements and loads data.
 * initData shows a cached model first and then requests fresh data; Succeed parses, caches and
 * shows it through initList, while Failure shows the error layout only when no model has been
 * shown yet. mAllList is shared by the display code and by every click handler, which index into
 * it by position.
 */
package com.briratec.benghuai.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.SearchDataActivity;
import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.adapter.NewPlayerAdapter;
import com.briratec.benghuai.adapter.OfficialAdapter;
import com.briratec.benghuai.adapter.PictureAdapter;
import com.briratec.benghuai.adapter.StrategyAdapter;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.FragmentMainModel3;
import com.briratec.benghuai.utils.CommandHelper;
import com.briratec.benghuai.view.AdvertView;
import com.briratec.benghuai.view.MyScrollView;
import com.briratec.benghuai.view.hunk.LoadingLayout;
import com.briratec.benghuai.view.hunk.PullToRefreshBase;
import com.briratec.benghuai.view.hunk.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：主页fragment
 */

public class MainFragment2 extends Fragment implements AdvertView.OnAdvertItemClickListener,
        XUtilsInterface, View.OnClickListener, PullToRefreshBase.OnRefreshListener<MyScrollView> {
    /**
     * 本地缓存文件名
     */
    private static final String MODELFILE = "mainFragment2";
    /**
     * 获取网络数据的身份标识
     */
    private static final String mainIden = "AdvertIden2";
    /**
     * fragment的主view
     */
    private View mView;
    /**
     * 自定义网络下拉刷新PullToRefreshScrollView
     */
    private PullToRefreshScrollView pullview;
    /**
     * 网络刷新加载头
     */
    private LoadingLayout mHeaderLoadingLayout;
    /**
     *自定义ScrollView，课实现各种监听
     */
    private MyScrollView scrollView;
    /**
     * 自定义ScrollView里面的内容控件
     */
    private View mContentView;
    /**
     * 搜索框画面
     */
    private RelativeLayout mSearchLayout;
    /**
     * 搜索框图标
     */
    private ImageView mSearch;
    /**
     * 搜索输入框
     */
    private EditText mSearchEdit;
    /**
     * 取消搜索按钮
     */
    private TextView mSearchCancel;
    /**
     * 自定义广告栏
     */
    private AdvertView mBannerView;
    /**
     * 官方子内容toptitle
     */
    private LinearLayout mOfficialContentTitle;
    /**
     * 攻略子toptitle
     */
    private LinearLayout mStrategyContentTitle;
    /**
     * 新人搭档子toptitle
     */
    private LinearLayout mNewPlayerContentTitle;
    /**
     * 官方最新子内容
     */
    private ListView mOfficialListView;
    /**
     * 攻略子内容
     */
    private ListView mStrategyListView;
    /**
     * 新人搭档子内容
     */
    private ListView mNewPlayerListView;
    /**
     * 图鉴部分子内容
     */
    private GridView mPictureGridView;
    /**
     * 官方子内容更多
     */
    private TextView mOfficialMore;
    /**
     * 攻略子内容更多
     */
    private TextView mStrategyMore;
    /**
     * 新人搭档子内容更多
     */
    private TextView mNewPlayerMore;
    /**
     * 随滚动位置显示与隐藏的悬顶title
     */
    private LinearLayout mOfficialTitle, mStrategyTitle, mNewPlayerTitle;
    /**
     * 官方top标签更多
     */
    private TextView mOfficialTitleMore;
    /**
     * 攻略top标题更多
     */
    private TextView mStrategyTitleMore;
    /**
     * 新人搭档top标签更多
     */
    private TextView mNewPlayerTitleMore;
    /**
     * 用于记录内容分隔高度
     */
    private int mSearchLayoutHeight, mAdvertViewHeight, mOfficialLayoutHeight,
            mOfficialListHeight, mStrategyLayoutHeight, mStrategyListHeight, mNewPlayerLayoutHeight;
    /**
     * 重新加载按钮
     */
    private TextView errorText;
    /**
     * 网络错误时显示布局
     */
    private RelativeLayout error;
    /**
     * 网络加载布局
     */
    private LinearLayout loading;
    private boolean IsFirst = true;
    private boolean IsAdd = true;
    /**
     * One instance is created with this fragment, and the official more buttons swap that same
     * instance into the main frame on every click.
     */
    private NewsFragment newsFragment = new NewsFragment();
    /**
     * 服务器返回的信息类
     */
    private FragmentMainModel3 mAllList;
    /**
     * 官方最新数据源
     */
    private List<FragmentMainModel3.GfdataBean> mOfficialData;
    /**
     * 攻略数据源
     */
    private List<FragmentMainModel3.GldataBean> mStrategyData;
    /**
     * 新人搭档数据源
     */
    private List<FragmentMainModel3.XsdataBean> mNewPlayerData;
    /**
     * 图鉴数据源
     */
    private List<FragmentMainModel3.PicdataBean> mPictureData;
    /**
     * 官方适配
     */
    private OfficialAdapter mOfficialAdapter;
    /**
     * 攻略适配
     */
    private StrategyAdapter mStrategyAdapter;
    /**
     * 新人搭档适配
     */
    private NewPlayerAdapter mNewPlayerAdapter;
    /**
     * 图鉴适配
     */
    private PictureAdapter mPictureAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. A later call, after the fragment's view was torn down and
        // rebuilt, returns the same view tree, so the widgets found in initView and what they show
        // carry over.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_main_layout2, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个mView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView and onActivityCreated, so the adapters already exist
        // when initView attaches them to the lists.
        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView must find the widgets before getViewsHeight attaches observers
        // to them, and initData may call initList at once, which needs the adapters set and the
        // banner found.
        initView();
        getViewsHeight();
        initData();
    }

    /**
     * 初始化数据源
     */
    private void init() {
        // No view exists yet, so the adapters are built on empty lists. initList later clears and
        // refills these same list objects rather than replacing them.
        mOfficialData = new ArrayList<>();
        mStrategyData = new ArrayList<>();
        mNewPlayerData = new ArrayList<>();
        mPictureData = new ArrayList<>();
        mOfficialAdapter = new OfficialAdapter(getActivity(), mOfficialData);
        mStrategyAdapter = new StrategyAdapter(getActivity(), mStrategyData);
        mNewPlayerAdapter = new NewPlayerAdapter(getActivity(), mNewPlayerData);
        mPictureAdapter = new PictureAdapter(getActivity(), mPictureData);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        errorText = (TextView) mView.findViewById(R.id.tv_netword_error_refresh);
        error = (RelativeLayout) mView.findViewById(R.id.fragment_main_error);
        loading = (LinearLayout) mView.findViewById(R.id.fragment_main_loading);
        mOfficialTitle = (LinearLayout) mView.findViewById(R.id.ll_official_title);
        mStrategyTitle = (LinearLayout) mView.findViewById(R.id.ll_strategy_title);
        mNewPlayerTitle = (LinearLayout) mView.findViewById(R.id.ll_newplayer_title);
        mOfficialTitleMore = (TextView) mView.findViewById(R.id.tv_official_title_more);
        mStrategyTitleMore = (TextView) mView.findViewById(R.id.tv_strategyl_title_more);
        mNewPlayerTitleMore = (TextView) mView.findViewById(R.id.tv_newplayer_title_more);
        pullview = (PullToRefreshScrollView) mView.findViewById(R.id.prsv_wiki);
        // 下拉刷新界面
        mHeaderLoadingLayout = pullview.getHeaderLoadingLayout();

        // Content goes into the inner MyScrollView returned here, not into pullview itself.
        scrollView = pullview.getRefreshableView();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setFadingEdgeLength(0);

        // The scroll listener is attached before any content is added. The height fields it reads
        // stay 0 until the observers from getViewsHeight measure them.
        setScrollViewChangedEvent();

        // On the first pass the scroll view is empty, so the content layout is inflated and added.
        // On a later pass with the cached root, the content is already attached and mContentView
        // still points at it, so only the lookups are redone.
        if (scrollView.getChildCount() <= 0) {
            mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_content, null);
            scrollView.addView(mContentView);
            initContentView();
        } else {
            initContentView();
        }

        SearchEvent();
        // Only pull-down refresh is enabled; pull-up loading is switched off.
        pullview.setPullLoadEnabled(false);
        pullview.setPullRefreshEnabled(true);
        pullview.setOnRefreshListener(this);
        // Sends the scroll position back to the top each time the views are set up.
        scrollView.smoothScrollTo(0, 0);
        // Banner taps come back to onClick(View, int), which reads the tapped entry from mAllList.
        mBannerView.setOnAdvertItemClickListener(this);

        // All these buttons share onClick(View), which tells them apart by view id.
        errorText.setOnClickListener(this);
        mOfficialMore.setOnClickListener(this);
        mOfficialTitleMore.setOnClickListener(this);
        mStrategyMore.setOnClickListener(this);
        mStrategyTitleMore.setOnClickListener(this);
        mNewPlayerMore.setOnClickListener(this);
        mNewPlayerTitleMore.setOnClickListener(this);

        // Item listeners are set before the adapters, but both only take effect once rows exist,
        // after initList.
        setListItemClick();

        mOfficialListView.setAdapter(mOfficialAdapter);
        mStrategyListView.setAdapter(mStrategyAdapter);
        mNewPlayerListView.setAdapter(mNewPlayerAdapter);
        mPictureGridView.setAdapter(mPictureAdapter);
    }

    /**
     * view加载完成后获得高度
     */
    private void getViewsHeight() {
        // Each listener removes itself on the first global layout, so each height is read once;
        // until then it stays 0. The two list listeners stay until their list has rows, since an
        // empty list measures near 0 and fills later from the network.
        ViewTreeObserver observer1 = mSearchLayout.getViewTreeObserver();
        observer1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSearchLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mSearchLayoutHeight = mSearchLayout.getMeasuredHeight();
            }
        });

        ViewTreeObserver observer2 = mBannerView.getViewTreeObserver();
        observer2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mAdvertViewHeight = mBannerView.getMeasuredHeight();
            }
        });

        ViewTreeObserver observer3 = mOfficialContentTitle.getViewTreeObserver();
        observer3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mOfficialContentTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mOfficialLayoutHeight = mOfficialContentTitle.getMeasuredHeight();
            }
        });

        ViewTreeObserver observer4 = mOfficialListView.getViewTreeObserver();
        observer4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mOfficialListView.getCount() > 0) {
                    mOfficialListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The height is read again on each layout pass until the list has rows, so it
                // follows the list as initList fills it.
                mOfficialListHeight = mOfficialListView.getMeasuredHeight();
            }
        });

        ViewTreeObserver observer5 = mStrategyContentTitle.getViewTreeObserver();
        observer5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mStrategyContentTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mStrategyLayoutHeight = mStrategyContentTitle.getMeasuredHeight();
            }
        });

        ViewTreeObserver observer6 = mStrategyListView.getViewTreeObserver();
        observer6.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mStrategyListView.getCount() > 0) {
                    mStrategyListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                mStrategyListHeight = mStrategyListView.getMeasuredHeight();
            }
        });

        ViewTreeObserver observer7 = mNewPlayerContentTitle.getViewTreeObserver();
        observer7.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mNewPlayerContentTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mNewPlayerLayoutHeight = mNewPlayerContentTitle.getMeasuredHeight();
            }
        });
    }

    /**
     * 设置滚动监听
     */
    private void setScrollViewChangedEvent() {
        scrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Thresholds add up the measured heights from the top. With search 100 and banner
                // 300, any t below 400 hides all three sticky titles.
                if (t < mSearchLayoutHeight + mAdvertViewHeight) {
                    mOfficialTitle.setVisibility(View.GONE);
                    mStrategyTitle.setVisibility(View.GONE);
                    mNewPlayerTitle.setVisibility(View.GONE);
                } else if (t >= mSearchLayoutHeight + mAdvertViewHeight && t < mSearchLayoutHeight + mAdvertViewHeight + mOfficialLayoutHeight + mOfficialListHeight) {
                    mOfficialTitle.setVisibility(View.VISIBLE);
                    mStrategyTitle.setVisibility(View.GONE);
                    mNewPlayerTitle.setVisibility(View.GONE);
                } else if (t >= mSearchLayoutHeight + mAdvertViewHeight + mOfficialLayoutHeight + mOfficialListHeight &&
                        t < mSearchLayoutHeight + mAdvertViewHeight + mOfficialLayoutHeight + mOfficialListHeight + mStrategyLayoutHeight + mStrategyListHeight) {
                    mOfficialTitle.setVisibility(View.GONE);
                    mStrategyTitle.setVisibility(View.VISIBLE);
                    mNewPlayerTitle.setVisibility(View.GONE);
                } else if (t >= mSearchLayoutHeight + mAdvertViewHeight + mOfficialLayoutHeight + mOfficialListHeight + mStrategyLayoutHeight + mStrategyListHeight) {
                    mOfficialTitle.setVisibility(View.GONE);
                    mStrategyTitle.setVisibility(View.GONE);
                    mNewPlayerTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化内容控件
     */
    private void initContentView() {
        // These widgets live in the content layout added to the scroll view, so they are looked up
        // in mContentView rather than mView.
        mSearchLayout = (RelativeLayout) mContentView.findViewById(R.id.fragment_main_search_layout);
        mSearch = (ImageView) mContentView.findViewById(R.id.iv_search_icon);
        mSearchEdit = (EditText) mContentView.findViewById(R.id.et_search);
        mSearchCancel = (TextView) mContentView.findViewById(R.id.tv_search_cancel);
        mBannerView = (AdvertView) mContentView.findViewById(R.id.fragment_home_banner);

        mOfficialContentTitle = (LinearLayout) mContentView.findViewById(R.id.ll_official_content_title);
        mStrategyContentTitle = (LinearLayout) mContentView.findViewById(R.id.ll_strategy_content_title);
        mNewPlayerContentTitle = (LinearLayout) mContentView.findViewById(R.id.ll_newplayer_content_title);

        mOfficialListView = (ListView) mContentView.findViewById(R.id.fragment_home_official);
        mStrategyListView = (ListView) mContentView.findViewById(R.id.fragment_home_strategy);
        mNewPlayerListView = (ListView) mContentView.findViewById(R.id.fragment_home_newplayer);

        mPictureGridView = (GridView) mContentView.findViewById(R.id.fragment_home_grid);

        mOfficialMore = (TextView) mContentView.findViewById(R.id.tv_official_more);
        mStrategyMore = (TextView) mContentView.findViewById(R.id.tv_strategy_more);
        mNewPlayerMore = (TextView) mContentView.findViewById(R.id.tv_newplayer_more);
    }

    /**
     * 先展示本地缓存数据，再访问服务器获取最新数据
     */
    private void initData() {
        // The result is null when nothing is cached under MODELFILE. Otherwise the cached model is
        // shown at once, and the network answer replaces it later; both branches still make the
        // request.
        FragmentMainModel3 all = (FragmentMainModel3) CommandHelper.readObject(MODELFILE);
        if (all != null) {
            mAllList = all;
            initList();
            getData();
        } else {
            getData();
        }
    }

    /**
     * 搜索部分逻辑
     */
    private void SearchEvent() {
        mSearchEdit.setMaxWidth(20);
        // Focus decides the bar's two states. Losing focus also empties the text, so an unfinished
        // search is thrown away.
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchCancel.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mSearch, "translationX", -90);
                    animator.setDuration(200);
                    animator.start();
                    mSearchEdit.setPadding(-140, 4, 4, 4);
                    // getActivity() is used here without a check, so the fragment must still be
                    // attached when focus changes. The keyboard is toggled first and then asked to
                    // show for the edit text's window.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.showSoftInputFromInputMethod(mSearchEdit.getWindowToken(), 0);
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mSearch, "translationX", 8);
                    animator.setDuration(200);
                    animator.start();
                    mSearchEdit.setPadding(4, 4, 4, 4);
                    // Clearing here means every path that takes focus away, including the cancel
                    // button, leaves an empty field.
                    mSearchEdit.setText("");
                    mSearchCancel.setVisibility(View.GONE);
                }
            }
        });
        /**
         * 输入搜索内容，搜索完成，跳转到搜索结果界面
         */
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action opens the results screen. Returning false for
                // any other action lets the edit text handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(getActivity(), SearchDataActivity.class);
                    // The typed text, which may be empty, goes to the results screen under the
                    // name key.
                    intent.putExtra("name", mSearchEdit.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        /**
         * 点击搜索图标，搜索完成，跳转到搜索结果界面
         */
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the keyboard action, the icon starts a search whether or not any text was
                // typed.
                Intent intent = new Intent(getActivity(), SearchDataActivity.class);
                intent.putExtra("name", mSearchEdit.getText().toString());
                startActivity(intent);
            }
        });
        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving focus to the search layout takes it away from the edit text. That runs
                // the lost-focus branch above: the icon slides back, the padding resets, the text
                // clears and the cancel button hides.
                mSearchLayout.setFocusable(true);
                mSearchLayout.setFocusableInTouchMode(true);
                mSearchLayout.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // With focus already moved, the keyboard is then dismissed from the edit text's
                // window.
                imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            }
        });
    }

    private void setListItemClick() {
        mOfficialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        /**
         * 官方内容点击监听
         */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mAllList.getGfdata() directly. This matches the rows because
                // every assignment to mAllList is followed by initList, which fills mOfficialData
                // from that same list.
                Intent intent = new Intent(getActivity(), WebViewActivity2.class);
                intent.putExtra("type", mAllList.getGfdata().get(position).getType());
                intent.putExtra("post_id", mAllList.getGfdata().get(position).getPost_id());
                intent.putExtra("content", mAllList.getGfdata().get(position).getContent());
                intent.putExtra("title", mAllList.getGfdata().get(position).getTitle());
                intent.putExtra("create_time", mAllList.getGfdata().get(position).getCreate_time());
                intent.putExtra("view_count", mAllList.getGfdata().get(position).getView_count());
                getActivity().startActivity(intent);
            }
        });
        mStrategyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 攻略部分点击监听
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity2.class);
                // Same scheme as the official list, reading from getGldata(), which initList
                // copied into mStrategyData.
                intent.putExtra("type", mAllList.getGldata().get(position).getType());
                intent.putExtra("post_id", mAllList.getGldata().get(position).getPost_id());
                intent.putExtra("content", mAllList.getGldata().get(position).getContent());
                intent.putExtra("title", mAllList.getGldata().get(position).getTitle());
                intent.putExtra("create_time", mAllList.getGldata().get(position).getCreate_time());
                intent.putExtra("view_count", mAllList.getGldata().get(position).getView_count());
                getActivity().startActivity(intent);
            }
        });
        mNewPlayerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 新人搭档点击监听
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity2.class);
                // Same scheme again, reading from getXsdata(), which initList copied into
                // mNewPlayerData.
                intent.putExtra("type", mAllList.getXsdata().get(position).getType());
                intent.putExtra("post_id", mAllList.getXsdata().get(position).getPost_id());
                intent.putExtra("content", mAllList.getXsdata().get(position).getContent());
                intent.putExtra("title", mAllList.getXsdata().get(position).getTitle());
                intent.putExtra("create_time", mAllList.getXsdata().get(position).getCreate_time());
                intent.putExtra("view_count", mAllList.getXsdata().get(position).getView_count());
                getActivity().startActivity(intent);
            }
        });
        mPictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 图鉴点击监听
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity2.class);
                // Only type and post_id come from the picture item itself; content, title, time
                // and view count come from its nested post data.
                intent.putExtra("type", mAllList.getPicdata().get(position).getType());
                intent.putExtra("post_id", mAllList.getPicdata().get(position).getPost_id());
                intent.putExtra("content", mAllList.getPicdata().get(position).getPostData().getContent());
                intent.putExtra("title", mAllList.getPicdata().get(position).getPostData().getTitle());
                intent.putExtra("create_time", mAllList.getPicdata().get(position).getPostData().getCreate_time());
                intent.putExtra("view_count", mAllList.getPicdata().get(position).getPostData().getView_count());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 将服务器数据放入本地数据源并展示给用户
     */
    private void initList() {
        // Each of the four lists is cleared and refilled in place, so the list objects handed to
        // the adapters in init remain the ones they show.
        mBannerView.setAdvertList(mAllList.getBanner());
        mOfficialData.clear();
        mOfficialData.addAll(mAllList.getGfdata());
        mOfficialAdapter.notifyDataSetChanged();
        mStrategyData.clear();
        mStrategyData.addAll(mAllList.getGldata());
        mStrategyAdapter.notifyDataSetChanged();
        mNewPlayerData.clear();
        mNewPlayerData.addAll(mAllList.getXsdata());
        mNewPlayerAdapter.notifyDataSetChanged();
        mPictureData.clear();
        mPictureData.addAll(mAllList.getPicdata());
        // The grid is resized to one column per picture before its adapter is notified, so all
        // pictures sit in a single row.
        setGridView(mAllList.getPicdata().size());
        mPictureAdapter.notifyDataSetChanged();
        // Hiding both loading and error and closing the pull-down header makes this the common end
        // of every shown load, whether from the cache or from the network.
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        pullview.onPullDownRefreshComplete();
    }

    /**
     *  根据屏幕像素对图鉴子GradView进行宽单位适配
     * @param listSize
     */
    private void setGridView(int listSize) {
        int size = listSize;
        int length = 150;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each item reserves length plus 4 units, scaled by density. For example, 4 pictures at
        // density 2.0 give (int)(4 * 154 * 2.0) = 1232 px of width, with columns of (int)(150 *
        // 2.0) = 300 px.
        int gridviewWidth = (int) (size * (length + 4) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        mPictureGridView.setLayoutParams(params);
        mPictureGridView.setColumnWidth(itemWidth);
        mPictureGridView.setHorizontalSpacing(5);
        // NO_STRETCH keeps each column at itemWidth instead of spreading the columns over the
        // grid's width.
        mPictureGridView.setStretchMode(GridView.NO_STRETCH);
        mPictureGridView.setNumColumns(size);
    }

    /**
     * 访问服务器获得数据
     */
    private void getData() {
        // This fragment is passed as the callback, so the response comes back through its Succeed
        // or Failure.
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet("http://mobile.wiki-app.example/wiki/index/zsIndex?zhuanqu=fatego", this);
    }

    @Override
    /**
     * 接口返回正常数据时调用
     */
    public void Succeed(String result, String iden) {
        // The iden argument is not checked, so every result reaching this callback is parsed as
        // the home page model. An answer that lands after the fragment left its activity is
        // dropped, since showing it needs the activity.
        if (getActivity() == null) {
            return;
        }
        Gson gson = new Gson();
        FragmentMainModel3 model;
        try {
            model = gson.fromJson(result, FragmentMainModel3.class);
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as a gateway's error page, counts as a failed request,
            // so the data on screen is kept.
            Failure(new HttpException(e.getMessage(), e));
            return;
        }
        // Gson returns null for an empty body. In that case the current data is kept, the user is
        // only told it is already current, and the pull-down header is not closed here.
        if (model != null) {
            // The model is stored in mAllList and saved to the cache before it is shown, so the
            // next initData starts from this answer.
            mAllList = model;
            CommandHelper.saveObject(model, MODELFILE);
            initList();
        } else {
            Toast.makeText(getActivity(), "已经是最新数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    /**
     * 接口出现异常
     */
    public void Failure(HttpException exc) {
        // mAllList is non-null once a cached or downloaded model has been shown, so in that case
        // the content stays up and only the loading view goes. When nothing has been shown yet,
        // the error layout with its reload button appears.
        if (mAllList != null) {
            loading.setVisibility(View.GONE);
            error.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so a failed pull-down still closes the header.
        pullview.onPullDownRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // tv_official_more has no break: it hides the three sticky titles and then falls into the
        // next case, which opens newsFragment. The strategy and new-player more buttons only hide
        // the titles, and ids without a case leave the switch with no effect.
        switch (v.getId()) {
            case R.id.tv_official_more:
                mOfficialTitle.setVisibility(View.GONE);
                mStrategyTitle.setVisibility(View.GONE);
                mNewPlayerTitle.setVisibility(View.GONE);
            case R.id.tv_official_title_more:
                // Replaces the main frame's content with the single newsFragment instance held by
                // this fragment.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_frame, newsFragment).commit();
                break;
            case R.id.tv_strategy_more:
                mOfficialTitle.setVisibility(View.GONE);
                mStrategyTitle.setVisibility(View.GONE);
                mNewPlayerTitle.setVisibility(View.GONE);
                break;
            case R.id.tv_newplayer_more:
                mOfficialTitle.setVisibility(View.GONE);
                mStrategyTitle.setVisibility(View.GONE);
                mNewPlayerTitle.setVisibility(View.GONE);
                break;
            case R.id.tv_netword_error_refresh:
                // Retry from the error layout: the loading view comes back and the same request is
                // made again.
                loading.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                getData();
                break;
        }
    }

    @Override
    public void onClick(View view, int position) {
        Intent intent = new Intent(getActivity(), WebViewActivity2.class);
        // position indexes mAllList.getBanner(), the same list initList handed to the banner.
        // Every value here, type and post_id included, comes from the entry's post data.
        intent.putExtra("type", mAllList.getBanner().get(position).getPostData().getType());
        intent.putExtra("post_id", mAllList.getBanner().get(position).getPostData().getPost_id());
        intent.putExtra("content", mAllList.getBanner().get(position).getPostData().getContent());
        intent.putExtra("title", mAllList.getBanner().get(position).getPostData().getTitle());
        intent.putExtra("create_time", mAllList.getBanner().get(position).getPostData().getCreate_time());
        intent.putExtra("view_count", mAllList.getBanner().get(position).getPostData().getView_count());
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // A pull-down reruns the same request, and the header is closed later by initList or by
        // Failure.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Shows a toast only and loads nothing; pull-up loading was switched off in initView.
        Toast.makeText(getActivity(), "上拉加载", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with StatService.onPause below so the statistics service records the time spent on
        // this page.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
