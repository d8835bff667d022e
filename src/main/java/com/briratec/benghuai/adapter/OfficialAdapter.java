/*
 * Binds a list of GfdataBean entries to rows of the shared fragment_listview_itme layout, showing
 * each entry's title, a shortened creation time, its view count and its icon. The views are cached
 * in a ViewHolder stored as the row's tag, so recycled rows are only refilled. Icons load through
 * MyXUtilsBitMapUtils. getCount and getItem treat a null list as empty.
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
import com.briratec.benghuai.httputils.MyXUtilsBitMapUtils;
import com.briratec.benghuai.model.FragmentMainModel3;

import java.util.List;

public class OfficialAdapter extends BaseAdapter {
    private List<FragmentMainModel3.GfdataBean> mOfficialData;
    private Context mContext;

    public OfficialAdapter(Context context, List<FragmentMainModel3.GfdataBean> Data) {
        mContext = context;
        mOfficialData = Data;
    }

    @Override
    public int getCount() {
        return mOfficialData == null ? 0 : mOfficialData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null. Otherwise the position must be in range.
        return mOfficialData == null ? null : mOfficialData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout's root parameters are ignored until the list adds the
            // row.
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
        holder.name.setText(mOfficialData.get(position).getTitle());
        //取时间的前10位
        holder.time.setText(mOfficialData.get(position).getCreate_time().substring(0, 10));
        // Appending "" makes the count a String, so setText does not read it as a resource id.
        holder.number.setText(mOfficialData.get(position).getView_count() + "");
        // The loader is fetched with the context on every bind and fills holder.icon from this
        // item's icon value, which replaces the image a recycled row showed before.
        MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon, mOfficialData.get(position).getIcon());
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public ImageView icon;
        public TextView time;
        public TextView number;
    }
}
