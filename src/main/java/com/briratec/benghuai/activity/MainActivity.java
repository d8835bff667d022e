/*
 * Main screen that swaps one content frame between three fragment instances picked from a slide-in
 * menu, sets a title image to match the choice, and shows an advert banner that hides itself after
 * a number of seconds given by the server. A menu choice sets the static NowMenu; if the menu is
 * open, the close animation plays and the fragment switches when it ends, otherwise the switch
 * happens at once. The three fragments are created once for each activity and reused on every
 * switch. The activity publishes itself as the static CutFragment so other code can call Cut,
 * which posts message 2 to its handler to set the title image to the one used for the spirit page.
 * The advert request is skipped when YYSAppliaction.ISCHEAK is "1".
 */
package com.briratec.benghuai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.benghuai.R;
import com.briratec.benghuai.adapter.InformationAdapter;
import com.briratec.benghuai.appliaction.YYSAppliaction;
import com.briratec.benghuai.fragment.MainFragment2;
import com.briratec.benghuai.fragment.NewsFragment;
import com.briratec.benghuai.fragment.SpiritFragment;
import com.briratec.benghuai.httputils.MyXUtilsBitMapUtils;
import com.briratec.benghuai.interfaces.IApiCallBack;
import com.briratec.benghuai.model.AdvertInfo;
import com.briratec.benghuai.model.UpdateProperty;
import com.briratec.benghuai.utils.HttpRequestUtil;
import com.briratec.benghuai.utils.ToastUtil;
import com.briratec.benghuai.utils.UpdateHelper;
import com.umeng.message.PushAgent;

public class MainActivity extends FragmentActivity implements View.OnClickListener, InformationAdapter.CutFragment {
	private ImageView titleImage;
	private ImageView menu;
	private ImageView img_game_logo;
	private TextView txt_download_tip, txt_child_title;
	private LinearLayout mainMenuItme;
	// 菜单项
	private LinearLayout llMenuHome, llMenuNews, llMenuNewPlayer, llMenuVideo, llMenuSkill, llMenuSpirit,
					llMenuGift, llMenuMaterial, llMenuSetting;
	
	private LinearLayout mainMenuLinear;
	/**
	 * Flipped as soon as an open or close animation starts, not when it ends, so it reflects where
	 * the menu is heading.
	 */
	private boolean IsMenu = false;
	private AdvertInfo info;
	private MainFragment2 mainFragment = new MainFragment2();
	private NewsFragment newsFragment = new NewsFragment();
	private SpiritFragment spiritFragment = new SpiritFragment();
	private long mExitTime = 0;
	// 广告
	private ImageView mClose;
	private TextView mDownload;
	private RelativeLayout mAdvert;

	// 当前菜单标识
	public static final String MENUMAIN = "MENUMAIN";
	public static final String MENUNEWS = "MENUNEWS";
	public static final String MENUSPIRIT = "MENUSPIRIT";
	/**
	 * Static, so it keeps its value when the activity is recreated, but initView always shows
	 * mainFragment. After recreation it can therefore name a different page from the one on
	 * screen.
	 */
	private static String NowMenu = MENUMAIN;

	public static int currentTab = -1;
	public static boolean flags = false;
	/**
	 * Holds the most recently created MainActivity. It is null until onCreate has run once, and
	 * again once that activity is destroyed.
	 */
	private static InformationAdapter.CutFragment cutf;

	public static boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		PushAgent.getInstance(this).onAppStart();
		init();
		initView();
		// Looks up the banner views and hides the banner before any request can fill them, so when
		// the request is skipped the banner simply stays hidden.
		initAdvertView();
		if (!YYSAppliaction.ISCHEAK.equals("1")) {
			requestAdvertInfo();
		}
		initData();
	}

	/**
	 * 初始化函数
	 */
	public void init() {
		cutf = this;
	}

	/**
	 * 初始化VIews
	 */
	public void initView() {
		titleImage = (ImageView) findViewById(R.id.activity_main_head_title);
		llMenuSetting = (LinearLayout) findViewById(R.id.ll_menu_setting);

		menu = (ImageView) findViewById(R.id.activity_main_head_menu);
		mainMenuItme = (LinearLayout) findViewById(R.id.activity_main_menu_itme);
		llMenuHome = (LinearLayout) findViewById(R.id.ll_menu_home);
		llMenuNews = (LinearLayout) findViewById(R.id.ll_menu_news);
		llMenuNewPlayer = (LinearLayout) findViewById(R.id.ll_menu_newplayer);
		llMenuVideo = (LinearLayout) findViewById(R.id.ll_menu_video);
		mainMenuLinear = (LinearLayout) findViewById(R.id.itmo_main_menu_nolinear);
		llMenuSkill = (LinearLayout) findViewById(R.id.ll_menu_skill);
		llMenuSpirit = (LinearLayout) findViewById(R.id.ll_menu_spirit);
		llMenuGift = (LinearLayout) findViewById(R.id.ll_menu_gift);
		llMenuMaterial = (LinearLayout) findViewById(R.id.ll_menu_material);

		menu.setOnClickListener(this);
		llMenuSetting.setOnClickListener(this);
		llMenuHome.setOnClickListener(this);
		llMenuNews.setOnClickListener(this);
		llMenuNewPlayer.setOnClickListener(this);
		llMenuVideo.setOnClickListener(this);
		mainMenuLinear.setOnClickListener(this);
		llMenuSkill.setOnClickListener(this);
		llMenuSpirit.setOnClickListener(this);
		llMenuGift.setOnClickListener(this);
		llMenuMaterial.setOnClickListener(this);

		// Every new instance starts on the home fragment and its title image, whatever NowMenu
		// holds.
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_frame, mainFragment).commit();
		titleImage.setImageResource(R.drawable.yys_main_head_main);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 检测更新
		UpdateHelper updateHelper = new UpdateHelper(this, new UpdateProperty(this));
		updateHelper.startUpdate();
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the activity, so its
	 * messages run on that thread. Message 1 hides the banner, and message 2 is posted by Cut.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Sent with a delay from the advert callback. If the user has already closed the
				// banner, this just hides it again.
				mAdvert.setVisibility(View.GONE);
				break;
			case 2:
				titleImage.setImageResource(R.drawable.yys_main_head_setting);
				RestoreImage();
				break;
			}
		};
	};

	private void initAdvertView() {
		mClose = (ImageView) findViewById(R.id.iv_close);
		mDownload = (TextView) findViewById(R.id.tv_download);
		mAdvert = (RelativeLayout) findViewById(R.id.rl_advert);
		img_game_logo = (ImageView) findViewById(R.id.id_img_game_logo);
		txt_download_tip = (TextView) findViewById(R.id.id_txt_download_tip);
		txt_child_title = (TextView) findViewById(R.id.id_txt_child_title);
		// Stays hidden until a successful advert response makes it visible.
		mAdvert.setVisibility(View.GONE);
		mAdvert.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the home screen, there is no fallback link here: while info is null the
				// button does nothing.
				if (info != null) {
					Uri uri = Uri.parse(info.getUrl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
					// 统计事件
					StatService.onEvent(MainActivity.this, "strategy_id", info.getTitle(), 1);
				}
			}
		});
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdvert.setVisibility(View.GONE);
			}
		});
	}

	private void requestAdvertInfo() {
		HttpRequestUtil.getAdvertInfo(new IApiCallBack<Object>() {
			@Override
			public void onSuccess(Object response, Object... params) {
				if (response != null) {
					try {
						// If the time below fails to parse, info is already set and the views are
						// already filled, but the catch block still hides the banner.
						info = (AdvertInfo) response;
						if (info != null) {
							mAdvert.setVisibility(View.VISIBLE);
							MyXUtilsBitMapUtils.GetBitmapUtils(MainActivity.this).GetXUtilsImage(img_game_logo, info.getIcon());
							txt_download_tip.setText(info.getTitle());
							txt_child_title.setText(info.getSubtitle());
							// 广告展示指定秒数后自动隐藏
							handler.sendEmptyMessageDelayed(1, Integer.parseInt(info.getRemaintTime()) * 1000);
						}
					} catch (Exception e) {
						// Without a valid time the panel could not hide itself, so it is not shown.
						mAdvert.setVisibility(View.GONE);
						Log.v("------", e.toString());
					}
				}
			}

			@Override
			public void onFailure(Object errorResponse, Object... params) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 展开菜单
		case R.id.activity_main_head_menu:
			// The header menu icon and the menu's backdrop both call menuInOrOut, so tapping
			// either one toggles the menu.
			menuInOrOut();
			break;
		// home
		case R.id.ll_menu_home:
			NowMenu = MENUMAIN;
			AnimationFragmentSelector();
			break;
		// 新闻
		case R.id.ll_menu_news:
			NowMenu = MENUNEWS;
			AnimationFragmentSelector();
			break;

		// 精神
		case R.id.ll_menu_spirit: {
			NowMenu = MENUSPIRIT;
			AnimationFragmentSelector();
		}
			break;
		// 设置
		case R.id.ll_menu_setting:
			// Opens settings on top of this screen and leaves the menu as it is.
			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		// 主菜单
		case R.id.itmo_main_menu_nolinear:
			menuInOrOut();
			break;
		}
	}

	/**
	 * 在视图选择时动画处理
	 */
	public void AnimationFragmentSelector() {
		// When the menu is open, the fragment swap waits for the close animation to end, so the
		// content changes only after the menu has gone. When the menu is closed, the swap happens
		// immediately.
		if (IsMenu) {
			if (mainMenuItme != null) {
				Animation animation;
				int endVisibility;
				if (IsMenu) {
					IsMenu = false;
					animation = AnimationUtils.loadAnimation(this, R.anim.main_menu_out);
					endVisibility = View.GONE;
				} else {
					IsMenu = true;
					animation = AnimationUtils.loadAnimation(this, R.anim.main_menu_in);
					endVisibility = View.VISIBLE;
					mainMenuItme.setVisibility(endVisibility);
				}
				final int endVisibility_ = endVisibility;
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The menu stays visible while it animates out and is set to GONE only
						// here. The fragment switch follows in the same callback.
						mainMenuItme.setVisibility(endVisibility_);
						FragmentSelector();
					}
				});
				mainMenuItme.startAnimation(animation);
			}
		} else {
			FragmentSelector();
		}
	}

	/**
	 * FragmentSelector 选择动画完成后的选择
	 */
	public void FragmentSelector() {

		// Each call replaces the frame with one of the same three instances, so a fragment's
		// fields persist between visits. For example, choosing the spirit entry shows
		// spiritFragment with the same title image that handler message 2 sets.
		RestoreImage();
		if (NowMenu.equals(MENUMAIN)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_frame, mainFragment).commit();
			titleImage.setImageResource(R.drawable.yys_main_head_main);
		} else if (NowMenu.equals(MENUNEWS)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_frame, newsFragment).commit();
			titleImage.setImageResource(R.drawable.yys_main_head_news);
		} else if (NowMenu.equals(MENUSPIRIT)) {
			getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_frame, spiritFragment).commit();
			titleImage.setImageResource(R.drawable.yys_main_head_setting);
		} else {
			getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_frame, mainFragment).commit();
			titleImage.setImageResource(R.drawable.yys_main_head_main);
		}
	}

	public void RestoreImage() {

	}

	/**
	 * menu 进出场动画
	 */
	public void menuInOrOut() {
		// Opening sets the menu to VISIBLE before the in-animation starts so the animation can be
		// seen, while closing hides it only when the out-animation ends. Because IsMenu flips
		// immediately, a second tap during an animation reverses the direction.
		if (mainMenuItme != null) {
			Animation animation;
			int endVisibility;
			if (IsMenu) {
				IsMenu = false;
				animation = AnimationUtils.loadAnimation(this, R.anim.main_menu_out);
				endVisibility = View.GONE;
			} else {
				IsMenu = true;
				animation = AnimationUtils.loadAnimation(this, R.anim.main_menu_in);
				endVisibility = View.VISIBLE;
				mainMenuItme.setVisibility(endVisibility);
			}
			final int endVisibility_ = endVisibility;
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mainMenuItme.setVisibility(endVisibility_);
				}
			});
			mainMenuItme.startAnimation(animation);
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the menu is open, back closes it and does not count toward the double-press exit.
		if (IsMenu) {
			menuInOrOut();
		} else {
			// Two presses within 2000 ms exit, with the same timing rule as the home screen: for
			// example, presses at 10000 ms and 11500 ms finish.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.showShort(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		// SDK统计Activity方式
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// SDK统计Activity方式
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only if it still points to this instance. If a newer MainActivity
		// has already replaced it, that reference is kept.
		if (cutf == this) {
			cutf = null;
		}
		super.onDestroy();
	}

	@Override
	public void Cut() {
		// Posts a message instead of touching views directly, so the title change always runs on
		// the handler's thread, whatever thread calls Cut.
		handler.sendEmptyMessage(2);
	}

	/**
	 * 静态对象
	 */
	public static InformationAdapter.CutFragment GetCutFragment() {
		// Returns null before any MainActivity has been created and after the published one is
		// destroyed, so callers must check for null.
		return cutf;
	}
}
