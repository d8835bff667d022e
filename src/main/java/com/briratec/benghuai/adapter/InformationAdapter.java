/*
 * Mixes news rows from FragmentListModel with one ad row that shows the first GameModel in ADlist.
 * The row count is the news count plus one. The ad sits at position 5 once there are at least six
 * rows, and is the last row otherwise. getItem, getItemId, getItemViewType and getView all apply
 * this rule, so news positions after the ad shift down by one. Two view types make the widget
 * recycle each layout only into rows of the same type. Tapping the ad logs a click, may start or
 * restart the ad's download, and then opens SettingActivity.
 */
package com.briratec.benghuai.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.SettingActivity;
import com.briratec.benghuai.download.DownloadConfig;
import com.briratec.benghuai.download.DownloadData;
import com.briratec.benghuai.download.DownloadHelper;
import com.briratec.benghuai.httputils.QueryUtitls;
import com.briratec.benghuai.model.FragmentListModel;
import com.briratec.benghuai.model.GameModel;
import com.briratec.benghuai.utils.DeviceUtils;
import com.briratec.benghuai.utils.PhotoUtil;
import com.briratec.benghuai.utils.PreferencesUtils;
import com.briratec.benghuai.utils.Utils;
import com.briratec.benghuai.view.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class InformationAdapter extends BaseAdapter
{
	/**
	 * Must match the number of distinct values getItemViewType returns; FIRST_TYPE marks the ad
	 * row and OTHERS_TYPE marks news rows.
	 */
	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;
	/**
	 * Overwritten at the start of every getView, so it only holds the type of the row bound last.
	 */
	private int currentType;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<FragmentListModel> list;
	/**
	 * Only element 0 is ever read, both for display and in getItem.
	 */
	private List<GameModel> ADlist;
	private ImageLoader imageLoader;
	public InformationAdapter(Context context, List<FragmentListModel> list,List<GameModel> ADlist)
	{
		this.context=context;
		this.list=list;
		this.ADlist=ADlist;
		imageLoader = ImageLoader.getInstance();
		mLayoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount()
	{
		// A null list gives zero rows and no ad slot; otherwise one extra slot is reserved for the
		// ad, so an empty list still yields a count of 1.
		return list==null?0:list.size()+1;
	}

	@Override
	public Object getItem(int position)
	{
			// Example: with 3 news items the count is 4, positions 0–2 return news 0–2 and
			// position 3 returns the ad. With 10 items the count is 11, positions 0–4 map
			// directly, 5 is the ad, and 6–10 return news 5–9.
			if (list==null||list.size()==0) return null;
			else if(this.getCount() < 6&&position<this.getCount()-1) return list.get(position);
			else if(this.getCount()<6&&position==this.getCount()-1) return ADlist.get(0);
			else if(this.getCount() >= 6&&position>5) return list.get(position-1);
			else if(this.getCount() >= 6&&position==5) return ADlist.get(0);
			else return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions after the ad report position minus one, which is the news item's list index;
		// all other positions report themselves, including the ad row at its own position.
		if(this.getCount() < 6&&position<this.getCount()-1) return position;
		else if(this.getCount()<6&&position==this.getCount()-1) return position;
		else if(this.getCount() >= 6&&position>5) return position-1;
		else if(this.getCount() >= 6&&position==5) return position;
		else return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override 
	public int getItemViewType(int position) {
		// Uses the same ad-slot rule as getItem, so the layout type always matches the object
		// getItem returns.
		if ((this.getCount() < 6&&(position == this.getCount()-1)) || (this.getCount() >= 6&&(position==5))) {
			return FIRST_TYPE;
		}
		return OTHERS_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		currentType = getItemViewType(position);
		System.out.println("type="+currentType);
		View itemView;
		if(currentType==FIRST_TYPE)//第一种布局
		{
			FirstViewHolder firstHolder;
			View firstItemView =null;
			firstItemView=convertView;
			// A null convertView means no recycled ad row is available, so the ad layout is
			// inflated and its holder attached.
			if(firstItemView==null){
				//第一次出现，初始化第一种视图
				System.out.println("firstItemView==null");
				firstItemView = mLayoutInflater.inflate(R.layout.firstitem_information, null);
				firstHolder = new FirstViewHolder();
				
				firstHolder.mImageViewAD=(ScaleImageView)firstItemView.findViewById(R.id.iv_firstItem_information);
				firstHolder.firstViewLine=firstItemView.findViewById(R.id.view_firstItem_line);
				firstItemView.setTag(firstHolder);
			} else{
				//第二次出现直接tag引用即可
				System.out.println("firstItemView!=null");
				System.out.println("111 getClass="+firstItemView.getTag().getClass().toString());
				firstHolder=(FirstViewHolder) firstItemView.getTag();
			}
			// An empty ADlist, or a layout without the ad image, leaves the row as inflated, and
			// no image or click listener is set in this call.
			if(ADlist==null||ADlist.size()==0||firstHolder.mImageViewAD==null)
			{
				//no-op
			}else{
				//为firstItem设置参数
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// The screen size is captured in final locals so the asynchronous loading callback
				// can still read it after getView returns.
				final int screenWidth = dm.widthPixels;  
				final int  screenHeight = dm.heightPixels; 
				final GameModel gameModel=ADlist.get(0);
				imageLoader.displayImage(gameModel.getImg(), firstHolder.mImageViewAD,Utils.displayImageOption(ImageScaleType.EXACTLY_STRETCHED),
						new ImageLoadingListener(){

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
			
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason paramFailReason) {
							}
			
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ScaleImageView siv = (ScaleImageView) view;
								float width = loadedImage.getWidth();
								float height = loadedImage.getHeight();
								// The ad height is derived from the screen width and the image's
								// aspect ratio. Example: a 1080-pixel-wide screen and a 600×300
								// image give a scale of 2.0 and a height of 540.
								float scale = width / height;
								System.out.println(""+scale);
								int mHeight = (int) (screenWidth / scale );
								siv.setImageWidth(screenWidth);
								siv.setImageHeight(mHeight);
								// The size is applied either way; with IsPicture off, the
								// placeholder drawable fills the scaled view instead of the loaded
								// bitmap.
								if(PreferencesUtils.GetBoolean("IsPicture")){
									siv.setImageBitmap(loadedImage);	
								}else{
									siv.setImageResource(R.drawable.icon_default_itmo_widths);
								}
							}
			
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}});	
				// A new listener replaces the previous one on every ad-row bind and captures the
				// gameModel read in that bind.
				firstItemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("====== click firstItem ======");
						// The click is logged first, before any download decision is made.
						QueryUtitls.sendDownloadLog(new AQuery(context), PreferencesUtils.getUUID(), PreferencesUtils.getChannel(), gameModel.getId(), gameModel.getUrl(), gameModel.getVersionName()
								, DeviceUtils.getVersion(context), "click");
						DownloadData downloadData=null;
						downloadData=DownloadHelper.initDownloadData(gameModel, DownloadConfig.DOWNLOAD_ROUTE_AD);
						// Having neither a finished file nor an active downloader for this path
						// only produces a debug log here; the switch below decides what actually
						// happens.
						if(DownloadHelper.getDownloadFinishFile(downloadData)==null
								&& DownloadHelper.getFileDownloader(downloadData.getDownloadPath())==null)
						{
							Log.d("adDownload", "addownload was started");
						}
						// A result of 2 starts a download directly, without cancelling first;
						// other results leave downloads untouched.
						switch(DownloadHelper.getInstalledAppInfo(context, downloadData))
						{
						case 1:	// restart the download from scratch
							DownloadHelper.cancleDownload(context, downloadData);
							DownloadHelper.startDownload(context, downloadData);
							break;
						case 2:
							DownloadHelper.startDownload(context, downloadData);
							break;
						default:
							break;
						}
						// SettingActivity opens after the download step, whatever
						// getInstalledAppInfo returned.
						context.startActivity(new Intent(context,SettingActivity.class));
					}
				});
			}
			itemView=firstItemView;
		} else{
			Handler othersHolder;
			View othersItemView=convertView;
			if(othersItemView==null){
				othersItemView = mLayoutInflater.inflate(R.layout.fragment_listview_itme, null);// 加载布局
				othersHolder = new Handler();
				othersHolder.icon = (ImageView) othersItemView.findViewById(R.id.fragment_listview_icon);
				othersHolder.name = (TextView) othersItemView.findViewById(R.id.fragment_listview_name);
				othersHolder.time = (TextView) othersItemView.findViewById(R.id.fragment_listview_time);
				othersHolder.number= (TextView) othersItemView.findViewById(R.id.fragment_listview_number);
				othersItemView.setTag(othersHolder);
			} else{
				// 将组件暂存up，listitem获取一个组件就需要寻找一次，findViewById()方法一般很耗时
				othersHolder = (Handler) othersItemView.getTag();
			}
			if(list==null||list.size()==0)
			{
				//no-op
			}else{
				FragmentListModel infoModel=null;
				// Positions below 5 map to the same list index and positions above 5 to one less.
				// For example, position 7 shows news item 6. Position 5 never reaches this branch:
				// with six or more rows it is the ad row, and with fewer rows every news position
				// is below 5.
				if(position<5){
					infoModel=list.get(position);
				}else if (position>5) {
					infoModel=list.get(position-1);
				}
				othersHolder.name.setText(infoModel.getTitle());
				othersHolder.time.setText(infoModel.getTime());
				othersHolder.number.setText(infoModel.getView_count());
				// With IsPicture off, this call leaves the icon view untouched.
				if(PreferencesUtils.GetBoolean("IsPicture"))
				{
					PhotoUtil.displayWidthsImage(infoModel.getIcon(), othersHolder.icon);
				}	
			}
			itemView=othersItemView;
		}
		return itemView;
	}
	
	/**
	 * Holds the ad layout's scaled image and divider line; it is attached as the tag only on
	 * FIRST_TYPE rows.
	 */
	public class FirstViewHolder{
		ScaleImageView mImageViewAD;
		View firstViewLine;
	}
	/**
	 * Holds the news-row child views and is attached as the tag only on OTHERS_TYPE rows, so each
	 * holder cast matches its layout.
	 */
	public class Handler{
		public ImageView icon;
		public TextView name,time,number;
	}
	public interface CutFragment
	{
		public void Cut();
	}
}
