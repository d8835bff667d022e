/*
 * Feeds a grid of illustrated entries: each cell shows an IllustratedModel's name and its icon,
 * loaded through the MyXUtilsBitMapUtils image loader. getView reuses recycled cells through a
 * Holder kept in the view tag, so findViewById runs only when a cell is first inflated. A null
 * list gives an empty grid.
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
import com.briratec.benghuai.model.IllustratedModel;

import java.util.List;

/**
 * 图鉴网格：每格显示图片和名称，数据来自传入的列表本身。
 */
public class IllustratedGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<IllustratedModel> list;

	public IllustratedGridAdapter(Context mContext, List<IllustratedModel> list) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated with attachToRoot false so that the grid itself adds the cell.
			convertView = inflater.inflate(R.layout.fragment_illustrated_item, parent, false);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_illustrated_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_illustrated_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IllustratedModel model = list.get(position);
		holder.name.setText(model.getName());
		// The icon load is issued on every bind, reused cells included.
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon, model.getIcon());
		return convertView;
	}

	private static class Holder {
		ImageView icon;
		TextView name;
	}
}
