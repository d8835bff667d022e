/*
 * Binds a list of ListBean entries from SearchListModel to fragment_listview_itme rows, showing
 * each entry's icon, title, shortened creation time and view count. The views are cached in a
 * ViewHolder stored as the row's tag, so recycled rows are only refilled. Icons load through
 * MyXUtilsBitMapUtils. The list is used without null checks, so it must be set before the list
 * asks for rows.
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
import com.briratec.benghuai.model.SearchListModel;

import java.util.List;

public class SearchListAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<SearchListModel.ListBean> mData;

    public SearchListAdapter2(Context context, List<SearchListModel.ListBean> data) {

        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // Expects a non-null list, because size is read directly.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position in range.
        return mData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            // With a null root, the layout's root parameters are ignored until the list adds the
            // row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_listview_itme, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.fragment_listview_icon);
            holder.name = (TextView) convertView.findViewById(R.id.fragment_listview_name);
            holder.time = (TextView) convertView.findViewById(R.id.fragment_listview_time);
            holder.number = (TextView) convertView.findViewById(R.id.fragment_listview_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon request comes before the text updates and is made again on every bind, so a
        // recycled row gets this item's image.
        MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon, mData.get(position).getIcon());
        holder.name.setText(mData.get(position).getTitle());
        // Keeps characters 0 to 9, so create_time must be non-null and at least 10 characters
        // long, or substring throws.
        holder.time.setText(mData.get(position).getCreate_time().substring(0, 10));
        // Appending "" turns the count into a String, so setText does not treat it as a resource
        // id.
        holder.number.setText(mData.get(position).getView_count() + "");


        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public ImageView icon;
        public TextView time;
        public TextView number;
    }
}
