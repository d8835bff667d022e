/*
 * Builds list rows from FragmentListModel items, each showing an icon, a title, a time text and a
 * view count. Rows use the fragment_listview_itme layout with the same holder scheme as the grid
 * adapter: the four child views are looked up once, kept in a Handler tag and reused. Each getView
 * call sets all four fields, so a recycled row never keeps the values of the item it showed
 * before.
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
import com.briratec.benghuai.model.FragmentListModel;

import java.util.List;

public class FragmentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private Context mContext;
	
	private List<FragmentListModel> list;
	
	
	public FragmentListAdapter(Context mContext,List<FragmentListModel> list) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		
		// A null list yields zero rows, which keeps the widget from calling getItem or getView on
		// it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids move with the items whenever the list is reordered
		// or items are inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Handler handler;
		if(convertView == null){
			handler = new Handler();
			convertView = inflater.inflate(R.layout.fragment_listview_itme, null);
			handler.icon = (ImageView) convertView.findViewById(R.id.fragment_listview_icon);
			handler.name = (TextView) convertView.findViewById(R.id.fragment_listview_name);
			handler.time = (TextView) convertView.findViewById(R.id.fragment_listview_time);
			handler.number= (TextView) convertView.findViewById(R.id.fragment_listview_number);
			
			
			// The tag is the only link back to the cached child views; the else branch depends on
			// every recycled row carrying a Handler.
			convertView.setTag(handler);
		}else {
			handler = (Handler) convertView.getTag();
		}
		
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(handler.icon, list.get(position).getIcon());
		handler.name.setText(list.get(position).getTitle());
		handler.time.setText(list.get(position).getTime());
		// getView_count is handed to setText as it is, so its return type decides which setText
		// overload runs.
		handler.number.setText(list.get(position).getView_count());
		
		return convertView;
	}
	
	public class Handler{
		
		public ImageView icon;
		public TextView name,time,number;
	}

}
