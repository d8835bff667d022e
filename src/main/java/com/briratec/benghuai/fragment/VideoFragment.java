/*
 * Shows a paged list from the server's news list endpoint inside a pull-to-refresh scroll view,
 * and caches the first page on disk for the next start. init must run before initView, because
 * initView hands the list view the adapter that init creates. initData shows any cached page and
 * then calls getData, whose reply arrives in Succeed or Failure. The isRefresh and isMore flags
 * mark which kind of request is pending, so those callbacks know whether to replace or append rows
 * and which overlay to show; initList and Failure clear them. Tapping a row opens WebViewActivity2
 * with that row's fields.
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
import com.briratec.benghuai.httputils.MyHttpURL;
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

/**
 * 视频主页
 */
public class VideoFragment extends BaseFragment implements XUtilsInterface, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<MyScrollView> {
    /**
     * Inflated once and reused when the fragment's view is rebuilt, so the views found in initView
     * keep their state.
     */
    private View mView;
    private TextView mErrorText;
    private MyScrollView mScrollView;
    private LinearLayout mLoadingLayout;
    private RelativeLayout mErrorLayout;
    private PullToRefreshScrollView mPullView;
    private View mContentView;
    private MyListView mListView;
    private static final String MESSAGE_OK = "OK";
    private static final String MESSAGE_NO_DATA = "no data";
    /**
     * Set by onPullUpToRefresh; it tells Succeed to append the reply and Failure to give back the
     * page it advanced.
     */
    private boolean isMore = false;
    /**
     * Set by onPullDownToRefresh; it makes Failure show the error layout even when rows are
     * already on screen.
     */
    private boolean isRefresh = false;
    private static final String MODELFILE = "videoFragment";
    /**
     * Set from the cache or by a successful load more; while it is null, a failed first load shows
     * the error layout.
     */
    private FragmentListModel2 mAllData;
    private FragmentListAdapter2 listAdapter;
    private static final String Iden = "videoIden";
    /**
     * Sent as the type query parameter of every request.
     */
    private static String type = "Zhuanqu-bh3-2425";
    /**
     * The adapter's backing list, changed in place so notifyDataSetChanged picks up the new rows;
     * onItemClick reads rows from it by position.
     */
    private List<FragmentListModel2.DataBean.DataListBean> list;
    /**
     * These are static, so the page size and current page are shared by every instance; initData
     * and retry put pageIndex back to 1. Load more advances pageIndex before sending, and failure
     * or "no data" moves it back.
     */
    private static int pageSize = 9;
    private static int pageIndex = 1;
    /**
     * Nothing in this class clears it, so initData shows a cached page whenever one exists.
     */
    private boolean isFirst = true;
    /**
     * Passed to the adapter's constructor.
     */
    private boolean isVideo = true;

    @Override
    public View initLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_common_layout, null);
        }
        // A reused view is still attached to its old container, and Android throws if a view that
        // has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void init() {
        list = new ArrayList<>();
        listAdapter = new FragmentListAdapter2(getActivity(), list ,isVideo);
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
        // The content layout is added only when the scroll view is empty, so running initView
        // again on the reused view does not add a second copy; the else branch relies on
        // mContentView still holding the earlier one.
        if (mScrollView.getChildCount() <= 0) {
            mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_profession_content_layout, null);
            mScrollView.addView(mContentView);
            initContentView();
        } else {
            initContentView();
        }
        mScrollView.smoothScrollTo(0, 0);
    }

    private void initContentView() {
        mListView = (MyListView) mContentView.findViewById(R.id.fragment_profession_list);
        mListView.setAdapter(listAdapter);
    }

    @Override
    public void initListener() {
        mErrorText.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mPullView.setPullRefreshEnabled(true);
        mPullView.setPullLoadEnabled(true);
        mPullView.setOnRefreshListener(this);
    }


    @Override
    public void initData() {
        // A cached page, if present, is shown at once; page 1 is fetched in every case.
        pageIndex = 1;
        // readObject gives null when nothing is cached; li then stays null and only the network
        // request runs.
        FragmentListModel2 model = (FragmentListModel2) CommandHelper.readObject(MODELFILE);
        List<FragmentListModel2.DataBean.DataListBean> li = null;
        if (model != null) {
            mAllData = model;
            li = mAllData.getData().getDataList();
        }
        // For example, with a cached page of 9 rows those 9 show at once, and the page 1 reply
        // then replaces them in Succeed.
        if (isFirst && li != null) {
            list.clear();
            list.addAll(li);
            initList();
            getData();
        } else {
            getData();
        }
    }

    /**
     * Called after list has been filled. It hides both overlays, stops both pull indicators and
     * clears the flags, so the next reply is handled as a plain load.
     */
    private void initList() {
        listAdapter.notifyDataSetChanged();
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mPullView.onPullDownRefreshComplete();
        mPullView.onPullUpRefreshComplete();
        isRefresh = false;
        isMore = false;
    }


    private void getData() {
        // With pageSize 9 and pageIndex 2 the query ends pageSize=9&pageIndex=2, which asks for
        // rows 10 to 18.
        String url = String.format(MyHttpURL.BH_URL, type, pageSize, pageIndex);
        // The Iden tag comes back with the reply in Succeed.
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, this, Iden);

    }

    /**
     * 数据请求成功回调
     */
    @Override
    public void Succeed(String result, String iden) {
        Gson gson = new Gson();
        FragmentListModel2 model;
        try {
            // Gson returns null for empty input, which falls through to Failure below.
            model = gson.fromJson(result, FragmentListModel2.class);
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as a gateway's error page, counts as a failed request.
            Failure(null);
            return;
        }
        if (model != null && model.getMsg().equals(MESSAGE_OK)) {
            // A load more appends the next page's rows after the ones already shown; mAllData then
            // holds only that latest page.
            if (isMore) {
                mAllData = model;
                list.addAll(model.getData().getDataList());
            } else {
                // A first load, a retry or a pull-down replaces every row with page 1.
                list.clear();
                list.addAll(model.getData().getDataList());
            }
            initList();
            // Only the first page is cached, the first screen a later start shows.
            if (pageIndex == 1) {
                CommandHelper.saveObject(model, MODELFILE);
            }

        } else {
            // On "no data" the list is left unchanged. Only a load more shows a toast, stops the
            // indicators and moves pageIndex back; any other reply counts as a failed request.
            if (model != null && model.getMsg().equals(MESSAGE_NO_DATA)) {
                if (isMore) {
                    pageIndex--;
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    mPullView.onPullDownRefreshComplete();
                    mPullView.onPullUpRefreshComplete();
                } else {
                    Failure(null);
                }
            } else {
                Failure(null);
            }
        }
    }

    /**
     * 数据请求异常情况
     */
    @Override
    public void Failure(HttpException exception) {
        // A failed pull, or a failed first load without a cache, shows the error layout. A failed
        // first load with cached data hides both overlays so the cached list stays visible. A
        // failed load more gives its page back.
        if (isMore) {
            // For example, a pull-up that moved pageIndex from 2 to 3 and then failed puts it back
            // to 2, so the next pull-up asks for page 3 again.
            pageIndex--;
        }
        if (isRefresh || isMore || mAllData == null) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            if (!isRefresh && !isMore && mAllData != null) {
                mLoadingLayout.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
            }
        }
        // Clearing both flags here, as initList does on success, keeps a later reply from being
        // handled as a load more or a pull-down.
        isMore = false;
        isRefresh = false;
        mPullView.onPullDownRefreshComplete();
        mPullView.onPullUpRefreshComplete();
    }



    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_netword_error_refresh:
                // The loading layout stays up until Succeed or Failure hides it.
                mLoadingLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                pageIndex = 1;
                getData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly, so the adapter's rows must match list one for one.
        Intent intent = new Intent(getActivity(), WebViewActivity2.class);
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
        // A pull-down always starts again at page 1; on success it replaces the list and rewrites
        // the cache.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        isRefresh = false;
        isMore = true;
        // Each pull-up asks for the page after the last one loaded, for example page 2 after the
        // first load.
        pageIndex++;
        getData();
    }
}
