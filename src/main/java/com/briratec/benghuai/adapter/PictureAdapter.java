/*
 * Feeds a grid of PicdataBean entries, one fragment_gridview_item cell each, and shows only the
 * entry's image. Each cell's single ImageView is cached in a ViewHolder tag, so a recycled cell is
 * only given a new image through PhotoUtil. getCount and getItem treat a null list as empty, and
 * any other position must be in range.
 */
package com.briratec.benghuai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.model.FragmentMainModel3;
import com.briratec.benghuai.utils.PhotoUtil;

import java.util.List;

public class PictureAdapter extends BaseAdapter {
    private List<FragmentMainModel3.PicdataBean> mPictureData;
    private Context mContext;

    public PictureAdapter(Context context, List<FragmentMainModel3.PicdataBean> Data) {
        mContext = context;
        mPictureData = Data;
    }

    @Override
    public int getCount() {
        return mPictureData == null ? 0 : mPictureData.size();
    }

    @Override
    public Object getItem(int position) {
        return mPictureData == null ? null : mPictureData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout's root parameters are not applied, and the grid
            // supplies defaults when it adds the cell.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_gridview_item, null);
            holder = new ViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.iv_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // The image is requested again on every bind, so a recycled cell shows this position's
        // picture and not its previous one.
        PhotoUtil.displayWidthsImage(mPictureData.get(position).getImage(), holder.picture);
        return convertView;
    }

    public class ViewHolder {
        ImageView picture;
    }
}
