/*
 * Builds list rows for FragmentListModel2 DataListBean entries, reusing the fragment_listview_itme
 * layout plus a video marker image. The isVideo choice is fixed when the adapter is built and
 * applies to every row alike. Rows are recycled through a Handler tag holding the five child
 * views. Each bind reloads the icon, sets the marker's visibility and rewrites title, date and
 * count.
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
import com.briratec.benghuai.model.FragmentListModel2;

import java.util.List;

public class FragmentListAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;

	private Context mContext;

	private List<FragmentListModel2.DataBean.DataListBean> list;

	/**
	 * Stays false with the two-argument constructor, which hides the video marker on every row.
	 */
	private boolean isVideo=false;

	public FragmentListAdapter2(Context mContext, List<FragmentListModel2.DataBean.DataListBean> list) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	public FragmentListAdapter2(Context mContext, List<FragmentListModel2.DataBean.DataListBean> list,boolean isVideo) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.isVideo=isVideo;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Handler handler;
		if (convertView == null) {
			handler = new Handler();
			convertView = inflater.inflate(
					R.layout.fragment_listview_itme, null);
			handler.icon = (ImageView) convertView
					.findViewById(R.id.fragment_listview_icon);
			handler.video= (ImageView) convertView.findViewById(R.id.iv_video_icon);
			handler.name = (TextView) convertView
					.findViewById(R.id.fragment_listview_name);
			handler.time = (TextView) convertView
					.findViewById(R.id.fragment_listview_time);
			handler.number = (TextView) convertView
					.findViewById(R.id.fragment_listview_number);

			convertView.setTag(handler);
		} else {
			handler = (Handler) convertView.getTag();
		}

		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(
				handler.icon, list.get(position).getIcon());
		// Visibility is set in both branches on every bind, so the marker never depends on the
		// layout's default or on what a recycled row showed last.
		if (isVideo) {
			handler.video.setVisibility(View.VISIBLE);
		}else{
			handler.video.setVisibility(View.GONE);
		}
		handler.name.setText(list.get(position).getTitle());
		// Keeps only the first ten characters of create_time, so a value shaped like "YYYY-MM-DD
		// hh:mm" shows as "YYYY-MM-DD". A shorter string makes substring throw
		// StringIndexOutOfBoundsException, and a null value throws NullPointerException.
		handler.time.setText(list.get(position).getCreate_time().substring(0, 10));
		// Appending "" turns the count into its string form, so the CharSequence overload of
		// setText is called.
		handler.number.setText(list.get(position).getView_count()+"");

		return convertView;
	}

	public class Handler {

		public ImageView icon,video;
		public TextView name, time, number;
	}

}
