package com.briratec.benghuai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.WebViewActivity;
import com.briratec.benghuai.adapter.InformationAdapter;
import com.briratec.benghuai.appliaction.YYSAppliaction;
import com.briratec.benghuai.httputils.MyFastJsonUtils;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.AdvertViewModel;
import com.briratec.benghuai.model.FragmentListModel;
import com.briratec.benghuai.model.FragmentMainModel;
import com.briratec.benghuai.model.GameModel;
import com.briratec.benghuai.utils.CommandHelper;
import com.briratec.benghuai.view.AdvertView;
import com.briratec.benghuai.view.hunk.PullToRefreshBase;
import com.briratec.benghuai.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: a banner header (AdvertView) above a paged post list. Succeed serves two requests
 * and tells their responses apart by the iden strings below; only the posts request reaches Failure.
 */
public class MainFragment extends Fragment implements AdvertView.OnAdvertItemClickListener
		, XUtilsInterface, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>
		, View.OnClickListener, View.OnTouchListener, android.widget.AbsListView.OnScrollListener, XListView.IXListViewListener {
	/**
	 * Tags passed to XUtilsGet and handed back to Succeed to route the response; both must stay
	 * distinct.
	 */
	private static final String mainIden = "AdvertIden";
	private static final String mainGameIden = "mainGameIden";
	private static final String MODELFILE = "mainFragment";
	private static String zhuanqu = "yys";
	private static int pageSize = 10;
	/**
	 * Static, so every instance shares one page counter; initView and refresh reset it to 1.
	 */
	private static int pageIndex = 1;
	private AdvertView advertView;
	private XListView xListView;
	private RelativeLayout error;
	private LinearLayout loading;
	private FragmentMainModel mainList;
	private InformationAdapter informationAdapter;
	private TextView errorText;
	private View footer;
	private View contentView;
	private List<AdvertViewModel> list;
	private List<FragmentListModel> li;
	private List<GameModel> gameList;
	private boolean Ismore = false;
	private boolean IsFirst = true;
	private boolean IsLoadMore = false;
	private boolean IsFooter = true;
	private boolean IsAdd = true;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. It must be detached from its
		// previous parent first, because adding a view that still has a parent throws.
		if (mView == null){
			mView = inflater.inflate(R.layout.fragment_main_layout, null);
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

	public void init() {
		gameList = new ArrayList<GameModel>();
		list = new ArrayList<>();
		li = new ArrayList<>();
		// The adapter holds li and gameList themselves, so they are only cleared and refilled in
		// place, never reassigned.
		informationAdapter = new InformationAdapter(getActivity(), li, gameList);
	}


	public void initView() {
		Ismore = false;
		pageIndex = 1;
		xListView = (XListView) mView.findViewById(R.id.fragment_main_listview);
		errorText = (TextView) mView.findViewById(R.id.tv_netword_error_refresh);
		error = (RelativeLayout) mView.findViewById(R.id.fragment_main_error);
		loading = (LinearLayout) mView.findViewById(R.id.fragment_main_loading);
		if (contentView == null) {
			contentView = LayoutInflater.from(getActivity()).inflate(R.layout.itme_xlistview_head_layout, null);
		}
		advertView = (AdvertView) contentView.findViewById(R.id.fragment_main_content_advertview);
		errorText.setOnClickListener(this);
		advertView.setOnAdvertItemClickListener(this);
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.pull_to_load_footer, null);
		// The list view is reused with the cached layout, so the header and footer are added only
		// once; a second pass would stack duplicate headers. The header is inflated once too, so
		// advertView is always the banner the list shows.
		if (IsAdd) {
			xListView.removeFooterView(xListView.getFooterView());
			xListView.addFooterView(footer);
			xListView.addHeaderView(contentView);
			IsAdd = false;
		}
		xListView.setAdapter(informationAdapter);
		xListView.setOnItemClickListener(this);
		// Pull-up loading is off; the next page is requested from onScrollStateChanged instead.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnScrollListener(this);
	}

	public void initData() {
		FragmentMainModel main = (FragmentMainModel) CommandHelper.readObject(MODELFILE);
		// Shows the cached model at once, then always requests fresh data.
		if (IsFirst && main != null) {
			mainList = main;
			initList();
			GetData();
		} else {
			GetData();
		}

		// The game ad request is skipped only when ISCHEAK equals "1".
		if (!YYSAppliaction.ISCHEAK.equals("1")) {
			GetAdGame();

		}
	}

	public void GetAdGame() {
		String url = String.format("http://mobile.gamewiki.example/strategy/ad?type=yys_itmo&system=0");
		// The ad has its own callback: its answer goes to Succeed, and a failed ad, like a missing
		// one, keeps the previous entry instead of showing the error screen.
		MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, new XUtilsInterface() {
			@Override
			public void Succeed(String result, String iden) {
				MainFragment.this.Succeed(result, iden);
			}

			@Override
			public void Failure(HttpException exc) {
			}
		}, mainGameIden);
	}

	public void GetData() {
		// With pageSize 10 and pageIndex 2 this asks for posts 11 to 20.
		String url = String.format("http://mobile.gamewiki.example/wiki/index/posts?zhuanqu=%s&pageSize=%d&pageIndex=%d",
				zhuanqu, pageSize, pageIndex);
		MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, this, mainIden);
	}

	@Override
	public void onClick(View view, int postion) {
		Intent it = new Intent(getActivity(), WebViewActivity.class);
		it.putExtra(WebViewActivity.DETAIL_URL, list.get(postion).getDetail_url());
		it.putExtra(WebViewActivity.TITLE, list.get(postion).getTitle());
		getActivity().startActivity(it);
	}


	public void initList() {
		// Load-more appends the new rows. A null page means the end: the footer is removed and
		// IsLoadMore stays true, which blocks further paging.
		if (Ismore) {
			if (mainList.getData() != null) {
				li.addAll(mainList.getData());
			} else {
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				xListView.removeFooterView(footer);
				IsFooter = false;
				IsLoadMore = true;
			}
		} else {
			// Refresh replaces the rows and restores the footer if it was removed earlier.
			if (mainList.getData() != null) {
				li.clear();
				li.addAll(mainList.getData());
				if (!IsFooter) {
					xListView.addFooterView(footer);
					IsFooter = true;
				}
			}
		}
		list.clear();
		// The banner list is always replaced, so getExtra() must not be null.
		list.addAll(mainList.getExtra().getBannerShowList());
		advertView.setAdvertList(list);
		informationAdapter.notifyDataSetChanged();
		loading.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void Succeed(String result, String iden) {
		Log.i("mainFragment2", result);
		// An answer that lands after the fragment left its activity has no context for a toast: dropped.
		if (getActivity() == null) {
			return;
		}
		if (iden.equals(mainIden)) {
			FragmentMainModel FM = (FragmentMainModel) MyFastJsonUtils.GetMainData(result,FragmentMainModel.class);
			if (FM != null) {
				mainList = FM;
				if (IsFirst && !Ismore) {
					// Only page one is written to the cache, the page the next start shows first.
					CommandHelper.saveObject(mainList, MODELFILE);
				}
				// Cleared before initList, which sets it again when the end of the data is reached.
				IsLoadMore = false;
				initList();
			} else {
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				// A response that fails to parse also stops paging, until a later success or
				// failure clears IsLoadMore.
				IsLoadMore = true;
			}
		} else if (iden.equals(mainGameIden)) {
			GameModel gm = (GameModel) MyFastJsonUtils.GetGameData(result,GameModel.class);
			if (gm != null) {
				gameList.clear();
				gameList.add(gm);
			} else {
				// A missing ad keeps the previous entry and skips the adapter refresh.
				return;
			}
			informationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void Failure(HttpException exc) {
		loading.setVisibility(View.GONE);
		error.setVisibility(View.VISIBLE);
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Clearing the flag lets the next scroll to the bottom retry; a failed load-more gives its
		// page back, so that retry asks for the same page.
		IsLoadMore = false;
		if (Ismore) {
			pageIndex--;
		}
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		Ismore = false;
		pageIndex = 1;
		GetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		Ismore = true;
		pageIndex++;
		GetData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_netword_error_refresh:
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				// A failed load-more gave its page back; the retry asks for that page again.
				if (Ismore) {
					pageIndex++;
				}
				GetData();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Header and footer rows report a negative id; they have no entry in li.
		if (id < 0){
			return;
		}
		Intent it = new Intent(getActivity(), WebViewActivity.class);
		// Indexes li by id rather than position, because position also counts the header row.
		it.putExtra(WebViewActivity.DETAIL_URL, li.get((int)id).getDetail_url());
		it.putExtra(WebViewActivity.TITLE, li.get((int)id).getTitle());
		getActivity().startActivity(it);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_MOVE:
				ScrollView scrollView = (ScrollView) v;
				View view = scrollView.getChildAt(0);
				// scrolled to the bottom: load the next page once
				if ( view.getMeasuredHeight() <= v.getScrollY()+ v.getHeight() ){
					if (!IsLoadMore) {
						Ismore = true;
						pageIndex++;
						GetData();
						IsLoadMore = true;
					}
				}else if (v.getScrollY() == 0){
				}
		}
		return false;
	}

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
	public void onRefresh() {
		Ismore = false;
		pageIndex = 1;
		GetData();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onStop() {
		xListView.removeFooterView(footer);
		// Marks the footer as gone so the next refresh adds it back.
		IsFooter = false;
		super.onStop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests the next page once the list settles on its last row. IsLoadMore blocks repeat
		// requests until Succeed or Failure resets it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
				view.getLastVisiblePosition() == view.getCount() - 1){
			if (!IsLoadMore) {
				Ismore = true;
				pageIndex++;
				GetData();
				IsLoadMore = true;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
