/*
 * Shows a keyword box over a list of past searches, and hands the chosen keyword to
 * SearchDataActivity. The history is read and saved with CommandHelper under one key. onCreate
 * creates the list and its adapter first, then binds the views to them, then loads the saved
 * history into that same list. A new search appends its keyword to the list and saves the whole
 * list before this screen closes. Tapping the clear text empties both the list and the saved copy.
 */
package com.briratec.benghuai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.benghuai.R;
import com.briratec.benghuai.adapter.SearchListAdapter;
import com.briratec.benghuai.model.SearchHistoryModel;
import com.briratec.benghuai.utils.CommandHelper;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView back,
            search;
    private EditText edit;
    private ListView listview;
    /**
     * Backing list shared with searchAdapter; it is only changed in place (addAll, add, clear), so
     * the adapter always sees the current rows.
     */
    private List<SearchHistoryModel> list;
    private SearchListAdapter searchAdapter;
    private final static String SEARCHFILE = "searchfile";
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // init must come before initView, which attaches searchAdapter to the ListView; initData
        // then fills the list the adapter already holds.
        init();
        initView();
        initData();
    }

    public void init() {
        list = new ArrayList<SearchHistoryModel>();
        searchAdapter = new SearchListAdapter(this, list);
    }

    public void initView() {
        back = (ImageView) findViewById(R.id.search_head_back);
        search = (ImageView) findViewById(R.id.search_head_search);
        edit = (EditText) findViewById(R.id.search_head_edit);
        listview = (ListView) findViewById(R.id.search_listview);
        text = (TextView) findViewById(R.id.search_text);

        back.setOnClickListener(this);
        search.setOnClickListener(this);
        text.setOnClickListener(this);

        listview.setAdapter(searchAdapter);
        listview.setOnItemClickListener(this);
    }

    public void initData() {
        // The stored object is cast unchecked to a list of SearchHistoryModel; a null result
        // (nothing saved yet) or an empty list hides the clear text.
        List<SearchHistoryModel> li = (List<SearchHistoryModel>) CommandHelper.readObject(SEARCHFILE);
        if (li != null && li.size() != 0) {
            list.addAll(li);
            searchAdapter.notifyDataSetChanged();
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_head_back:
                this.finish();
                break;
            case R.id.search_head_search:
                // A blank keyword does nothing. Duplicates are not checked, so searching the same
                // keyword twice stores two entries.
                if (!TextUtils.isEmpty(edit.getText().toString())) {

                    Intent it = new Intent();
                    it.setClass(SearchActivity.this, SearchDataActivity.class);
                    it.putExtra("name", edit.getText().toString());
                    startActivity(it);
                    SearchHistoryModel searchModel = new SearchHistoryModel();
                    searchModel.setName(edit.getText().toString());
                    list.add(searchModel);
                    // Saved after starting the result screen but before finish, so the next visit
                    // to this screen lists the new keyword.
                    CommandHelper.saveObject((Serializable) list, SEARCHFILE);
                    this.finish();
                }
                break;

            case R.id.search_text:
                text.setVisibility(View.GONE);
                list.clear();
                searchAdapter.notifyDataSetChanged();
                // Saving the empty list means the next initData finds size 0 and keeps the clear
                // text hidden.
                CommandHelper.saveObject((Serializable) list, SEARCHFILE);
                break;
        }
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        it.setClass(SearchActivity.this, SearchDataActivity.class);
        // The row id is used as the index into list, so this relies on SearchListAdapter returning
        // each item's list index as its id.
        it.putExtra("name", list.get((int) id).getName());
        startActivity(it);
        this.finish();

    }

}
