/*
 * Binds a list of XsdataBean entries to rows of the shared fragment_listview_itme layout, showing
 * each entry's title, creation time, view count and icon. The views are cached in a ViewHolder
 * stored as the row's tag, so a recycled row skips findViewById and only has its contents
 * refilled. getCount and getItem treat a null list as empty.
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

public class NewPlayerAdapter extends BaseAdapter {
    private List<FragmentMainModel3.XsdataBean> mNewPlayerData;
    private Context mContext;

    public NewPlayerAdapter(Context context, List<FragmentMainModel3.XsdataBean> newPlayerData) {
        mContext = context;
        mNewPlayerData = newPlayerData;
    }

    @Override
    public int getCount() {
        return mNewPlayerData == null ? 0 : mNewPlayerData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null. Otherwise the position must be in range.
        return mNewPlayerData == null ? null : mNewPlayerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout parameters of the layout's root are not applied, and
            // the list supplies defaults when it adds the row.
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
        // Every field is set on every bind, so a recycled row keeps nothing from its previous
        // item.
        holder.name.setText(mNewPlayerData.get(position).getTitle());
        holder.time.setText(mNewPlayerData.get(position).getCreate_time());
        // Appending an empty string turns the count into a String, so setText shows the number
        // instead of reading an int as a resource id.
        holder.number.setText(mNewPlayerData.get(position).getView_count() + "");
        // The image request is issued again on every bind, so a recycled row loads this item's
        // icon in place of the old one.
        PhotoUtil.displayWidthsImage(mNewPlayerData.get(position).getIcon(), holder.icon);
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public ImageView icon;
        public TextView time;
        public TextView number;
    }
}
