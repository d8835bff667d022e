/*
 * Shared constants for the download system. The WHAT codes select the event passed to
 * DownloadBoarCast.boardCast, and the action strings travel as its params[0]. The route and type
 * codes are the integers stored in the DOWNLOAD_ROUTE and DOWNLOAD_TYPE columns of DBHelper's
 * table.
 */
package com.briratec.benghuai.download;

public class DownloadConfig {

    public static final int WHAT_DOWNLOAD = 100;// 下载管理
    public static final int WHAT_DATA_SUCCESS = 200;// 数据初始化完成

    public static final String ACTION_DATA_INIT_FINISH = "action_data_init_finish";
    public static final String ACTION_UPDATE_ALL_DATA = "action_update_all_data";
    public static final String ACTION_DOWNLOAD_FINISH = "action_download_finish";//下载完成
    public static final String ACTION_CHECK_STATE = "com.suning.market.action_check_state";// 检测状态变化
    public static final String FILE_ID = "fileId";

    public static final String DOWNLOAD_DATA = "downloadData";

    /**
     * 下载路由的来源：0：推送 1：广告
     */
    public static final int DOWNLOAD_ROUTE_PUSH = 0;//推送
    public static final int DOWNLOAD_ROUTE_AD = 1;//广告

    /**
     * 下载类型 0：应用 1：游戏 2：铃声 3：壁纸
     */
    public static final int DOWNLOAD_APP = 0;
    /**
     * Compared against DownloadData.getDownloadType in the application's finish handler to decide
     * whether completion is reported.
     */
    public static final int DOWNLOAD_GAME = 1;
    public static final int DOWNLOAD_RING = 2;
    public static final int DOWNLOAD_WALLPAPER = 3;
}
