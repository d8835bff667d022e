/*
 * Binds a list of GldataBean entries to rows of the shared fragment_listview_itme layout, showing
 * each entry's title, its full creation time, its view count and its icon loaded through
 * PhotoUtil. The views are cached in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById and are only refilled. getCount and getItem treat a null list as empty.
 */
package com.briratec.benghuai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.model.FragmentMainModel3;
import com.briratec.benghuai.utils.PhotoUtil;

import java.util.List;

public class StrategyAdapter extends BaseAdapter {
    private List<FragmentMainModel3.GldataBean> mStrategyData;
    private Context mContext;

    public StrategyAdapter(Context context, List<FragmentMainModel3.GldataBean> strategyData) {
        mContext = context;
        mStrategyData = strategyData;
    }

    @Override
    public int getCount() {
        return mStrategyData == null ? 0 : mStrategyData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null. Otherwise the position must be in range.
        return mStrategyData == null ? null : mStrategyData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout's root parameters are not applied, and the list
            // supplies defaults when it adds the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_listview_itme, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.fragment_listview_icon);
            holder.name = (TextView) convertView.findViewById(R.id.fragment_listview_name);
            holder.time = (TextView) convertView.findViewById(R.id.fragment_listview_time);
            holder.number = (TextView) convertView.findViewById(R.id.fragment_listview_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.name.setText(mStrategyData.get(position).getTitle());
        // The creation time is shown as given, without the 10-character cut used in
        // OfficialAdapter.
        holder.time.setText(mStrategyData.get(position).getCreate_time());
        // Appending "" makes the count a String, so setText does not read it as a resource id.
        holder.number.setText(mStrategyData.get(position).getView_count() + "");
        // The image request is made again on every bind, so a recycled row loads this item's icon.
        PhotoUtil.displayWidthsImage(mStrategyData.get(position).getIcon(), holder.icon);
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public ImageView icon;
        public TextView time;
        public TextView number;
    }
}
