package com.briratec.benghuai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.httputils.MyXUtilsBitMapUtils;
import com.briratec.benghuai.interfaces.AdvertBase;
import com.briratec.benghuai.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: an auto-advancing ViewPager of ad images with a title line below and one dot
 * per ad.
 */
public class AdvertView extends FrameLayout{

	/**
	 * 图片轮播显示视图
	 */
	private IndexViewPage viewPager;
	
	/**
	 * 滚动图片标题显示视图
	 */
	private TextView tv_title;
	
	/**
	 * 图片的数据源集合
	 */
	private List<AdvertBase> advertList;
	
	/**
	 * 轮播适配器
	 */
	private AdvertPagerAdapter advertPagerAdapter;
	
	/**
	 * ViewPager选中指标个数显示视图
	 */
	private LinearLayout dotLayout;
	
	 /**
     *  代表页面的下标，从0开始
     */
    private int currentItem = 0;
	
	/**
	 * 每个数据个数的点点集合
	 */
	private List<ImageView> dots = new ArrayList<ImageView>();

	/**
	 * 上下文对象
	 */
	private Context context;
	
	/**
	 * 自动滚动图片的消息标识
	 */
	private static final int WHAT_CHANGE_IMG=100;
	
    /**
     * 图片滚动时间间隔
     */
    private int scrollInterval = 5000;
    
    /**
     * 是否需要滚动
     */
    private boolean isScroll = true;
    
    /**
     * 图片默认占位图片
     */
    private Bitmap defaultImg = null;
	
	/**
     * 滚动图片触摸事件处理实例化对象
     */
	PointF downP = new PointF();
	PointF curP = new PointF();
	
	/**
	 * 图片点击事件监听对象
	 */
	private OnAdvertItemClickListener onAdvertItemClickListener;
	
	/**
	 * 构造函数一 -> 初始化
	 * @param context
	 */
	public AdvertView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * 构造函数二 -> 初始化
	 * @param context
	 * @param attrs
	 */
	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	/**
	 * 初始化图片滚动控件数据
	 */
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.advertview, this);
		viewPager = (IndexViewPage) view.findViewById(R.id.vp);
		dotLayout = (LinearLayout) view.findViewById(R.id.ll_dot);
		tv_title = (TextView) view.findViewById(R.id.tv_viewpager_title);
		advertList = new ArrayList<AdvertBase>();
		advertPagerAdapter = new AdvertPagerAdapter();
		viewPager.setOnPageChangeListener(new AdvertPagerChangeListener());
		viewPager.setAdapter(advertPagerAdapter);
	}
	
	/**
	 * 动态添加轮播点点
	 */
	private void getDotData() {
		dotLayout.removeAllViews();// 首先清空布局文件中的所有子View
		dots.clear();

		// Dots are built only when there is more than one ad, so a single ad shows no dots.
		if(advertList != null && advertList.size() > 1) {
			for (int i = 0; i < advertList.size(); i++) {
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				lp.setMargins(8, 4, 8, 4);

				// 设置点点视图的大小
				img.setLayoutParams(lp);
				img.setBackgroundResource(R.drawable.ic_dot_normal);
				dots.add(img);

				// 初始化进入页面第一个图片的点点为选中
				if (viewPager.getCurrentItem() == 0) {
					// Reached only while the pager sits at adapter position 0; the first dot then
					// starts focused.
					if (i == 0) {	// 如果是第一个点点
						dots.get(i).setBackgroundResource(R.drawable.ic_dot_focused);
					} else {
						dots.get(i).setBackgroundResource(R.drawable.ic_dot_normal);
					}
				}
				dotLayout.addView(dots.get(i));
			}
		}	
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() != MotionEvent.ACTION_DOWN) ev.getAction();
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 设置滚动图片数据集合
	 * @param data 广告数据集合
	 */
	public void setAdvertList(List<? extends AdvertBase> data) {
		advertList.clear();
		advertList.addAll(data);

		if(data.size() > 0) {
			tv_title.setText(advertList.get(0).getTitles());
		}
		
		// 轮播适配器重组
		advertPagerAdapter.notifyDataSetChanged();
		
		// Restarts at the first ad, matching the title and the dots rebuilt next.
		currentItem = 0;
		viewPager.setCurrentItem(0, false);
		getDotData();
		
		// Clearing the pending tick first keeps at most one auto-advance queued. Without it, every
		// call would add another timer and the pages would move faster.
		handler.removeMessages(WHAT_CHANGE_IMG);
		if(isScroll) {
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
		}
	}
	
	/**
	 * 设置滚动图片的点击事件
	 * @param onAdvertItemClickListener 图片点击事件监听
	 */
	public void setOnAdvertItemClickListener(OnAdvertItemClickListener onAdvertItemClickListener) {
		this.onAdvertItemClickListener = onAdvertItemClickListener;
	}
	
	/**
	 * 设置是否进行图片滚动
	 * @param isScroll true -> 滚动，false -> 不滚动
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
		
		// Same single-timer rule as in setAdvertList.
		handler.removeMessages(WHAT_CHANGE_IMG);
		if(isScroll) {
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
		}
	}
	
	/**
	 * 设置滚动图片滚动的周期(默认为5秒滚动一次)
	 * @param scrollInterval 滚动图片周期
	 */
	public void setScrollInterval(int scrollInterval) {
		// Takes effect from the next scheduled tick; a message already queued keeps the old delay.
		this.scrollInterval = scrollInterval;
	}
	
	/**
	 * 设置滚动图片中的默认占位图片
	 * @param defaultImg
	 */
	public void setDefaultImg(Bitmap defaultImg) {
		this.defaultImg = defaultImg;
	}
	
	/**
	 * Receives the tapped image and its index in the list passed to setAdvertList.
	 */
	public interface OnAdvertItemClickListener { 
		public void onClick(View v, int position);    
	}
	
	
	/**
	 * viewPager广告轮播适配器
	 */
	public class AdvertPagerAdapter extends PagerAdapter {

		private int mCount = 3;

		public AdvertPagerAdapter() {
			mCount = advertList.size();
		}

		/**
		 * Reports 1000 pages per ad so swiping seems endless, and every page maps back to an ad by
		 * modulo. For example, 3 ads give 3000 pages, and page 1234 shows ad 1234 % 3 = 1. An
		 * empty list gives 0 pages, so no item is built.
		 */
		@Override
		public int getCount() {
			return advertList == null ? 0 : advertList.size() * 1000;
		}

		@SuppressLint("NewApi") @Override
		public Object instantiateItem(View view, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			
			// Adapter pages past the list end wrap by modulo onto an index into advertList.
			if(position >= advertList.size()) {
				position = position % advertList.size();
				mCount++;
			}
			if(position < 0) {
				position = -position;
				mCount--;
			}
			String adImgUrl = advertList.get(position).getAdImg();
			String imgUrl = advertList.get(position).getImg();
			
			// The ad image is used when present, otherwise the plain image. With the "IsPicture"
			// preference off, a bundled placeholder is shown instead of loading either one.
			if(adImgUrl != null){
				if(PreferencesUtils.GetBoolean("IsPicture")){
					MyXUtilsBitMapUtils.GetBitmapUtils(context).GetXUtilsImage(imageView,adImgUrl);
				}
				else{
					imageView.setImageResource(R.drawable.icon_default_itmo_widths);
				}

			}
			else{
				if(PreferencesUtils.GetBoolean("IsPicture")){
					MyXUtilsBitMapUtils.GetBitmapUtils(context).GetXUtilsImage(imageView,imgUrl);
				}
				else{
					imageView.setImageResource(R.drawable.icon_default_itmo_widths);
				}
			}
			// The listener gets the wrapped list index, not the adapter page.
			imageView.setOnClickListener(new MyOnclickListener(imageView,position));
			((ViewPager) view).addView(imageView);

			return imageView;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			// Pages are also destroyed when the list has just been emptied.
			if(!advertList.isEmpty() && position >= advertList.size()) {
				position = position % advertList.size();
			}
			if(position < 0) {
				position = -position;
			}
			
			((ViewPager) view).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/** Every page is built again when the list changes, so none keeps an old ad's image or index. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		private class MyOnclickListener implements OnClickListener {
			
			/**
			 * 图片的下标
			 */
			private int position = 0;
			
			/**
			 * 图片对象
			 */
			private ImageView imageView;
			
			public MyOnclickListener(ImageView imageView, int position) {
				this.position = position;
				this.imageView = imageView;
			}
			
			@Override
			public void onClick(View v) {
				System.out.println("进入了。");
				if(onAdvertItemClickListener != null) {
					onAdvertItemClickListener.onClick(imageView, position);
				}
			}
		}
	}

	/**
	 * 广告轮播viewPage改变状态事件监听
	 */
	class AdvertPagerChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		/**     * This method will be invoked when a new page becomes selected. 
		 * @param position Position index of the new selected page.    */
		@Override
		public void onPageSelected(int position) {
			//viewPager无限循环轮播，适配器设置的位置区间远远大于轮播资源个数的数量，需要重新计算与轮播资源个数的模来获取正确的轮播位置下标
			if(position >= advertList.size()) {	
				position = position % advertList.size();
			}
			
			// Dot highlights change only when the ad index really changes; oldPosition holds the
			// index of the dot that is currently focused.
			if(position != oldPosition) {
				currentItem = position;
				dots.get(oldPosition).setBackgroundResource(R.drawable.ic_dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.ic_dot_focused);
				oldPosition = position;
				
				tv_title.setText(advertList.get(position).getTitles());
			}
		}

		/**     * Called when the scroll state changes.    */
		@Override
		public void onPageScrollStateChanged(int state) {}

		/**     * This method will be invoked when the current page is scrolled.    */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	}
	
	/** Auto-advance runs while the view is on screen: it starts again when the view is attached. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setScroll(isScroll);
	}

	/** Stops the auto-advance with its screen, so no queued tick keeps the view and its activity. */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(WHAT_CHANGE_IMG);
		super.onDetachedFromWindow();
	}

	/**
	 * 自动滚动图片功能实现
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == WHAT_CHANGE_IMG) {
				synchronized (viewPager) {
					// Each tick moves one adapter page forward and queues the next tick, so
					// scrolling continues until the adapter reports zero pages or the view is
					// detached, either of which ends the chain.
					if(advertPagerAdapter != null && advertPagerAdapter.getCount() != 0) {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
						sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
					}
				}
			}
		}
	};
}
