/*
 * Shows a pull-to-refresh, paged list of posts for one fixed type, loaded through MyHttpXUtitls
 * and cached to a file. It fills the hooks of BaseFragment: init builds the list and adapter,
 * initLayoutView returns the reused root view, initView finds the views and attaches the adapter,
 * initListener wires clicks and pulls, and initData shows any cached first page before requesting
 * page 1. Answers reach Succeed or Failure, where the isMore and isRefresh flags set by the pull
 * callbacks choose between appending, replacing and showing the error layout. Tapping a row opens
 * WebViewActivity2 with that post's fields.
 */
package com.briratec.benghuai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.adapter.FragmentListAdapter2;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.FragmentListModel2;
import com.briratec.benghuai.utils.CommandHelper;
import com.briratec.benghuai.view.MyListView;
import com.briratec.benghuai.view.MyScrollView;
import com.briratec.benghuai.view.hunk.PullToRefreshBase;
import com.briratec.benghuai.view.hunk.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class IntegrateFragment extends BaseFragment implements XUtilsInterface, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<MyScrollView> {

    /**
     * Root view, inflated once per instance and returned again on later view builds.
     */
    private View mView;

    private PullToRefreshScrollView mPullView;
    private MyScrollView mScrollView;

    private View mContentView;
    private MyListView mListView;

    private LinearLayout mLoadingLayout;
    private RelativeLayout mErrorLayout;
    private TextView mErrorText;  //加载失败的提示文字

    private FragmentListAdapter2 listAdapter;
    /**
     * Backing list of the adapter, changed only in place so the adapter built in init keeps
     * reading it.
     */
    private List<FragmentListModel2.DataBean.DataListBean> list;

    private static final String MODELFILE = "integrateFragment";

    private static final String MESSAGE_OK = "OK";
    private static final String MESSAGE_NO_DATA = "no data"; //没获取到数据

    private static final String Iden = "integrateIden";

    /**
     * Static, so the page counter is shared by all instances; initData puts it back to 1, so a new
     * instance starts from the first page.
     */
    private static String type = "Zhuanqu-bh3-2129";
    private static int pageSize = 9;
    private static int pageIndex = 1;

    /**
     * Set during a pull-up: Succeed appends and Failure gives the page back.
     */
    private boolean isMore = false;
    /**
     * Set during a pull-down: a failure then shows the error layout even over cached rows.
     */
    private boolean isRefresh = false;
    private boolean isFirst = true;

    /**
     * Model from the cache or from a pull-up's response; Failure treats null as nothing shown yet.
     */
    private FragmentListModel2 mAllData;

    @Override
    public View initLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_common_layout, null);
        }

        // A reused view must be detached from its former container before it is returned, as a
        // view can have only one parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;

    }

    @Override
    public void init() {
        list = new ArrayList<>();
        listAdapter = new FragmentListAdapter2(getActivity(), list);
    }


    @Override
    public void initView() {
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.fragment_news_loading);
        mErrorLayout = (RelativeLayout) mView.findViewById(R.id.fragment_news_error);
        mErrorText = (TextView) mView.findViewById(R.id.tv_netword_error_refresh);


        mPullView = (PullToRefreshScrollView) mView.findViewById(R.id.fragment_home_refresh);
        mScrollView = mPullView.getRefreshableView();
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setFadingEdgeLength(0);

        // An empty scroll view receives the content layout; a reused one already holds it, so only
        // the list lookup is repeated.
        if (mScrollView.getChildCount() <= 0) {

            mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_integrate_content_layout, null);

            mScrollView.addView(mContentView);

            initContentView();
        } else {

            initContentView();
        }

        // Brings the scroll view back to the top after the view is built.
        mScrollView.smoothScrollTo(0, 0);
    }

    private void initContentView() {

        mListView = (MyListView) mContentView.findViewById(R.id.fragment_integrate_list);

        // The adapter comes from init, so init must have run before this.
        mListView.setAdapter(listAdapter);
    }

    @Override
    public void initListener() {
        // Uses mErrorText, mListView and mPullView, so it depends on initView having found them;
        // processClick handles the error text's id.
        mErrorText.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mPullView.setPullRefreshEnabled(true);
        mPullView.setPullLoadEnabled(true);
        mPullView.setOnRefreshListener(this);

    }

    @Override
    public void initData() {

        // pageIndex is static and may still hold a later page, so it is reset before any request.
        pageIndex = 1;
        FragmentListModel2 allData = (FragmentListModel2) CommandHelper.readObject(MODELFILE);
        List<FragmentListModel2.DataBean.DataListBean> lists = null;
        if (allData != null) {
            mAllData = allData;
            // The rows sit in the nested data object of the cached model.
            lists = mAllData.getData().getDataList();

        }

        // Cached rows are shown and both layouts hidden before page 1 is requested again; without
        // a cache only the request runs.
        if (isFirst && lists != null) {
            list.clear();
            list.addAll(lists);
            initList();
            getData();
        } else {
            getData();
        }


    }

    private void initList() {
        // Called after the list has changed, so the adapter redraws it; ending both indicators
        // covers a pull-down as well as a pull-up.
        listAdapter.notifyDataSetChanged();

        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mPullView.onPullDownRefreshComplete();
        mPullView.onPullUpRefreshComplete();

        isRefresh = false;
        isMore = false;

    }

    private void getData() {
        String method = "http://api.wiki.example/news/list_201?type=%s&pageSize=%d&pageIndex=%d";

        // With type "Zhuanqu-bh3-2129", pageSize 9 and pageIndex 3 the query ends in
        // type=Zhuanqu-bh3-2129&pageSize=9&pageIndex=3.
        String url = String.format(method, type, pageSize, pageIndex);

        // Asynchronous; the answer comes back in Succeed or Failure.
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, this, Iden);

    }

    @Override
    public void Succeed(final String result, String iden) {
        Gson gson = new Gson();
        FragmentListModel2 model;
        try {
            model = gson.fromJson(result, FragmentListModel2.class);
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as a gateway's error page, counts as a failed request.
            Failure(null);
            return;
        }
        // Any other msg, or an empty body, leaves the list untouched and is handled as a failed
        // request; only "no data" during a pull-up ends the indicators and shows a toast.
        if (model != null && model.getMsg().equals(MESSAGE_OK)) {
            if (isMore) {
                mAllData = model;
                // A pull-up appends: 9 rows from page 1 plus 9 from page 2 give 18. Other requests
                // replace the rows.
                list.addAll(model.getData().getDataList());
            } else {
                list.clear();
                list.addAll(model.getData().getDataList());

            }

            initList();

            // The cache holds only the first page, the first screen a later start shows.
            if (pageIndex == 1) {
                CommandHelper.saveObject(model, MODELFILE);
            }

        } else if (model != null && model.getMsg().equals(MESSAGE_NO_DATA) && isMore) {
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
        // A failed pull, or an initial load with no cached data, shows the error layout; an initial
        // load with cached data hides both layouts. A failed pull-up gives its page back.
        if (isMore) {
            pageIndex--;
        }
        if (isRefresh || isMore || mAllData == null) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);

        } else if (!isRefresh && !isMore && mAllData != null) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
        }

        isMore = false;
        isRefresh = false;

        mPullView.onPullDownRefreshComplete();
        mPullView.onPullUpRefreshComplete();

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            // Failure has cleared both flags, so a successful retry replaces the list with page 1
            // instead of appending.
            case R.id.tv_netword_error_refresh:
                mLoadingLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                pageIndex = 1;
                getData();
                break;


        }
    }

    //栏目条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), WebViewActivity2.class);
        // The position indexes list, the same list the adapter shows.
        intent.putExtra("type", list.get(position).getType());
        intent.putExtra("post_id", list.get(position).getPost_id());
        intent.putExtra("content", list.get(position).getContent());
        intent.putExtra("title", list.get(position).getTitle());
        intent.putExtra("create_time", list.get(position).getCreate_time());
        intent.putExtra("view_count", list.get(position).getView_count());
        getActivity().startActivity(intent);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

        isRefresh = true;
        isMore = false;
        // A pull-down restarts from page 1, so its response replaces the list.
        pageIndex = 1;
        getData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

        isRefresh = false;
        isMore = true;
        // Moves to the next page before requesting, for example from 1 to 2; a failure or a "no
        // data" answer steps it back to 1.
        pageIndex++;
        getData();

    }

}
