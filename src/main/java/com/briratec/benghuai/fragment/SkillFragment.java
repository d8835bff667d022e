/*
 * Shows a paged list of entries fetched as JSON over HTTP. Pulling down reloads the first page,
 * and pulling up appends the next one. initData first shows the page saved under MODELFILE by an
 * earlier load, then still requests page 1 so the list is brought up to date. The gesture handlers
 * set isRefresh or isMore and the page number before calling getData. Succeed and Failure read
 * those flags to choose between appending, replacing or showing the error layout, and then clear
 * them. Tapping an entry opens WebViewActivity2 with that entry's fields as extras.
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

/**
 * As the pull listener it receives both gestures from mPullView, and as XUtilsInterface it
 * receives each reply through Succeed or Failure.
 */
public class SkillFragment extends BaseFragment implements XUtilsInterface, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<MyScrollView> {

    /**
     * Passed as the tag of every request; Succeed gets it back as iden but does not check it.
     */
    private static final String Iden="skillIden";
    /**
     * The same key is used by readObject in initData and by saveObject in Succeed, so the saved
     * page is the one a later start reads.
     */
    private static final String MODELFILE="skillFragment";

    private View mView;
    private LinearLayout mLoadingLayout;
    private RelativeLayout mErrorLayout;
    private TextView mErrorText;
    private PullToRefreshScrollView mPullView;
    private MyScrollView mScrollView;
    private View mContentView;
    private MyListView mListView;

    /**
     * Backing list of listAdapter; it is changed in place and followed by notifyDataSetChanged, so
     * it must stay the same object after init.
     */
    private List<FragmentListModel2.DataBean.DataListBean> list;
    private FragmentListAdapter2 listAdapter;
    /**
     * Set from the cache in initData and from pull-up replies; Failure only checks whether it is
     * null to know if there is data on screen.
     */
    private FragmentListModel2 mAllData;

    /**
     * These are static, so every instance shares them and they outlive the fragment. initData()
     * puts pageIndex back to 1 for a recreated fragment.
     */
    private static String type="Zhuanqu-bh3-2128";
    private static int pageSize=9;
    private static int pageIndex=1;
    private static final String MESSAGE_OK = "OK";
    private static final String MESSAGE_NO_DATA = "no data";

    private boolean isMore=false;
    private boolean isRefresh=false;
    /**
     * Stays true in this class, so initData shows the cached page whenever one exists.
     */
    private boolean isFirst=true;

    @Override
    public View initLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept on the instance and reused when the fragment's view is created
        // again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_common_layout, null);
        }

        // A reused view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void init() {

        // listAdapter must exist before initView calls setAdapter, so this has to run first.
        list = new ArrayList<FragmentListModel2.DataBean.DataListBean>();
        listAdapter = new FragmentListAdapter2(getActivity(), list);

    }

    @Override
    public void initView() {
        mLoadingLayout = (LinearLayout) mView.findViewById(R.id.fragment_news_loading);
        mErrorLayout = (RelativeLayout) mView.findViewById(R.id.fragment_news_error);
        mErrorText = (TextView) mView.findViewById(R.id.tv_netword_error_refresh);
        mPullView = (PullToRefreshScrollView) mView.findViewById(R.id.fragment_home_refresh);

        mScrollView=mPullView.getRefreshableView();
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setFadingEdgeLength(0);

        // When mView is reused, the scroll view already holds the content from the first pass, so
        // content is inflated and added only once; both branches then look up the list view again.
        if (mScrollView.getChildCount() <= 0) {
            mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_skill_content_layout, null);
            mScrollView.addView(mContentView);

            initContentView();
        } else {
            initContentView();
        }

        // Returns to the top each time the views are set up.
        mScrollView.smoothScrollTo(0, 0);

    }

    private void initContentView() {
        mListView= (MyListView) mContentView.findViewById(R.id.fragment_skill_list);
        mListView.setAdapter(listAdapter);
    }

    @Override
    public void initListener() {
        mErrorText.setOnClickListener(this);
        // Both gestures are enabled here, and setOnRefreshListener routes them to
        // onPullDownToRefresh and onPullUpToRefresh.
        mPullView.setPullRefreshEnabled(true);
        mListView.setOnItemClickListener(this);
        mPullView.setPullLoadEnabled(true);
        mPullView.setOnRefreshListener(this);
    }

    @Override
    public void initData() {

        // pageIndex is static, so a page number left by another instance or an earlier pull-up is
        // reset here.
        pageIndex=1;
        FragmentListModel2 model= (FragmentListModel2) CommandHelper.readObject(MODELFILE);

        List<FragmentListModel2.DataBean.DataListBean> cachedList=null;

        // A null result means nothing was saved, and the list stays empty until the reply.
        if(model!=null){
            mAllData=model;
            cachedList=mAllData.getData().getDataList();
        }

        // Both flags are false here, so the reply to this getData replaces the cached entries
        // rather than appending to them.
        if(isFirst&&cachedList!=null){
            list.clear();
            list.addAll(cachedList);
            initList();

            getData();
        }else {
            getData();
        }

    }

    /**
     * Ends whatever gesture was running: the adapter redraws, both layouts hide, both indicators
     * close and both flags are cleared.
     */
    private void initList() {
        listAdapter.notifyDataSetChanged();
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);

        mPullView.onPullDownRefreshComplete();
        mPullView.onPullUpRefreshComplete();

        isRefresh=false;
        isMore=false;
    }

    private void getData() {
        // With pageIndex 2 the query reads ?type=Zhuanqu-bh3-2128&pageSize=9&pageIndex=2.
        String url=String.format("http://mobile.app.example/news/list_201?type=%s&pageSize=%d&pageIndex=%d",type,pageSize,pageIndex);

        // The reply comes back to this object through Succeed or Failure.
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url,this,Iden);
    }

    @Override
    public void Succeed(String result, String iden) {

        Gson gson=new Gson();
        FragmentListModel2 allData;
        try {
            allData=gson.fromJson(result, FragmentListModel2.class);
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as a gateway's error page, counts as a failed request.
            Failure(null);
            return;
        }

        // On an OK reply, a pull-up adds the new page after the current entries, and anything else
        // replaces the list with this page.
        if(allData!=null&&allData.getMsg().equals(MESSAGE_OK)){

            if(isMore){
                mAllData=allData;
                list.addAll(allData.getData().getDataList());
            }else {
                list.clear();
                list.addAll(allData.getData().getDataList());
            }

            initList();

            // Only the first page is written, as the first screen a later start shows.
            if(pageIndex==1){
                CommandHelper.saveObject(allData,MODELFILE);
            }
        }else if(allData!=null&&allData.getMsg().equals(MESSAGE_NO_DATA)){
            // Only a pull-up shows the toast and closes the indicators; the next one asks for the
            // same page again. Any other reply counts as a failed request.
            if(isMore){
                // Example: a pull-up from page 2 asked for page 3, got no data, and moves back to
                // 2.
                pageIndex--;
                Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                mPullView.onPullDownRefreshComplete();
                mPullView.onPullUpRefreshComplete();
            }else {
                Failure(null);
            }
        }else {
            Failure(null);
        }

    }

    @Override
    public void Failure(HttpException exc) {
        // A failure during a pull gesture, or with no cached data, shows the error layout.
        // Otherwise, both layouts are hidden. A failed pull-up gives its page back.
        if(isMore){
            pageIndex--;
        }
        if(isRefresh||isMore||mAllData==null){
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }else {
            // Here both flags are false and mAllData is non-null, so the entries already on screen
            // stay visible and only the loading layout is hidden.
            if(!isRefresh||!isMore){
                if(mAllData!=null){
                    mLoadingLayout.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.GONE);
                }

            }

        }

        // Cleared so the next reply is not read as part of a gesture that has already ended.
        isMore=false;
        isRefresh=false;

        mPullView.onPullDownRefreshComplete();
        mPullView.onPullUpRefreshComplete();
    }

    @Override
    public void processClick(View v) {
        // The error text gets this fragment as its click listener in initListener.
        switch (v.getId()) {
            case R.id.tv_netword_error_refresh:
                mLoadingLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                // The retry asks for the first page again.
                pageIndex=1;
                getData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getActivity(), WebViewActivity2.class);

        // position indexes list directly because list is the adapter's data, in the same order as
        // the rows.
        intent.putExtra("type",list.get(position).getType());
        intent.putExtra("post_id",list.get(position).getPost_id());
        intent.putExtra("content",list.get(position).getContent());
        intent.putExtra("title",list.get(position).getTitle());
        intent.putExtra("create_time",list.get(position).getCreate_time());
        intent.putExtra("view_count",list.get(position).getView_count());

        getActivity().startActivity(intent);

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // isRefresh marks the request as a pull-down, so a failure shows the error layout and a
        // success replaces the list with page 1.
        isRefresh=true;
        isMore=false;
        pageIndex=1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        isRefresh=false;
        isMore=true;

        // Advanced before the request; Failure and a "no data" reply move it back.
        pageIndex++;
        getData();
    }


}
