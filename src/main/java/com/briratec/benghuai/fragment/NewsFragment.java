/*
 * Fetches a paged news list over HTTP and shows it in an XListView: pulling down reloads page one,
 * and pulling up appends the next page. initData first shows any list cached on disk and then
 * requests page one. Succeed parses each answer with Gson and either replaces or extends the
 * shared list the adapter reads, writing each first page back to the cache. The flags Ismore,
 * isRefresh and IsLoadMore record what kind of request is pending, and Failure and the error
 * panel's retry read them to decide what to show and what to ask for next.
 */
package com.briratec.benghuai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.adapter.FragmentListAdapter2;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.FragmentListModel2;
import com.briratec.benghuai.utils.CommandHelper;
import com.briratec.benghuai.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news list with pull-to-refresh and pull-up loading; the last first page is cached on disk
 * and shown first on the next start.
 */
public class NewsFragment extends Fragment implements XUtilsInterface, XListView.IXListViewListener, View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String MESSAGE_OK = "OK";
	private static final String MESSAGE_NO_DATA = "no data";
	private static final String Iden = "newsIden";
	private static final String MODELFILE = "newsFragment2";
	private static String type = "Zhuanqu-fatego-2542";
	private static String zhuanqu = "yys";
	private static int pageSize = 9;
	/**
	 * Static, so every instance of this fragment shares one page counter; initView and onRefresh
	 * set it back to 1, and onLoadMore raises it by one.
	 */
	private static int pageIndex = 1;
	private LinearLayout loading;
	private RelativeLayout error;
	private TextView errorText;
	private XListView xListView;
	private FragmentListAdapter2 listAdapter;
	/**
	 * The same list object is handed to the adapter in init and is only changed in place with
	 * clear and addAll, so notifyDataSetChanged is enough to show new rows.
	 */
	private List<FragmentListModel2.DataBean.DataListBean> list;
	private FragmentListModel2 mAllData;
	/**
	 * Holds the XListView's own footer so Succeed can remove it when no further page is expected
	 * and add it back after a later first page.
	 */
	private View footer;
	private View mView;
	/**
	 * True while the pending request is a load-more, which makes Succeed append rows instead of
	 * replacing them and makes Failure show the error panel.
	 */
	private boolean Ismore = false;
	private boolean isRefresh = false;
	private boolean IsFirst = true;
	private boolean IsLoadMore = false;
	private boolean IsFooter = true;
	private boolean IsAdd = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation, and detaching it from its old parent
		// first avoids the IllegalStateException Android throws when a view that already has a
		// parent is added again.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_news_layout, null);
		}
		ViewGroup p = (ViewGroup) mView.getParent();
		if (p != null){
			p.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Runs in onCreate, before any view exists, so only the list and its adapter are built here;
	 * the views are bound later in initView.
	 */
	public void init(){
		list = new ArrayList<>();
		listAdapter = new FragmentListAdapter2(getActivity(),list);
	}

	public void initView(){
		Ismore = false;
		pageIndex = 1;
		errorText = (TextView) mView.findViewById(R.id.tv_netword_error_refresh);
		loading = (LinearLayout) mView.findViewById(R.id.fragment_news_loading);
		error = (RelativeLayout) mView.findViewById(R.id.fragment_news_error);
		xListView = (XListView) mView.findViewById(R.id.fragment_news_listview);
		footer = xListView.getFooterView();

		xListView.setAdapter(listAdapter);
		xListView.setOnItemClickListener(this);
		errorText.setOnClickListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
	}

	public void initData(){
		// readObject gives null when nothing is cached, and then only the network request runs; a
		// cached model also sets mAllData, so a later failure is not treated as having no data.
		FragmentListModel2 model =(FragmentListModel2)CommandHelper.readObject(MODELFILE);
		List<FragmentListModel2.DataBean.DataListBean> li = null;
		if (model != null){
			mAllData = model;
			li = mAllData.getData().getDataList();
		}
		if (IsFirst && li != null) {
			list.clear();
			list.addAll(li);
			initList();
			GetData();
		} else {
			GetData();
		}
	}

	/**
	 * Common last step once rows are in place: it redraws the adapter, hides the loading and error
	 * panels, and ends both pull indicators.
	 */
	public void initList(){
		listAdapter.notifyDataSetChanged();
		loading.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * With the fields as set, a load-more from page one asks for pageSize=9&pageIndex=2.
	 */
	public void GetData(){
		String url = String.format("http://mobile.gamewiki.example/news/list_201?type=%s&pageSize=%d&pageIndex=%d",
				type, pageSize, pageIndex);
		MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url,this,Iden);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void Succeed(String result, String iden) {
		// An answer that lands after the fragment left its activity has no context for a toast: dropped.
		if (getActivity() == null) {
			return;
		}
		Gson gson = new Gson();
		FragmentListModel2 model;
		try {
			model = gson.fromJson(result, FragmentListModel2.class);
		} catch (JsonSyntaxException e) {
			// A body that is not JSON, such as a gateway's error page, counts as a failed request.
			Failure(new HttpException(e.getMessage(), e));
			return;
		}
		if (model != null && model.getMsg().equals(MESSAGE_OK)){
			if (Ismore) {
				mAllData = model;
				list.addAll(model.getData().getDataList());
				IsLoadMore = false;
			} else {
				list.clear();
				list.addAll(model.getData().getDataList());
				if (!IsFooter){
					xListView.addFooterView(footer);
					IsFooter = true;
				}
				xListView.smoothScrollToPosition(0);
				IsLoadMore = false;
				// A first page shorter than ten rows is taken as the whole list, e.g. 7 rows: the
				// footer goes and IsLoadMore is set.
				if (list.size() < 10){
					xListView.removeFooterView(footer);
					IsFooter = false;
					IsLoadMore = true;
				}
			}
			initList();
			// Only a first page overwrites the cache, so the next start shows page one first.
			if (!Ismore) {
				CommandHelper.saveObject(model,MODELFILE);
			}
		} else if (model != null && model.getMsg().equals(MESSAGE_NO_DATA) && Ismore){
			Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setPullLoadEnable(false);
			xListView.removeFooterView(footer);
			IsLoadMore = true;
		}
	}

	@Override
	public void Failure(HttpException exc) {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The error panel is shown after a refresh or load-more, and when there is no data yet;
		// in that last case the method returns early, leaving the flags as they are.
		if (isRefresh || Ismore) {
			loading.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		} else if (isRefresh || IsLoadMore){
		}else if (mAllData == null) {
			loading.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
			return;
		}else {
			loading.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
		}
		// Both flags are cleared so the next request starts neutral; the error panel's retry sets
		// them again from pageIndex.
		Ismore = false;
		isRefresh = false;
	}

	@Override
	public void onRefresh() {
		Ismore = false;
		isRefresh = true;
		pageIndex = 1;
		GetData();
	}

	@Override
	public void onLoadMore() {
		// The page number rises before the request, so from page 1 this asks for page 2.
		Ismore = true;
		isRefresh = false;
		pageIndex++;
		GetData();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_netword_error_refresh:
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				// Failure cleared the flags; the retry repeats the failed request: a page past the first
				// was a load-more and is appended again, page one was a refresh.
				Ismore = pageIndex > 1;
				isRefresh = !Ismore;
				GetData();
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Rows without an entry in list give a negative id and are ignored; any other id is used
		// directly as the index into list.
		if (id < 0){
			return;
		}
		Intent it = new Intent(getActivity(), WebViewActivity2.class);
		it.putExtra("type", list.get((int)id).getType());
		it.putExtra("post_id",list.get((int)id).getPost_id());
		it.putExtra("content",list.get((int)id).getContent());
		it.putExtra("title",list.get((int)id).getTitle());
		it.putExtra("create_time",list.get((int)id).getCreate_time());
		it.putExtra("view_count",list.get((int)id).getView_count());
		getActivity().startActivity(it);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics library can measure each visit
		// to this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
