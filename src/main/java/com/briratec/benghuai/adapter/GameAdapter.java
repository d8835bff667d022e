/*
 * Lists GameModel entries with an icon from Universal Image Loader, a name, a description, and a
 * download progress bar and label. Each bind builds a DownloadData for the game, choosing the AD
 * route or the PUSH route from the model. A new DownloadManage then ties the download status to
 * the row's bar and texts, and the code branches on DownloadHelper.getInstalledAppInfo. Depending
 * on that result and on flag, a bind may cancel a download, restart it or post an empty message to
 * the caller's Handler. These side effects run whenever the widget binds a row, not only when the
 * user acts.
 */
package com.briratec.benghuai.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.download.DownloadConfig;
import com.briratec.benghuai.download.DownloadData;
import com.briratec.benghuai.download.DownloadHelper;
import com.briratec.benghuai.download.DownloadManage;
import com.briratec.benghuai.model.GameModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameAdapter extends BaseAdapter
{
	private List<GameModel> list;
	private Context context;
	/**
	 * This is the caller's android.os.Handler; getView posts empty messages 98 or 97 to it.
	 */
	private Handler handler;
	/**
	 * Only consulted when getInstalledAppInfo returns 0, where it picks between the cancel-or-98
	 * path and message 97.
	 */
	private boolean flag;
	private ImageLoader imageLoader;
	public GameAdapter(Context context, List<GameModel> list,Handler handler,boolean flag)
	{
		super();
		this.context = context;
		this.list = list;
		this.handler=handler;
		this.flag=flag;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		GameModel model = list.get(position);
		if (convertView == null)
		{
			// Inflating with parent and false applies the parent's layout params without
			// attaching, because the widget attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
			holder = new ViewHolder();
			holder.mLinearLayoutGame = (LinearLayout) convertView.findViewById(R.id.ll_item_game);
			holder.mImageViewHead = (ImageView) convertView.findViewById(R.id.iv_item_game_head);
			holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.tv_item_game_name);
			holder.mTextViewIntroduce = (TextView) convertView.findViewById(R.id.tv_item_game_introduce);
			holder.mProgressBarDownload = (ProgressBar) convertView.findViewById(R.id.pb_item_game_download);
			holder.mTextViewDownload = (TextView) convertView.findViewById(R.id.tv_item_game_download);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTextViewTitle.setText(model.getName());
		holder.mTextViewIntroduce.setText(model.getDescription());
		imageLoader.displayImage(model.getIcon(), holder.mImageViewHead);
		//----------下载监听与事件响应---------
		DownloadData downloadData=null;
		// Every route other than DOWNLOAD_ROUTE_AD is treated as the PUSH route.
		if(model.getDownloadRoute()==DownloadConfig.DOWNLOAD_ROUTE_AD)
			downloadData=DownloadHelper.initDownloadData(model, DownloadConfig.DOWNLOAD_ROUTE_AD);
		else downloadData=DownloadHelper.initDownloadData(model, DownloadConfig.DOWNLOAD_ROUTE_PUSH);
		// A fresh DownloadManage is created on every bind and bound to this row's progress bar,
		// download label and introduction text.
		DownloadManage downloadManage=new DownloadManage(context);
		downloadManage.getDownloadStatus(holder.mProgressBarDownload, holder.mTextViewDownload, holder.mTextViewIntroduce
											, downloadData);
		downloadManage.setProgressBar();
		switch(DownloadHelper.getInstalledAppInfo(context, downloadData))
		{
		case 0:	
			if(flag==true){
				// With flag set, an existing finished file leads to cancleDownload and a missing
				// one sends message 98; with flag clear, message 97 is sent whatever the file
				// state.
				if(DownloadHelper.getDownloadFinishFile(downloadData)!=null)
				DownloadHelper.cancleDownload(context, downloadData);
			else handler.sendEmptyMessage(98); 
			}else handler.sendEmptyMessage(97);
			break;
		case 1:	// restart the download from scratch
			DownloadHelper.cancleDownload(context, downloadData);
			DownloadHelper.startDownload(context, downloadData);
			break;
		// Any other result leaves the row exactly as DownloadManage set it.
		default:break;
		}
		//----------下载监听与事件响应-----end----
		return convertView;
	}
	
	public class ViewHolder{
		LinearLayout mLinearLayoutGame;
		ImageView mImageViewHead;
		TextView mTextViewTitle, mTextViewIntroduce, mTextViewDownload;
		ProgressBar mProgressBarDownload;
	}

}
