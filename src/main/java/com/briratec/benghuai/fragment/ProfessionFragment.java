/*
 * Shows a paged list of items of one fixed type fetched over HTTP, with pull-down refresh, pull-up
 * load-more and a retry link on the error layout. initData first shows the first page saved on
 * disk by an earlier run and then requests page 1. Succeed parses the JSON reply into
 * FragmentListModel2 and replaces or extends list, which the adapter reads directly. The flags
 * isRefresh and isMore record which kind of request is in flight; Succeed and Failure use them to
 * pick the visible layout and to correct pageIndex. Tapping an item opens WebViewActivity2 with
 * that item's fields.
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

public class ProfessionFragment extends BaseFragment implements
		XUtilsInterface, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<MyScrollView> {

	/** 标识符 */
	private static final String Iden = "professionIden";
	/** 判断请求返回成功 */
	private static final String MESSAGE_OK = "OK";
	/** 判断请求返回没有数据 */
	private static final String MESSAGE_NO_DATA = "no data";
	/** 文件保存 本地数据 */
	private static final String MODELFILE = "professionFragment";
	/** URL 用到的参数 */
	private static String type = "Zhuanqu-bh3-2127";
	/**
	 * Both paging values are static, so every instance of this fragment shares them. Pull-down,
	 * retry and initData put pageIndex back to 1.
	 */
	private static int pageSize = 9;
	private static int pageIndex = 1;

	/** 界面View */
	private View mView;
	private View mContentView;

	/** 界面数据 */
	private FragmentListModel2 mAllData;
	private List<FragmentListModel2.DataBean.DataListBean> list;

	/** 管理ContentView */
	private LinearLayout mLoadingLayout;
	private RelativeLayout mErrorLayout;
	private TextView mErrorText;
	
	private PullToRefreshScrollView mPullView;
	private MyScrollView mScrollView;
	private MyListView mListView;

	/** Adapter */
	private FragmentListAdapter2 listAdapter;

	/** 变量控制 */
	private boolean isMore = false;
	private boolean isRefresh = false;
	private boolean isFirst = true;

	@Override
	public View initLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is inflated once and kept, so a recreated fragment view reuses it. A View can have
		// only one parent, so the code below detaches it from its old container before returning
		// it.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_common_layout, null);
		}

		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void init() {

		list = new ArrayList<FragmentListModel2.DataBean.DataListBean>();
		listAdapter = new FragmentListAdapter2(getActivity(), list);

	}

	@Override
	public void initView() {

		mLoadingLayout = (LinearLayout) mView
				.findViewById(R.id.fragment_news_loading);
		mErrorLayout = (RelativeLayout) mView
				.findViewById(R.id.fragment_news_error);
		mErrorText = (TextView) mView
				.findViewById(R.id.tv_netword_error_refresh);

		mPullView = (PullToRefreshScrollView) mView
				.findViewById(R.id.fragment_home_refresh);
		mScrollView = mPullView.getRefreshableView();
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mScrollView.setFadingEdgeLength(0);

		// A reused scroll view still holds its content child, and a ScrollView takes only one
		// direct child, so the content layout is inflated and added only when the scroll view is
		// empty.
		if (mScrollView.getChildCount() <= 0) {
			mContentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_profession_content_layout, null);
			mScrollView.addView(mContentView);
			initContentView();
		} else {
			initContentView();
		}
		mScrollView.smoothScrollTo(0, 0);
		

	}

	/**
	 * Needs listAdapter from init and mContentView from the first initView.
	 */
	private void initContentView() {

		mListView = (MyListView) mContentView
				.findViewById(R.id.fragment_profession_list);
		// The adapter wraps the same list object that initData and Succeed fill, so later updates
		// only call notifyDataSetChanged.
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

		pageIndex = 1;
		// Returns the page-1 model that Succeed saved, or null when nothing has been saved yet.
		FragmentListModel2 model = (FragmentListModel2) CommandHelper
				.readObject(MODELFILE);
		List<FragmentListModel2.DataBean.DataListBean> li = null;
		// Setting mAllData here means a failing first request keeps the cached list on screen
		// instead of showing the error layout.
		if (model != null) {
			mAllData = model;
			li = mAllData.getData().getDataList();
		}

		// 先读取本地数据
		if (isFirst && li != null) {
			list.clear();
			list.addAll(li);
			initList();
			getData();
		}
		// 没有本地数据 直接进行网络请求
		else {
			getData();
		}
	}

	/**
	 * Runs after list has changed: redraws, hides the loading and error layouts, closes both pull
	 * indicators and clears the flags so the next pull starts clean.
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

	/** 网络请求 */
	private void getData() {
		// For pageIndex 2 the query becomes type=Zhuanqu-bh3-2127&pageSize=9&pageIndex=2. The
		// reply arrives in Succeed or Failure under Iden.
		String url = String
				.format("http://mobile.app.example/news/list_201?type=%s&pageSize=%d&pageIndex=%d",
						type, pageSize, pageIndex);

		MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, this, Iden);
	}

	@Override
	public void Succeed(String result, String iden) {
		Gson gson = new Gson();
		FragmentListModel2 model;
		try {
			model = gson.fromJson(result,
					FragmentListModel2.class);
		} catch (JsonSyntaxException e) {
			// A body that is not JSON, such as a gateway's error page, counts as a failed request.
			Failure(null);
			return;
		}

		// A load-more result is appended and any other result replaces the list. Only the first
		// page is saved, as the first screen a later start shows. Any other reply, save "no data"
		// on a load-more, counts as a failed request.
		if (model != null && model.getMsg().equals(MESSAGE_OK)) {
			if (isMore) {
				mAllData = model;
				list.addAll(model.getData().getDataList());
			} else {
				list.clear();
				list.addAll(model.getData().getDataList());
			}
			initList();
			// A pull-up moves pageIndex from 1 to 2, so that reply is shown but not saved.
			if (pageIndex == 1) {
				CommandHelper.saveObject(model, MODELFILE);
			}
		} else if (model != null && model.getMsg().equals(MESSAGE_NO_DATA)
				&& isMore) {
			// No such page: the next load-more asks for it again.
			pageIndex--;
			Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
					.show();
			mPullView.onPullDownRefreshComplete();
			mPullView.onPullUpRefreshComplete();
		} else {
			Failure(null);
		}
	}

	@Override
	public void Failure(HttpException exc) {
		// The error layout appears when a refresh or load-more fails, or a first load with no
		// cached data. A failed first load with cached data hides both layouts instead. A failed
		// load-more gives its page back.
		if (isMore) {
			pageIndex--;
		}
		// Example: first load with a cached page, isRefresh and isMore false and mAllData set,
		// takes the second branch and leaves the cached list visible.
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
		case R.id.tv_netword_error_refresh:
			// Retry requests the first page again.
			mLoadingLayout.setVisibility(View.VISIBLE);
			mErrorLayout.setVisibility(View.GONE);
			pageIndex = 1;
			getData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(getActivity(), WebViewActivity2.class);
		// position indexes list directly, the same list the adapter shows.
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
		// The reply replaces the list because isMore is false, and is saved because pageIndex is
		// 1.
		isRefresh = true;
		isMore = false;
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
		isRefresh = false;
		isMore = true;
		// pageIndex moves forward before the request; a failed or empty load-more moves it back,
		// so it stays at the last page that loaded.
		pageIndex++;
		getData();
	}

}
