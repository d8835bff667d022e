/*
 * Runs a keyword search against a remote endpoint and shows paged results in an XListView, and
 * opens WebViewActivity2 for a tapped result. onCreate reads the keyword, resets the page, binds
 * the views and sends the first request. Replies come back through Succeed or Failure, this
 * activity's XUtilsInterface callbacks. More pages are requested when scrolling stops with the
 * last row visible; Ismore then makes Succeed append instead of replace. IsLoadMore blocks a
 * second request until a successful page or a failure clears it. A new keyword from the header box
 * restarts this activity with a fresh list.
 */
package com.briratec.benghuai.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.briratec.benghuai.R;
import com.briratec.benghuai.adapter.SearchListAdapter2;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.SearchListModel;
import com.briratec.benghuai.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchDataActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
        XUtilsInterface, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private ImageView back, search;
    private EditText edit;
    private XListView xListView;
    private String name;
    private List<SearchListModel.ListBean> list;
    private SearchListAdapter2 listAdapter;
    /**
     * Tag sent with each request and handed back to Succeed as iden; Succeed does not read it.
     */
    private final static String Iden = "pleyerIden";
    /**
     * Set true by the first further-page request and never set back to false in this class, so
     * every later reply appends to the list.
     */
    private boolean Ismore = false;
    private static final int NO_NULL = 0;
    /**
     * Reply status meaning results follow; any other status shows the reply's msg in the no-data
     * panel.
     */
    private static final int SUCCESS = 1;
    private static final int NO_ON_LINE = -1;
    private static final int NO_MATCH = -2;
    private LinearLayout mLoading;
    private TextView no_data_text;
    private LinearLayout no_data;
    /**
     * Static, so one page counter is shared by every instance of this activity; that is why init
     * resets it for each search.
     */
    private static int page = 1;
    /**
     * True while a scroll-triggered request is pending, or after paging reached the end; it stops
     * onScrollStateChanged from sending more requests.
     */
    private boolean IsLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_data_layout);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        init();
        initView();
        initData();
    }

    public void init() {
        name = getIntent().getStringExtra("name");
        // every new search starts from the first page
        page = 1;
        list = new ArrayList<SearchListModel.ListBean>();
        listAdapter = new SearchListAdapter2(this, list);
    }

    public void initView() {
        mLoading = (LinearLayout) findViewById(R.id.fragment_main_loading);
        no_data_text = (TextView) findViewById(R.id.itme_nodata_text);
        no_data = (LinearLayout) findViewById(R.id.activity_search_data_nodata);
        back = (ImageView) findViewById(R.id.search_head_back);
        search = (ImageView) findViewById(R.id.search_head_search);
        edit = (EditText) findViewById(R.id.search_head_edit);
        xListView = (XListView) findViewById(R.id.activity_search_listview);
        edit.setText(name + "");
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        // The list stays hidden until initList shows it after a successful reply.
        xListView.setVisibility(View.GONE);
        xListView.setAdapter(listAdapter);
        // Both pull gestures are off; further pages come from onScrollStateChanged instead.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setOnScrollListener(this);
    }

    public void initData() {
        GetData();
    }

    /**
     * Requests the current page for the keyword, percent-encoded; the reply arrives through Succeed
     * or Failure. Example: the first request uses page=1, and the first scroll to the end asks for page=2.
     */
    public void GetData() {
        String url = String
                .format("http://mobile.wiki-app.example/wiki/index/search2?keyword=%s&zhuanqu=%s&page=%d", Uri.encode(name), "bh3", page);
        // This activity is passed as the callback, so the reply is delivered to its Succeed or
        // Failure.
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet(url, this, Iden);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_head_back:
                finish();
                break;
            case R.id.search_head_search:
                if (!TextUtils.isEmpty(edit.getText().toString())) {
                    Intent it = new Intent();
                    // Restarts this same activity with the new keyword and finishes the current
                    // one, so init resets page and the list for the new search.
                    it.setClass(SearchDataActivity.this, SearchDataActivity.class);
                    it.putExtra("name", edit.getText().toString());
                    startActivity(it);
                    this.finish();
                }
                break;
        }
    }

    public void initList() {
        xListView.setVisibility(View.VISIBLE);
        listAdapter.notifyDataSetChanged();
        // Ends any load-more state the list is showing, once the new rows are in.
        xListView.stopLoadMore();
        mLoading.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);
    }

    @Override
    public void Succeed(String result, String iden) {
        Gson gson = new Gson();
        SearchListModel model;
        try {
            // Gson returns null for an empty body; that reaches the model == null branch below.
            model = gson.fromJson(result, SearchListModel.class);
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as a gateway's error page, is a failed request.
            Failure(null);
            return;
        }
        if (model != null) {
            int status = model.getStatus();
            if (status == SUCCESS) {
                // A further page is appended after what is shown; the first page replaces the
                // list.
                if (Ismore) {
                    list.addAll(model.getList());
                } else {
                    list.clear();
                    list.addAll(model.getList());
                }
                // list.size() counts all pages loaded so far; for example a first page of 5
                // results keeps pull-load off.
                if (list.size() < 9) {
                    xListView.setPullLoadEnable(false);
                }
                initList();
                // Clearing the guard lets the next scroll to the bottom request the following
                // page.
                IsLoadMore=false;
            } else {
                // For a non-success status the server's msg goes in the no-data panel, and the
                // rows already loaded stay as they were.
                mLoading.setVisibility(View.GONE);
                no_data_text.setText(model.getMsg());
                no_data.setVisibility(View.VISIBLE);
            }
        } else {
            // While paging, a reply that parses to null is taken as the end of results: IsLoadMore
            // stays true, so scrolling no longer sends requests. On the first page it shows a
            // no-match message instead.
            if (Ismore) {
                Toast.makeText(SearchDataActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                xListView.stopLoadMore();
                xListView.setPullLoadEnable(false);
                IsLoadMore=true;
            } else {
                no_data_text.setText("找不到匹配项");
                no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void Failure(HttpException exc) {
        // Clearing IsLoadMore allows the next scroll to the end to send a new request, for the
        // same page again: a failed load-more puts page back.
        mLoading.setVisibility(View.GONE);
        no_data.setVisibility(View.VISIBLE);
        if (Ismore) {
            // Example: a failed request for page 3 leaves page at 2, so the next scroll to the end
            // asks for page 3 again.
            page--;
        }
        IsLoadMore=false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Same paging step as the scroll path, but it does not set IsLoadMore.
        Ismore = true;
        page++;
        GetData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows report a negative id; a result row's id is its index in list.
        if (id < 0) {
            return;
        }
        position = (int) id;
        Intent intent = new Intent(SearchDataActivity.this, WebViewActivity2.class);
        // Each extra is read from the same bean; WebViewActivity2 receives the row's type, post
        // id, content, title, creation time and view count.
        intent.putExtra("type", list.get(position).getType());
        intent.putExtra("post_id", list.get(position).getPost_id());
        intent.putExtra("content", list.get(position).getContent());
        intent.putExtra("title", list.get(position).getTitle());
        intent.putExtra("create_time", list.get(position).getCreate_time());
        intent.putExtra("view_count", list.get(position).getView_count());
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {

            // getCount includes the list's extra rows, so this fires only when the very last row
            // is on screen. For example, with 12 rows it fires when the last visible position is
            // 11.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if (!IsLoadMore) {
                    Ismore = true;
                    page++;
                    GetData();
                    // Set after the request is sent; until a reply or failure clears it, further
                    // idle scroll events at the bottom are ignored.
                    IsLoadMore=true;
                }
            }
        }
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
}
