/*
 * Lists search history entries, showing only each entry's name in a search_list_itme row. The
 * LayoutInflater is created once in the constructor and reused for every new row. The single
 * TextView is cached in the inner Handler class, stored as the row's tag. getCount treats a null
 * list as empty.
 */
package com.briratec.benghuai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.model.SearchHistoryModel;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchHistoryModel> list;
    private LayoutInflater inflater;

    public SearchListAdapter(Context context, List<SearchHistoryModel> li) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        list = li;
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position in range.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Handler here is the inner holder class below, not android.os.Handler, which is not
        // imported.
        Handler handler = null;
        if (view == null) {

            handler = new Handler();
            // With a null root, the layout's root parameters are ignored until the list adds the
            // row.
            view = inflater.inflate(R.layout.search_list_itme, null);
            handler.text = (TextView) view.findViewById(R.id.search_list_itme_text);
            view.setTag(handler);
        } else {
            handler = (Handler) view.getTag();
        }

        // The name is set on every bind, so a recycled row shows this entry.
        handler.text.setText(list.get(position).getName());

        return view;
    }
    public class Handler {
        public TextView text;
    }
}
