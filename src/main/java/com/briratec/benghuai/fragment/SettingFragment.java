/*
 * Settings screen: shows the app version, runs an update check, opens the official site and a
 * Weibo page in WebViewActivity, copies an account name to the clipboard and opens the about page.
 * onCreate builds the lists and the app adapter; onActivityCreated binds the views and then
 * initData builds a GameAdapter over the saved downloads of the ad route. initData also registers
 * the fragment with DownloadBoarCast and, when YYSAppliaction.ISCHEAK is not "1", starts a query
 * whose result comes back through onBoardCast. A static DownloadListener, set with
 * setDownloadListener, gets hasDown(true) when MainActivity.flags is set or when handler receives
 * message 98.
 */
package com.briratec.benghuai.fragment;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.AboutusItmoActivity;
import com.briratec.benghuai.activity.MainActivity;
import com.briratec.benghuai.activity.WebViewActivity;
import com.briratec.benghuai.adapter.GameAdapter;
import com.briratec.benghuai.adapter.MomoAdapter;
import com.briratec.benghuai.appliaction.YYSAppliaction;
import com.briratec.benghuai.download.DownloadBoarCast;
import com.briratec.benghuai.download.DownloadConfig;
import com.briratec.benghuai.download.DownloadData;
import com.briratec.benghuai.download.DownloadService;
import com.briratec.benghuai.httputils.QueryUtitls;
import com.briratec.benghuai.httputils.MyHttpURL;
import com.briratec.benghuai.interfaces.IResponse;
import com.briratec.benghuai.model.GameModel;
import com.briratec.benghuai.model.MomoModel;
import com.briratec.benghuai.model.UpdateProperty;
import com.briratec.benghuai.utils.ToastUtil;
import com.briratec.benghuai.utils.UpdateHelper;
import com.briratec.benghuai.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment implements
		View.OnClickListener, IResponse {

	private View mView;

	private TextView version;
	private ProgressDialog progressDialog;

	private LinearLayout update;
	private LinearLayout official;
	private LinearLayout weibo;
	private LinearLayout about;
	private LinearLayout weixin;

	private List<GameModel> gameList;
	private List<GameModel> adGameList;

	public static final String ISPICTURE_PATH = "IsPicture";
	private static final String ISPUSH_PATH = "IsPush";

	private GameAdapter mGameAdapter;
	private MomoAdapter mMomoAdapter;
	private ArrayList<MomoModel> mMomoList;
	private MomoModel momoModel;

	/**
	 * Static, so it is shared by every instance and can be set before the fragment exists; the
	 * last call to setDownloadListener wins. initData and handler call it without a null check, so
	 * it must be set before either path runs.
	 */
	private static DownloadListener listener = null;
	/**
	 * Copy of MainActivity.flag taken once in initData and handed to the GameAdapter.
	 */
	private boolean flag;

	public interface DownloadListener {
		public void hasDown(boolean flag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused; it is detached from any old parent because a View
		// can have only one parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.activity_setting_layout, null);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists, so the lists and the app adapter are ready before
		// onBoardCast can deliver data.
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mView is set; initView must come first because initData's
		// results update views bound there.
		initView();
		initData();
	}

	private void init() {
		gameList = new ArrayList<>();
		adGameList = new ArrayList<>();
		mMomoList = new ArrayList<>();
		mMomoAdapter = new MomoAdapter(getActivity(), mMomoList);
	}

	public void initView() {
		progressDialog = new ProgressDialog(getActivity());

		version = (TextView) mView.findViewById(R.id.tv_version);
		update = (LinearLayout) mView
				.findViewById(R.id.activity_setting_update);
		official = (LinearLayout) mView
				.findViewById(R.id.activity_setting_official);
		weibo = (LinearLayout) mView.findViewById(R.id.activity_setting_weibo);
		about = (LinearLayout) mView.findViewById(R.id.activity_setting_about);
		weixin = (LinearLayout) mView
				.findViewById(R.id.activity_setting_weixin);

		official.setOnClickListener(this);
		weibo.setOnClickListener(this);
		about.setOnClickListener(this);
		weixin.setOnClickListener(this);
		update.setOnClickListener(this);

		try {
			// getPackageInfo can throw, for example PackageManager.NameNotFoundException; the
			// exception is only logged and the text keeps its layout default.
			version.setText("当前版本 " + Utils.getPackageInfo(getActivity()).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (YYSAppliaction.ISCHEAK.equals("1")) {

		}
	}

	public void initData() {
		ToastUtil.showShort(getActivity(), YYSAppliaction.ISCHEAK);
		adGameList.clear();
		gameList.clear();

		// MainActivity.flag is consumed: read and then cleared, so it affects only this one
		// adapter.
		flag = MainActivity.flag;
		MainActivity.flag = false;
		mGameAdapter = new GameAdapter(getActivity(), gameList, handler, flag);

		// Each call registers again; onDestroyView removes the registration.
		DownloadBoarCast.getInstance().add(this);

		if (!YYSAppliaction.ISCHEAK.equals("1")) {
			ToastUtil.showShort(getActivity(), "那广告"+YYSAppliaction.ISCHEAK);
			QueryUtitls.getMomoAppInfo(new AQuery(getActivity()), this);
		}

		//获取已下载
		List<DownloadData> dataList = DownloadService.getDownloadDao()
				.getDownloadData(DownloadConfig.DOWNLOAD_ROUTE_AD);
		// Each saved download becomes a GameModel. Inserting at index 0 reverses the order, so
		// saved entries A, B, C end up as C, B, A, and the block is put in front of gameList.
		if (dataList != null && dataList.size() > 0) {
			for (DownloadData downloadData : dataList) {
				GameModel gameModel = new GameModel();
				gameModel.setId(downloadData.getDownloadId());
				gameModel.setName(downloadData.getDownloadName());
				gameModel.setIcon(downloadData.getDownloadImagePath());
				gameModel.setPackages(downloadData.getDownloadPackage());
				gameModel.setSize(downloadData.getDownloadSize());
				gameModel.setUrl(downloadData.getDownloadPath());
				gameModel.setVersionName(downloadData.getDownloadVersionName());
				gameModel.setDownloadRoute(DownloadConfig.DOWNLOAD_ROUTE_AD);
				if (!adGameList.contains(gameModel)) {
					adGameList.add(0,gameModel);
				}
			}
			if(!gameList.containsAll(adGameList)){
				gameList.addAll(0,adGameList);
			}
		}
		// Consumed like flag, so hasDown(true) fires at most once per setting of
		// MainActivity.flags.
		if (MainActivity.flags) {
			MainActivity.flags = false;
			listener.hasDown(true);
		}
	}

	public static void setDownloadListener(DownloadListener l) {
		listener = l;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_setting_update:
			// The dialog stays open until UpdateHelper sends WHAT_CHECK_END to handler.
			progressDialog.setMessage("检测更新中...");
			progressDialog.show();
			UpdateHelper updateHelper = new UpdateHelper(getActivity(),
					new UpdateProperty(getActivity()), handler);
			updateHelper.setShowToast(true);
			updateHelper.startUpdate();
			break;

		case R.id.activity_setting_official:
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra(WebViewActivity.DETAIL_URL, "http://m.app.example/");
			intent.putExtra(WebViewActivity.TITLE, "示例官网");
			intent.putExtra(WebViewActivity.FLAG, true);
			startActivity(intent);
			break;

		case R.id.activity_setting_weixin:
			ClipboardManager clip = (ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies a fixed plain-text value with no label.
			clip.setPrimaryClip(ClipData.newPlainText(null, "examplegame"));
			Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT).show();
			break;

		case R.id.activity_setting_weibo:
			Intent intents = new Intent(getActivity(), WebViewActivity.class);
			intents.putExtra(WebViewActivity.DETAIL_URL,
					"http://weibo.com/u/1000000000");
			intents.putExtra(WebViewActivity.TITLE, "示例新浪微博");
			intents.putExtra(WebViewActivity.FLAG, true);
			startActivity(intents);
			break;

		case R.id.activity_setting_about:
			getActivity().startActivity(
					new Intent(getActivity(), AboutusItmoActivity.class));
			break;
		}
	}

	@Override
	public void doInitFindView() {

	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// params[0] names the download action; adapters are refreshed only when their lists hold
		// entries.
		if (what == DownloadConfig.WHAT_DOWNLOAD && params.length > 0
				&& params[0].equals(DownloadConfig.ACTION_UPDATE_ALL_DATA)) {
			if (mMomoList != null && mMomoList.size() > 0
					&& !YYSAppliaction.ISCHEAK.equals("1")) {
				mMomoAdapter.notifyDataSetChanged();
			}
			if (gameList != null && gameList.size() > 0) {
				mGameAdapter.notifyDataSetChanged();
			}
		}
		// params[0] identifies the finished query and params[1] holds its parsed MomoModel. Its
		// display fields are overwritten with fixed values, and the list is cleared first, so it
		// holds at most one entry.
		if (what == QueryUtitls.WHAT_REFRESH_DATA && params[0].equals(MyHttpURL.MOMOAPP)) {
			ToastUtil.showShort(getActivity(), "解析"+YYSAppliaction.ISCHEAK);
			momoModel = (MomoModel) params[1];
			momoModel.setId("111");
			momoModel.setName("MOMO助手");
			momoModel.setDescription("精品二次元游戏网站");
			momoModel.setPackages("com.briratec.momo");
			mMomoList.clear();
			mMomoList.add(momoModel);

			if (!YYSAppliaction.ISCHEAK.equals("1")) {
				mMomoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the fragment, where
	 * view work such as dismissing the dialog is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UpdateHelper.WHAT_CHECK_END) {
				progressDialog.dismiss();
			}
			if (msg.what == 98) {
				listener.hasDown(true);
			}
		}

	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initData registers this fragment with each new view; the view's end takes it off again.
		DownloadBoarCast.getInstance().remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired so page time is counted only while the
		// fragment is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
