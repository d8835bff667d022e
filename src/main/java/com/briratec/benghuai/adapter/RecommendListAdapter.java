/*
 * Binds a list of OtherBean entries from RecommendListModel to fragment_listview_itme rows,
 * showing each entry's title, a shortened creation time, its view count and its icon. The views
 * are cached in a ViewHolder tag, so recycled rows are only refilled. Icons load through
 * MyXUtilsBitMapUtils. A null list counts as empty for getCount and getItem.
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
import com.briratec.benghuai.model.RecommendListModel;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter {
    private Context mContext;
    private List<RecommendListModel.ArticleBean.OtherBean> mRecommendData;

    public RecommendListAdapter(Context mContext, List<RecommendListModel.ArticleBean.OtherBean> mRecommendData) {
        this.mContext = mContext;
        this.mRecommendData = mRecommendData;
    }

    @Override
    public int getCount() {
        return mRecommendData == null ? 0 : mRecommendData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null only for a null list. Otherwise i must be in range.
        return mRecommendData == null ? null : mRecommendData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            // With a null root, the layout's root parameters are ignored until the list adds the
            // row.
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_listview_itme,null);
            holder = new ViewHolder();
            holder.icon = (ImageView)view.findViewById(R.id.fragment_listview_icon);
            holder.name = (TextView)view.findViewById(R.id.fragment_listview_name);
            holder.time = (TextView)view.findViewById(R.id.fragment_listview_time);
            holder.number = (TextView)view.findViewById(R.id.fragment_listview_number);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        holder.name.setText(mRecommendData.get(i).getTitle());
        // Keeps characters 0 to 9, so create_time must be non-null and at least 10 characters
        // long, or substring throws.
        holder.time.setText(mRecommendData.get(i).getCreate_time().substring(0,10));
        // Appending "" makes the count a String, so setText does not take it as a resource id.
        holder.number.setText(mRecommendData.get(i).getView_count()+"");
        // The icon is loaded again on every bind, so a recycled row switches to this item's image.
        MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon,mRecommendData.get(i).getIcon());
        return view;
    }
    public class ViewHolder{
        public TextView name;
        public ImageView icon;
        public TextView time;
        public TextView number;
    }
}
