/*
 * Settings screen that toggles an image-loading preference, runs an update check, clears caches,
 * copies a fixed string to the clipboard and opens pages in WebViewActivity. It also builds a game
 * list from stored ad-route downloads and a one-entry list from a network query. Both adapters are
 * refreshed when DownloadBoarCast events arrive at onBoardCast. A Handler shared with UpdateHelper
 * and GameAdapter closes the progress dialog when the update check ends and passes message 98 to a
 * static DownloadListener. The activity registers with DownloadBoarCast in initData and
 * unregisters in onDestroy.
 */
package com.briratec.benghuai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.benghuai.R;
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
import com.briratec.benghuai.utils.DataCleanManager;
import com.briratec.benghuai.utils.FileSizeUtil;
import com.briratec.benghuai.utils.FileUtil;
import com.briratec.benghuai.utils.PreferencesUtils;
import com.briratec.benghuai.utils.UpdateHelper;
import com.briratec.benghuai.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener, IResponse {
    private ImageView back;
    private LinearLayout update, official, weibo, about, clearCache, weixin;
    private ToggleButton IsPicture;
    /**
     * Preference key for the image-loading toggle; it is public, so code outside this activity can
     * read the same setting.
     */
    public static final String ISPICTURE_PATH = "IsPicture";
    /**
     * Static, so it is shared by all instances and stays set after the activity is destroyed. It
     * must be set through setDownloadListener before message 98 arrives or MainActivity.flags is
     * true, because both paths call it.
     */
    private static DownloadListener listener = null;
    private List<GameModel> gameList ;
    private List<GameModel> adGameList ;
    private GameAdapter mGameAdapter;
    private TextView version;
    private ProgressDialog progressDialog;
    /**
     * Copy of MainActivity.flag taken in initData and passed to GameAdapter.
     */
    private boolean flag;
    private final static String ISPUSH_PATH = "IsPush";

    private ArrayList<MomoModel> mMomoList;
    private MomoModel momoModel;
    private MomoAdapter mMomoAdapter;


    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * can touch the dialog and the listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 99 closes the update-check dialog, 98 notifies the download listener
            if (msg.what == UpdateHelper.WHAT_CHECK_END) {
                progressDialog.dismiss();
            }
            if (msg.what == 98) {
                listener.hasDown(true);
            }
            switch (msg.what) {
            }

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        init();
        initView();
        // initData comes last because it builds GameAdapter with the handler and the lists created
        // in init.
        initData();
    }

    private void init() {
        gameList = new ArrayList<GameModel>();
        adGameList = new ArrayList<GameModel>();
        mMomoList = new ArrayList<MomoModel>();
        mMomoAdapter = new MomoAdapter(SettingActivity.this, mMomoList);
    }

    public void initView() {
        back = (ImageView) findViewById(R.id.activity_main_head_back);
        progressDialog = new ProgressDialog(this);
        version = (TextView) findViewById(R.id.tv_version);
        update = (LinearLayout) findViewById(R.id.activity_setting_update);
        clearCache = (LinearLayout) findViewById(R.id.activity_setting_clear);
        official = (LinearLayout) findViewById(R.id.activity_setting_official);
        weibo = (LinearLayout) findViewById(R.id.activity_setting_weibo);
        about = (LinearLayout) findViewById(R.id.activity_setting_about);
        weixin = (LinearLayout) findViewById(R.id.activity_setting_weixin);
        IsPicture = (ToggleButton) findViewById(R.id.activity_setting_picture);
        official.setOnClickListener(this);
        weibo.setOnClickListener(this);
        about.setOnClickListener(this);
        weixin.setOnClickListener(this);
        update.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        back.setOnClickListener(this);
        // The toggle and its drawable reflect the saved preference. The change listener below keeps
        // the drawable and the preference in step.
        IsPicture.setChecked(PreferencesUtils.GetBoolean(ISPICTURE_PATH));
        IsPicture.setButtonDrawable(PreferencesUtils.GetBoolean(ISPICTURE_PATH) ? R.drawable.load
                : R.drawable.not_load);
        IsPicture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IsPicture.setButtonDrawable(isChecked ? R.drawable.load : R.drawable.not_load);
                PreferencesUtils.SetBoolean(ISPICTURE_PATH, isChecked);
            }
        });

        try {
            // If the package info lookup throws, the version text keeps its layout value.
            version.setText("当前版本 " + Utils.getPackageInfo(this).versionName);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initData() {
        adGameList.clear();
        gameList.clear();
        flag = MainActivity.flag;
        // Resetting MainActivity.flag right after reading it makes the value count for one opening
        // only; the next opening sees false unless MainActivity sets it again.
        MainActivity.flag = false;
        // gameList was just cleared, and the ad games are added to it further down, after the
        // adapter already holds it.
        mGameAdapter = new GameAdapter(SettingActivity.this, gameList, handler, flag);
        // Registers this activity so onBoardCast receives download broadcasts, until onDestroy.
        DownloadBoarCast.getInstance().add(this);
        if (!YYSAppliaction.ISCHEAK.equals("1")) {
            // When ISCHEAK equals "1" no query is sent and mMomoList stays empty.
            QueryUtitls.getMomoAppInfo(new AQuery(this), this);
        }
        // Each stored download on the ad route becomes a GameModel carrying the same id, name,
        // icon, package, size, url and version.
        List<DownloadData> dataList = DownloadService.getDownloadDao().getDownloadData(DownloadConfig.DOWNLOAD_ROUTE_AD);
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

                    // Inserting at index 0 reverses the stored order: records A, B, C give C, B,
                    // A. contains relies on GameModel.equals to skip duplicates.
                    adGameList.add(0, gameModel);
                }
            }

            // gameList is empty here because it was cleared above, so containsAll is false and all
            // ad games are added at the front.
            if (!gameList.containsAll(adGameList)) {
                gameList.addAll(0, adGameList);
            }
        }
        if (MainActivity.flags) {
            // Like flag, flags is consumed once: it is cleared before the listener is called.
            MainActivity.flags = false;
            listener.hasDown(true);
        }
    }

    public static void setDownloadListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public interface DownloadListener {
        /**
         * Called with true from handler message 98 and from initData when MainActivity.flags was
         * set.
         */
        void hasDown(boolean isDown);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_main_head_back:
                finish();
                break;
            case R.id.activity_setting_update:
                progressDialog.setMessage("检测更新中...");
                progressDialog.show();
                // The shared handler lets UpdateHelper's WHAT_CHECK_END message dismiss the dialog
                // shown just above.
                UpdateHelper updateHelper = new UpdateHelper(this, new UpdateProperty(this),
                        handler);
                updateHelper.setShowToast(true);
                updateHelper.startUpdate();
                break;
            case R.id.activity_setting_clear:
                try {
                    boolean flag = DataCleanManager.clearAllCache(this);
                    if (flag) {
                        // The image cache is kept by clearAllCache and measured here, before the
                        // image loader's disk cache below removes it.
                        double size = FileSizeUtil.getFileOrFilesSize(
                                FileUtil.getCachPath(this, 0), 3);
                        Toast.makeText(this, "清除了" + size + "M缓存", Toast.LENGTH_LONG).show();
                    }
                    // The image loader's memory and disk caches are cleared even when
                    // clearAllCache returned false. Any exception above skips them and shows the
                    // no-cache toast instead.
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                } catch (Exception e) {
                    Toast.makeText(this, "没有缓存", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                break;
            case R.id.activity_setting_official:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.DETAIL_URL, "http://m.wiki-app.example/");
                intent.putExtra(WebViewActivity.TITLE, "示例官网");
                // Both external pages open in WebViewActivity with FLAG set to true.
                intent.putExtra(WebViewActivity.FLAG, true);
                startActivity(intent);
                break;
            case R.id.activity_setting_weixin:
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label; only the plain text matters.
                clip.setPrimaryClip(ClipData.newPlainText(null, "wikiappgame"));
                Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
                break;
            case R.id.activity_setting_weibo:
                Intent intents = new Intent(this, WebViewActivity.class);
                intents.putExtra(WebViewActivity.DETAIL_URL, "http://weibo.com/u/1000000000");
                intents.putExtra(WebViewActivity.TITLE, "示例新浪微博");
                intents.putExtra(WebViewActivity.FLAG, true);
                startActivity(intents);
                break;
            case R.id.activity_setting_about:
                startActivity(new Intent(SettingActivity.this, AboutusItmoActivity.class));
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
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later broadcasts from reaching this finished
        // activity.
        DownloadBoarCast.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // The params.length check guards params[0] for download events.
        if (what == DownloadConfig.WHAT_DOWNLOAD && params.length > 0 && params[0].equals(DownloadConfig.ACTION_UPDATE_ALL_DATA)) {
            // Each adapter is notified only when its list has rows.
            if (mMomoList != null && mMomoList.size() > 0) {
                mMomoAdapter.notifyDataSetChanged();
            }
            if (gameList != null && gameList.size() > 0) {
                mGameAdapter.notifyDataSetChanged();
            }
        }
        // Expects params[0] to be the MOMOAPP key and params[1] the MomoModel from the query
        // started in initData.
        if (what == QueryUtitls.WHAT_REFRESH_DATA && params[0].equals(MyHttpURL.MOMOAPP)) {
            momoModel = (MomoModel) params[1];
            // The fetched model's id, name, description and package are replaced with fixed
            // values, and it replaces any earlier entry, so mMomoList holds exactly one item after
            // this.
            momoModel.setId("111");
            momoModel.setName("MOMO助手");
            momoModel.setDescription("精品二次元游戏网站");
            momoModel.setPackages("com.briratec.momo");
            mMomoList.clear();
            mMomoList.add(momoModel);
            mMomoAdapter.notifyDataSetChanged();
        }
    }

}
