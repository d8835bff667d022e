/*
 * Hosts a three-page ViewPager of information, strategy and video fragments under a row of tab
 * buttons and a settings button, with a closable download banner on top. onCreate looks up the
 * views and listeners first, then starts the asynchronous banner request and the update check, and
 * only then builds the fragment list and attaches the adapter. Tab clicks move the pager, and the
 * pager's page-selected callback is the only place that restyles the tabs, so the styling follows
 * both swipes and clicks. Until an advert response arrives, the banner keeps the visibility its
 * layout gives it and its download link opens a fixed page.
 */
package com.briratec.benghuai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.benghuai.R;
import com.briratec.benghuai.adapter.HomePagerAdapter;
import com.briratec.benghuai.fragment.InformationFragment;
import com.briratec.benghuai.fragment.StrategyFragment;
import com.briratec.benghuai.fragment.VideoFragment;
import com.briratec.benghuai.httputils.MyXUtilsBitMapUtils;
import com.briratec.benghuai.interfaces.IApiCallBack;
import com.briratec.benghuai.model.AdvertInfo;
import com.briratec.benghuai.model.UpdateProperty;
import com.briratec.benghuai.utils.HttpRequestUtil;
import com.briratec.benghuai.utils.ToastUtil;
import com.briratec.benghuai.utils.UpdateHelper;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	// 资讯 攻略 视频按钮
	private Button mInformationButton, mStrategyButton, mVideoButton;
	// 右上角设置按钮
	private ImageButton mSettingButton;
	// FragmentPager相关
	private HomePagerAdapter mAdapter;
	private ViewPager mViewPager;
	private List<Fragment> mFragmentList;
	public static final int FRAGMENT_INFORMATION = 0;
	public static final int FRAGMENT_STRATEGY = 1;
	public static final int FRAGMENT_VIDEO = 2;
	/**
	 * Static, so it outlives this activity and can be read from other classes. Only tab clicks
	 * write it, so after a swipe it can differ from the page actually shown.
	 */
	public static int currentFragment = FRAGMENT_INFORMATION;

	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
	 * always show the hint.
	 */
	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initAdvertView();
		// Must come after initAdvertView, because the success callback writes into the banner
		// views that method looks up.
		requestAdvertInfo();		
		initData();

	}

	private void initView() {
		mInformationButton = (Button) findViewById(R.id.bt_information);// 资讯
		mStrategyButton = (Button) findViewById(R.id.bt_strategy);// 攻略
		mVideoButton = (Button) findViewById(R.id.bt_video);// 视频

		mSettingButton = (ImageButton) findViewById(R.id.ib_setting_button);
		mViewPager = (ViewPager) findViewById(R.id.vp_fragment_content);
		initListener();
	}

	private void initListener() {
		// There are three pages, so no page has more than two neighbours, and a limit of 3 keeps
		// all three fragments alive while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mInformationButton.setOnClickListener(this);
		mStrategyButton.setOnClickListener(this);
		mVideoButton.setOnClickListener(this);
		mSettingButton.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Also fires for setCurrentItem calls from onClick. It is not fired for the first
				// page when the adapter is set, so until the first page change the tab styling
				// comes from the layout.
				setCurrentTitle(position);
			}
		});
	}

	private ImageView mClose;
	private TextView mDownload;
	private RelativeLayout mAdvert;
	private ImageView img_game_logo;
	private TextView txt_download_tip,txt_child_title;
	private AdvertInfo info;

	private void initAdvertView(){
		mClose = (ImageView) findViewById(R.id.iv_close);
		mDownload = (TextView) findViewById(R.id.tv_download);
		mAdvert = (RelativeLayout) findViewById(R.id.rl_advert);
		img_game_logo = (ImageView) findViewById(R.id.id_img_game_logo);
		txt_download_tip = (TextView) findViewById(R.id.id_txt_download_tip);
		txt_child_title = (TextView) findViewById(R.id.id_txt_child_title);
		// Returning true consumes touches that reach the banner background, so they do not fall
		// through to the pager underneath.
		mAdvert.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no advert has loaded, the button opens a fixed page and logs the event
				// under a fixed label. Otherwise it opens the advert's URL and uses the advert
				// title as the event label.
				if (info == null) {
					Uri uri = Uri.parse("http://www.sampleworks.example/momo/");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					// 统计事件
					StatService.onEvent(HomeActivity.this, "strategy_id", "下载momo助手", 1);
				} else {
					Uri uri = Uri.parse(info.getUrl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					// 统计事件
					StatService.onEvent(HomeActivity.this, "strategy_id",info.getTitle(), 1);
				}
			}
		});

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only hides the banner. info is kept, so the banner is shown again only if
				// another advert response arrives.
				mAdvert.setVisibility(View.GONE);
			}
		});
	}
	
	private void requestAdvertInfo(){
		HttpRequestUtil.getAdvertInfo(new IApiCallBack<Object>(){

			@Override
			public void onSuccess(Object response, Object... params) {
				if(response!=null){
					// If the response is not an AdvertInfo, the cast throws before info is
					// assigned. The exception is logged, and both the banner and the previous info
					// stay unchanged.
					try {
						info = (AdvertInfo) response;
						if(info!=null){
							mAdvert.setVisibility(View.VISIBLE);
							MyXUtilsBitMapUtils.GetBitmapUtils(HomeActivity.this).GetXUtilsImage(img_game_logo, info.getIcon());
							txt_download_tip.setText(info.getTitle());
							txt_child_title.setText(info.getSubtitle());
						}
					} catch (Exception e) {
						Log.v("------", e.toString());
					}
				}
			}

			@Override
			public void onFailure(Object errorResponse, Object... params) {
				
			}
			
		});
	}
	
	private void initData() {
		// 检测更新
		UpdateHelper updateHelper = new UpdateHelper(this,
				new UpdateProperty(this));
		updateHelper.startUpdate();
		// 配置Fragment静态数据
		mFragmentList = new ArrayList<Fragment>();
		Fragment informationFragment = new InformationFragment();
		Fragment strategyFragment = new StrategyFragment();
		Fragment videoFragment = new VideoFragment();
		mFragmentList.add(informationFragment);
		mFragmentList.add(strategyFragment);
		mFragmentList.add(videoFragment);
		// 初始化Adapter，并添加至ViewPager
		mAdapter = new HomePagerAdapter(getSupportFragmentManager(),
				mFragmentList);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_information:
			currentFragment = FRAGMENT_INFORMATION;
			mViewPager.setCurrentItem(currentFragment);
			break;
		case R.id.bt_strategy:
			currentFragment = FRAGMENT_STRATEGY;
			mViewPager.setCurrentItem(currentFragment);
			break;
		case R.id.bt_video:
			currentFragment = FRAGMENT_VIDEO;
			mViewPager.setCurrentItem(currentFragment);
			break;
		case R.id.ib_setting_button:
			// Opens the settings screen on top of this one without finishing it.
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 由ViewPager状态单独控制
	 */
	private void setCurrentTitle(int position) {
		// Each button is styled as selected only when its constant equals position. For example,
		// position 1 gives the strategy button the select background and black text, and gives the
		// other two buttons the unselect background and white text.
		mInformationButton
				.setBackgroundResource(position == FRAGMENT_INFORMATION ? R.drawable.title_select
						: R.drawable.title_unselect);
		mInformationButton
				.setTextColor(position == FRAGMENT_INFORMATION ? Color.BLACK
						: Color.WHITE);
		mStrategyButton
				.setBackgroundResource(position == FRAGMENT_STRATEGY ? R.drawable.title_select
						: R.drawable.title_unselect);
		mStrategyButton
				.setTextColor(position == FRAGMENT_STRATEGY ? Color.BLACK
						: Color.WHITE);
		mVideoButton
				.setBackgroundResource(position == FRAGMENT_VIDEO ? R.drawable.title_select
						: R.drawable.title_unselect);
		mVideoButton.setTextColor(position == FRAGMENT_VIDEO ? Color.BLACK
				: Color.WHITE);
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. For example, with mExitTime at 0 a press at 10000 ms
		// shows the hint and stores 10000; a press at 11500 ms (a gap of 1500) finishes, while a
		// press at 12500 ms would show the hint again.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ToastUtil.showShort(this, "再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		//SDK统计Activity方式
		StatService.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//SDK统计Activity方式
		StatService.onPause(this);
		super.onPause();
	}
	
}
