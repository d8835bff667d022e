/*
 * Starts the app's process-wide services, then listens for finished downloads. onCreate publishes
 * the instance for getInstance and sets up push registration and notification-click handling. It
 * then configures the image loader, crash handler, preference values and file utilities, registers
 * this object with DownloadBoarCast and starts DownloadService. When a download-finished event is
 * broadcast, onBoardCast looks the record up through DownloadService's DownloadDao and installs
 * the file if it exists. For game downloads it also reports completion.
 */
package com.briratec.benghuai.appliaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.androidquery.AQuery;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.briratec.benghuai.activity.WebViewActivity2;
import com.briratec.benghuai.download.DownloadBoarCast;
import com.briratec.benghuai.download.DownloadConfig;
import com.briratec.benghuai.download.DownloadDao;
import com.briratec.benghuai.download.DownloadData;
import com.briratec.benghuai.download.DownloadService;
import com.briratec.benghuai.httputils.QueryUtitls;
import com.briratec.benghuai.interfaces.IResponse;
import com.briratec.benghuai.model.UmengModel;
import com.briratec.benghuai.util.app.AppManager;
import com.briratec.benghuai.utils.CrashHandler;
import com.briratec.benghuai.utils.DeviceUtils;
import com.briratec.benghuai.utils.FileUtil;
import com.briratec.benghuai.utils.PreferencesUtils;
import com.briratec.benghuai.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;

public class YYSAppliaction extends FrontiaApplication implements IResponse {

    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the application
     * object has been created.
     */
    private static YYSAppliaction yystion;
    public static String ISCHEAK = "0";


    public YYSAppliaction() {
    }


    /**
     * 获取当前Application的上下文
     */
    public static YYSAppliaction getInstance() {
        return yystion;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first in onCreate, so getInstance already returns this object while the rest of
        // the setup runs.
        yystion = this;
        umengSetting();


        // 初始化ImageLoader
        this.initImageLoader(this);

        CrashHandler.getInstance().init(this);
        PreferencesUtils.setChannel(this, "BaiduMobAd_CHANNEL");
        PreferencesUtils.initLanguage();
        PreferencesUtils.setUUID(this);

        FileUtil.init(this);

        // This registration is what routes download events to onBoardCast. Nothing in this class
        // removes it, so it stays for the life of the process.
        DownloadBoarCast.getInstance().add(this);

        Intent startDownload = new Intent(YYSAppliaction.this,
                DownloadService.class);
        startService(startDownload);

        AppManager.initInstalledAppList(this);// 初始化AppManager
    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    private void umengSetting() {

        PushAgent mPushAgent = PushAgent.getInstance(YYSAppliaction.this);
        // Both callbacks are empty: the device token is neither stored nor sent anywhere.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });


        // Parses the message's custom JSON payload into a UmengModel and dispatches on its type.
        // Types 1 and 3 both open value as a URI with ACTION_VIEW. Type 2 treats value as a
        // numeric post id and opens WebViewActivity2. Any other type does nothing beyond the
        // default handling.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                super.dealWithCustomAction(context, msg);
                String result = msg.custom;
                Gson gson = new Gson();

                // Gson throws on malformed JSON, and every branch below reads fields of this
                // model, so the payload must be a JSON object.
                final UmengModel model = gson.fromJson(result, UmengModel.class);

                int type = model.getType();
                if (type == 1) {//跳转到相应的链接
                    String value = model.getValue();
                    Uri uri = Uri.parse(value);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is required because startActivity is called from an Application
                    // context rather than from an Activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } else if (type == 2) { // 跳转到webview
                    String value = model.getValue();
                    // parseInt needs a plain integer string: "42" gives 42, while "abc" or ""
                    // throws NumberFormatException.
                    int post_id = Integer.parseInt(value);
                    String post_type = model.getPost_type();

                    Intent intent = new Intent(getApplicationContext(), WebViewActivity2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", post_type);
                    intent.putExtra("post_id", post_id);
                    intent.putExtra("content", "");
                    intent.putExtra("title", "");
                    intent.putExtra("create_time", "2016-09-30 11");
                    intent.putExtra("view_count", 235);

                    startActivity(intent);

                } else if (type == 3) {  // 在浏览器中打开链接
                    String value = model.getValue();
                    Uri uri = Uri.parse(value);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }

            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Uses 4 worker threads and LIFO ordering, so the most recently requested images load first.
     * It keeps a weak-reference memory cache and an unbounded disk cache in FileUtil's cache
     * directory, and skips storing several sizes of one image in memory.
     */
    public static void initImageLoader(Context context) {

        File cacheDir = FileUtil.getCachePath(context);

        // The downloader timeouts work out to 5 * 1000 = 5000 ms to connect and 30 * 1000 = 30000
        // ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(4)
                .threadPriority(4)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
        // A one-time wipe. While the stored clean flag is false, both caches are cleared and the
        // flag is set to true, so later starts skip this. It runs after init because the loader's
        // caches exist only once it has a configuration.
        if (!PreferencesUtils.getClean()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            PreferencesUtils.setClean(true);

        }
    }

    /**
     * Acts only on WHAT_DOWNLOAD events whose params[0] is ACTION_DOWNLOAD_FINISH and whose
     * params[1] is the download path String. Every other event is ignored.
     */
    @Override
    public void onBoardCast(int what, Object... params) {
        if (what == DownloadConfig.WHAT_DOWNLOAD) {// 下载管理
            // The length check guards the params[1] access. params[0] must be non-null, or equals
            // would throw.
            if (params.length > 1
                    && params[0].equals(DownloadConfig.ACTION_DOWNLOAD_FINISH)) {// 下载完成
                if (params[1] != null) {
                    String downloadPath = (String) params[1];
                    DownloadDao downloadDao = DownloadService.getDownloadDao();
                    DownloadData downloadData = downloadDao.getDownloadData(downloadPath);
                    if (downloadData != null) {
                        // The full path is dir + "/" + name: a dir of "/sdcard/dl" and a name of
                        // "a.apk" give "/sdcard/dl/a.apk".
                        String filePath = downloadDao.getFileDir(downloadPath)
                                + "/" + downloadDao.getFileName(downloadPath);
                        File file = new File(filePath);
                        if (file.exists()) {
                            // Installation is attempted whenever the file exists, whatever the
                            // record's download type.
                            Utils.installApk(getApplicationContext(), file);
                        }

                        // The server log and the stats event are sent only for DOWNLOAD_GAME (1).
                        // Other types get the install attempt but no report.
                        if (downloadData.getDownloadType() == DownloadConfig.DOWNLOAD_GAME) {//下载类型 0：应用 1：游戏 2：铃声 3：壁纸
                            //统计下载成功
                            QueryUtitls
                                    .sendDownloadLog(new AQuery(this),
                                            PreferencesUtils.getUUID(),
                                            PreferencesUtils.getChannel(),
                                            downloadData.getDownloadId(),
                                            downloadData.getDownloadPath(),
                                            downloadData.getDownloadVersionName(),
                                            DeviceUtils.getVersion(this), "complete");
                            // The event label is id and name joined by a colon: id "17" and name
                            // "Foo" give "17:Foo", counted once.
                            StatService.onEvent(this, "download_id", downloadData.getDownloadId() + ":" + downloadData.getDownloadName(), 1);
                        }
                    }

                }

            }
        }
    }

}
