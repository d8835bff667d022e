/*
 * Shows a grid of guide entries loaded as one JSON array from a fixed address, with no paging in
 * the request. onCreate builds the list and adapter, onCreateView inflates or reuses the layout,
 * and onActivityCreated wires the views and then loads data. initData shows the list saved under
 * MODELFILE right away and still fetches a fresh copy, and each successful reply replaces the list
 * and saves it again. Tapping a cell opens WebViewActivity with that entry's URL and name, and
 * StatService is told when the page resumes and pauses.
 */
package com.briratec.benghuai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.WebViewActivity;
import com.briratec.benghuai.adapter.IllustratedGridAdapter;
import com.briratec.benghuai.httputils.MyHttpXUtitls;
import com.briratec.benghuai.interfaces.XUtilsInterface;
import com.briratec.benghuai.model.IllustratedModel;
import com.briratec.benghuai.utils.CommandHelper;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpiritFragment extends Fragment implements View.OnClickListener, XUtilsInterface, AdapterView.OnItemClickListener {

    /**
     * Passed as the request tag; Succeed does not check the iden it receives.
     */
    private static final String Iden="spiritIden";
    private static final String MODELFILE="spiritFragment";


    private View mView;
    private TextView errorText;
    private RelativeLayout error;
    private LinearLayout loading;
    private GridView gridView;

    /**
     * Backing list of mGridAdapter, changed in place; it is also the object written to the cache
     * file.
     */
    private List<IllustratedModel> mSpiritData;
    private IllustratedGridAdapter mGridAdapter;

    private boolean Ismore=false;
    private boolean IsFirst=true;

    private static int type=2330;
    private static String zhuanqu="yys";
    private static int pageSize=10;
    private static int pageIndex=1;
    private boolean IsLoadMore=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_spirit_layout, null);
        }

        // A reused view may still be attached to its previous container, and Android will not add
        // a view that has a parent, so it is removed first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The list and adapter are built here, before onActivityCreated calls initView, which
        // needs mGridAdapter for setAdapter.
        init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView has to come first, because initList in initData touches the loading and error
        // views it finds.
        initView();
        initData();
    }

    private void init() {
        mSpiritData=new ArrayList<IllustratedModel>();
        mGridAdapter=new IllustratedGridAdapter(getActivity(),mSpiritData);
    }

    private void initView() {
        errorText= (TextView) mView.findViewById(R.id.tv_netword_error_refresh);
        error= (RelativeLayout) mView.findViewById(R.id.fragment_video_error);
        loading= (LinearLayout) mView.findViewById(R.id.fragment_video_loading);
        gridView= (GridView) mView.findViewById(R.id.fragment_spirit_gridview);

        errorText.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(mGridAdapter);
    }

    private void initData() {

        // The saved object is cast to the list type; null means nothing has been saved yet.
        List<IllustratedModel> model=(List<IllustratedModel>) CommandHelper.readObject(MODELFILE);

        // The cached entries are shown at once, and getData still runs so a fresh list can replace
        // them.
        if(IsFirst&&model!=null){
            mSpiritData.clear();
            mSpiritData.addAll(model);

            if(mSpiritData.size()<10){
                IsLoadMore=true;
            }

            initList();

            getData();
        }else {
            getData();
        }


    }

    private void initList() {
        mGridAdapter.notifyDataSetChanged();
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);

    }

    private void getData() {

        // The address carries no page parameters, so each reply is the whole list.
        MyHttpXUtitls.GetMyHttpXUtils().XUtilsGet("http://mobile.app.example/wiki/index/zsWiki?zhuanqu=fatego&type=guide",this,Iden);
    }

    @Override
    public void Succeed(String result, String iden) {

        Gson gson=new Gson();

        // The body is a JSON array. The TypeToken keeps the element type, so Gson builds
        // IllustratedModel objects.
        List<IllustratedModel> list;
        try {
            list=gson.fromJson(result,new TypeToken<List<IllustratedModel>>(){}.getType());
        } catch (JsonSyntaxException e) {
            // A body that is not JSON, such as a gateway's error page, counts as a failed request.
            Failure(null);
            return;
        }

        // Gson returns null for an empty body; that case leaves the views as they were unless a
        // load-more is pending.
        if(list!=null){

            if(Ismore){
                mSpiritData.addAll(list);
                IsLoadMore=false;
            }else {
                // A normal reply replaces everything, so the grid and the cache always hold one
                // complete list.
                mSpiritData.clear();
                mSpiritData.addAll(list);

                if(mSpiritData.size()<10){
                    IsLoadMore=true;
                }
            }

            initList();

            // The cast holds because mSpiritData is the ArrayList made in init, and the whole list
            // is saved after every successful reply.
            CommandHelper.saveObject((Serializable) mSpiritData,MODELFILE);
        }else if(Ismore){
            Toast.makeText(getActivity(),"没有更多数据",Toast.LENGTH_SHORT).show();
            IsLoadMore=true;
        }


    }

    @Override
    public void Failure(HttpException exc) {
        // The error layout is shown on every failure, whether or not cached entries are already in
        // the grid.
        loading.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);

        IsLoadMore=false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_netword_error_refresh:
                // The loading layout stays up until the next reply reaches Succeed or Failure.
                loading.setVisibility(View.VISIBLE);
                error.setVisibility(View.GONE);
                getData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(getActivity(), WebViewActivity.class);
        // The URL and name travel under the extra keys that WebViewActivity defines.
        it.putExtra(WebViewActivity.DETAIL_URL, mSpiritData.get(position).getUrl());
        it.putExtra(WebViewActivity.TITLE, mSpiritData.get(position).getName());
        getActivity().startActivity(it);
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService.onResume and onPause are called as a pair, one in each lifecycle callback.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


}
