/*
 * Shows a pull-to-refresh news screen with a banner, a paged list and a search box. onCreate
 * builds the list and its adapter, and onActivityCreated then finds the views, wires the listeners
 * and loads data: a cached first page is shown at once and page 1 is always requested through
 * MyHttpXUtitls, whose answer comes back in Succeed or Failure. Pull-down and the error text reset
 * pageIndex to 1 and pull-up moves it forward, while the isRefresh and isMore flags tell the
 * callbacks whether to replace or append the rows and which layout to show; initList and Failure
 * clear both flags. Tapping a row or a banner opens WebViewActivity2 with that post's fields, and
 * the search icon or the keyboard's search action opens SearchDataActivity with the typed text.
 */
package com.briratec.benghuai.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.SearchDataActivity;
import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.adapter.OfficialAdapter;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.FragmentMainModel3;
import com.briratec.benghuai.utils.CommandHelper;
import com.briratec.benghuai.view.AdvertView;
import com.briratec.benghuai.view.MyListView;
import com.briratec.benghuai.view.MyScrollView;
import com.briratec.benghuai.view.hunk.PullToRefreshBase;
import com.briratec.benghuai.view.hunk.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯页面： 有搜索功能
 */
public class InformationFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<MyScrollView>,
        AdvertView.OnAdvertItemClickListener, XUtilsInterface {


    /**
     * Root view, inflated once per instance and reused when onCreateView runs again; every view
     * lookup starts from it.
     */
    private View mView;

    private PullToRefreshScrollView mPullView;

    private RelativeLayout mSearchLayout;  //搜索布局
    private ImageView mSearch;
    private EditText mSearchEdit;
    private TextView mSearchCancel;   //搜索取消按钮

    private MyScrollView mScrollView;

    private View mContentView;
    private AdvertView mAdvertView;

    private MyListView mListView;

    private LinearLayout mLoadingLayout;
    private RelativeLayout mErrorLayout;
    private TextView mErrorText;

    private OfficialAdapter mInformationAdapter;
    /**
     * Backing list of the adapter. It is filled and cleared in place and never replaced, so the
     * adapter built in init keeps seeing the current rows after notifyDataSetChanged.
     */
    private List<FragmentMainModel3.GfdataBean> mInformationData;

    private static final String MODELFILE = "informationFragment";

    private static final String MESSAGE_OK = "OK";
    private static final String MESSAGE_NO_DATA = "no data";   //没有更多数据

    /**
     * Static, so the page counter is shared by every instance of this class for the life of the
     * process; initData puts it back to 1, so each first request asks for the first page.
     */
    private static String zhuanqu = "bh3";
    private static int pageSize = 10;
    private static int pageIndex = 1;

    /**
     * Set by a pull-up until its response ends; it tells Succeed to append and Failure to give the
     * page back.
     */
    private boolean isMore = false;
    /**
     * Set by a pull-down until its response ends; it makes a failure show the error layout even
     * when cached rows are on screen.
     */
    private boolean isRefresh = false;
    private boolean isFirst = true;

    /**
     * Last model shown, taken from the cache or the latest successful response; its banner list
     * feeds the advert view and banner clicks index into it, and null means nothing has been shown
     * yet.
     */
    private FragmentMainModel3 mAllList;

    /**
     * Passed with every request and handed back as the iden argument of Succeed.
     */
    private static final String Iden = "informationIden";


    //给出Fragment的创建好的视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only the first time, so a fragment whose view is built again keeps the same
        // widgets and the content already added to its scroll view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_common_layout, null);
        }
        // A reused view may still hang from the container of the previous pass, and a view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    //创建Fragment时的回调
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the list and adapter before any view exists, so initView can attach the adapter.
        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because the cached path of initData calls initList,
        // which touches the advert view, the adapter and the layouts found here.
        initView();
        initData();
    }

    private void init() {
        mInformationData = new ArrayList<>();
        mInformationAdapter = new OfficialAdapter(getActivity(), mInformationData);

    }

    private void initView() {
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.fragment_news_loading);
        mErrorLayout = (RelativeLayout) mView.findViewById(R.id.fragment_news_error);
        mErrorText = (TextView) mView.findViewById(R.id.tv_netword_error_refresh);

        mPullView = (PullToRefreshScrollView) mView.findViewById(R.id.fragment_home_refresh);
        mScrollView = mPullView.getRefreshableView();
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setFadingEdgeLength(0);

        // On a first build the scroll view is empty and receives the content layout; when mView
        // was reused it already holds that content, so only the lookups are done again.
        if (mScrollView.getChildCount() <= 0) {
            mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_information_content_layout, null);
            mScrollView.addView(mContentView);
            initContentView();

        } else {
            initContentView();
        }
        SearchEvent();
        initListener();

        // The adapter reads mInformationData, which initData fills right after this.
        mListView.setAdapter(mInformationAdapter);


    }

    private void initListener() {

        // Pull-down leads to onPullDownToRefresh and pull-up to onPullUpToRefresh.
        mPullView.setPullLoadEnabled(true);
        mPullView.setPullRefreshEnabled(true);
        mPullView.setOnRefreshListener(this);
        mErrorText.setOnClickListener(this);
        mAdvertView.setOnAdvertItemClickListener(this);


        //ListView的条目点击事件

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mInformationData directly, the same list the adapter draws.
                Intent intent1 = new Intent(getActivity(), WebViewActivity2.class);
                intent1.putExtra("type", mInformationData.get(position).getType());
                intent1.putExtra("post_id", mInformationData.get(position).getPost_id());
                intent1.putExtra("content", mInformationData.get(position).getContent());
                intent1.putExtra("title", mInformationData.get(position).getTitle());
                intent1.putExtra("create_time", mInformationData.get(position).getCreate_time());
                intent1.putExtra("view_count", mInformationData.get(position).getView_count());

                getActivity().startActivity(intent1);
            }
        });
    }

    private void initContentView() {

        mSearchLayout = (RelativeLayout) mContentView.findViewById(R.id.fragment_main_search_layout);
        mSearch = (ImageView) mContentView.findViewById(R.id.iv_search_icon);
        mSearchEdit = (EditText) mContentView.findViewById(R.id.et_search);
        mSearchCancel = (TextView) mContentView.findViewById(R.id.tv_search_cancel);

        mAdvertView = (AdvertView) mContentView.findViewById(R.id.fragment_information_banner);
        mListView = (MyListView) mContentView.findViewById(R.id.fragment_information_list);

    }

    private void SearchEvent() {
        mSearchEdit.setMaxWidth(20);
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the cancel text appears, the icon slides 90 pixels left over
                // 200 ms, the negative left padding moves the text start with it, and the soft
                // keyboard is toggled for the edit text.
                if (hasFocus) {
                    mSearchCancel.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mSearch, "translationX", -90f);
                    animator.setDuration(200);
                    animator.start();
                    mSearchEdit.setPadding(-140, 4, 4, 4);


                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.showSoftInputFromInputMethod(mSearchEdit.getWindowToken(), 0);

                } else {
                    // Losing focus undoes that: the icon goes to an 8 pixel offset, padding
                    // returns to 4 on every side, the typed text is cleared and the cancel text is
                    // hidden.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mSearch, "translationX", 8f);
                    animator.setDuration(200);
                    animator.start();
                    mSearchEdit.setPadding(4, 4, 4, 4);
                    mSearchEdit.setText("");
                    mSearchCancel.setVisibility(View.GONE);

                }

            }
        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search and is consumed by returning
                // true; any other action returns false so its default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(getActivity(), SearchDataActivity.class);
                    intent.putExtra("name", mSearchEdit.getText().toString());
                    startActivity(intent);

                    return true;
                }

                return false;
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends whatever is typed, which may be empty.
                Intent intent = new Intent(getActivity(), SearchDataActivity.class);
                intent.putExtra("name", mSearchEdit.getText().toString());
                startActivity(intent);
            }
        });

        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving focus to the enclosing layout makes the edit text lose focus, which runs
                // the reset branch of the focus listener; the layout is made focusable first,
                // since requestFocus does nothing on a view that cannot take focus.
                mSearchLayout.setFocusable(true);
                mSearchLayout.setFocusableInTouchMode(true);
                mSearchLayout.requestFocus();


                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
            }
        });
    }

    /**
     * Shows the cached response at once if one exists, then always requests page 1 from the
     * network; the response replaces the shown list unless a pull-up is pending.
     */
    private void initData() {
        // pageIndex is static and may still hold a later page from an earlier pull-up or instance,
        // so it is reset before any request.
        pageIndex = 1;
        // The same file that Succeed writes with CommandHelper.saveObject; when nothing comes
        // back, list stays null and only the network request runs.
        FragmentMainModel3 allData = (FragmentMainModel3) CommandHelper.readObject(MODELFILE);
        List<FragmentMainModel3.GfdataBean> list = null;
        if (allData != null) {
            mAllList = allData;
            list = mAllList.getGfdata();

        }

        // With cached rows, they are shown and the loading and error layouts hidden before page 1
        // is requested again; the response then replaces them.
        if (isFirst && list != null) {
            mInformationData.clear();
            mInformationData.addAll(list);
            initList();
            getData();
        } else {
            getData();
        }


    }

    private void initList() {

        // Reads mAllList, so callers set it before calling; the adapter is refreshed from
        // mInformationData, which callers have already filled.
        mAdvertView.setAdvertList(mAllList.getBanner());
        mInformationAdapter.notifyDataSetChanged();
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        // Both indicators are ended because the caller may be finishing either a pull-down or a
        // pull-up.
        mPullView.onPullDownRefreshComplete();
        mPullView.onPullUpRefreshComplete();
        isRefresh = false;
        isMore = false;

    }

    private void getData() {

        String method = "http://api.wiki.example/wiki/index/zsIndex?zhuanqu=%s&pageSize=%d&pageIndex=%d";

        // For example, with zhuanqu "bh3", pageSize 10 and pageIndex 2 the query ends in
        // zhuanqu=bh3&pageSize=10&pageIndex=2.
        String url = String.format(method, zhuanqu, pageSize, pageIndex);

        // Asynchronous: the answer arrives later in Succeed or Failure, with this fragment as the
        // callback.
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, this, Iden);

    }

    @Override
    public void Succeed(final String result, String iden) {
        Gson gson = new Gson();
        // Gson returns null for empty input; with no model the list is left as it was, and unless
        // a pull-up is pending it is handled as a failed request.
        FragmentMainModel3 model;
        try {
            model = gson.fromJson(result, FragmentMainModel3.class);
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as a gateway's error page, counts as a failed request.
            Failure(null);
            return;
        }
        if (model != null) {
            // Replaced on every success, so banner clicks use the banners of the latest page
            // received.
            mAllList = model;
            if (isMore) {
                // A pull-up appends the page under the rows already shown; a pull-down, a retry or
                // the initial load replaces them. For example, after page 1 with 10 rows, a
                // pull-up sets pageIndex to 2 and a good response grows the list to 20 rows.
                mInformationData.addAll(model.getGfdata());
            } else {
                mInformationData.clear();
                mInformationData.addAll(model.getGfdata());

            }
            initList();
            // Only the first page is cached, as the first screen a later start shows.
            if (pageIndex == 1) {
                CommandHelper.saveObject(model, MODELFILE);
            }

        } else if (isMore) {
            // No such page: the next pull-up asks for it again.
            pageIndex--;
            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
            mPullView.onPullDownRefreshComplete();
            mPullView.onPullUpRefreshComplete();
        } else {
            Failure(null);
        }
    }

    @Override
    public void Failure(HttpException exception) {
        // A failed pull, or a failed initial load with no cache, shows the error layout over the
        // content. On the initial load with cached data both layouts are hidden so the cached list
        // stays in view. A failed pull-up gives its page back, so the next one asks for it again.
        if (isMore) {
            pageIndex--;
        }
        if (isRefresh || isMore || mAllList == null) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);

        } else if (!isRefresh && !isMore && mAllList != null) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
        }

        isMore = false;
        isRefresh = false;
        mPullView.onPullDownRefreshComplete();
        mPullView.onPullUpRefreshComplete();
    }

    //控件点击事件

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Failure has cleared both flags, so a successful retry replaces the list with page 1
            // instead of appending.
            case R.id.tv_netword_error_refresh:
                mLoadingLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                pageIndex = 1;
                getData();
                break;

            default:
                break;
        }
    }


    //轮播图点击事件
    @Override
    public void onClick(View view, int position) {

        // The position indexes the banner list of mAllList, the same list initList handed to the
        // advert view, so both come from the same model.
        Intent intent = new Intent(getActivity(), WebViewActivity2.class);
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
        // A pull-down always restarts from page 1, so its response replaces the list instead of
        // appending to it.
        isRefresh = true;
        isMore = false;
        pageIndex = 1;
        getData();


    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        isRefresh = false;
        isMore = true;
        // Advances the shared page counter before requesting, for example from 1 to 2; Failure and
        // the empty-response branch of Succeed step it back to 1.
        pageIndex++;
        getData();

    }

    //百度统计
    @Override
    public void onResume() {
        super.onResume();
        // Reports this page as shown to the Baidu statistics service; onPause reports it hidden,
        // so the two calls stay paired.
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
