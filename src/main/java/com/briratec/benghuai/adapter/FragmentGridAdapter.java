/*
 * Supplies grid cells for a list of FragmentListModel items, each showing an icon loaded through
 * MyXUtilsBitMapUtils and the item's title. getView inflates fragment_grid_itme only when the
 * widget offers no recycled view. It caches the two child views in a Handler stored as the view's
 * tag, and on reuse reads that tag back, so findViewById runs once per cell rather than on every
 * bind.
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

public class FragmentGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private Context mContext;
	
	private List<FragmentListModel> list;
	
	
	public FragmentGridAdapter(Context mContext,List<FragmentListModel> list) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		
		// A null list counts as empty, so the widget asks for no cells; getItem and getView index
		// the list directly and rely on positions staying below this count.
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
		if(convertView == null){
			handler = new Handler();
			convertView = inflater.inflate(R.layout.fragment_grid_itme, null);
			handler.icon = (ImageView) convertView.findViewById(R.id.fragment_grid_itme_icon);
			handler.name = (TextView) convertView.findViewById(R.id.fragment_grid_itme_name);
			
			
			// Later binds cast getTag back to Handler, so every view that comes back as
			// convertView must have been built in this branch.
			convertView.setTag(handler);
		}else {
			handler = (Handler) convertView.getTag();
		}
		
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(handler.icon, list.get(position).getIcon());
		handler.name.setText(list.get(position).getTitle());
		
		return convertView;
	}
	
	public class Handler{
		
		public ImageView icon;
		public TextView name;
	}

}
