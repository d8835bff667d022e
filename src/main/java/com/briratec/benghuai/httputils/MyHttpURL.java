/*
 * Collects the server's endpoint addresses. Most are String.format templates: their %s and %d
 * slots must get arguments in the order they appear, with whole numbers for %d, or format throws
 * IllegalFormatConversionException.
 */
package com.briratec.benghuai.httputils;

import com.briratec.benghuai.utils.PreferencesUtils;

public class MyHttpURL {
    // 板块标识
    private static final String FATE_GO = "http://mobile.app-server.example/news";
    private static final String YYS = "http://mobile.app-server.example/wiki/index";

    /**
     * Every endpoint built from this constant changes with it; the Weibo and home-page links do
     * not.
     */
    private static final String SERVERURL = "http://mobile.app-server.example";

    // 数据板块的标识
    public static final String BH_URL = SERVERURL + "/news/list_201?type=%s&pageSize=%d&pageIndex=%d";

    /**
     * Takes keyword, zone and page in that order; format inserts the keyword exactly as given,
     * without URL escaping.
     */
    public static final String BH_SEARCH_URL = SERVERURL + "/wiki/index/search2?keyword=%s&zhuanqu=%s&page=%d";

    /**
     * Takes zone, page size and page index in that order.
     */
    public static final String BH_INFORMATION_URL = SERVERURL + "/wiki/index/zsIndex?zhuanqu=%s&pageSize=%d&pageIndex=%d";


    // 默认列表式攻略
    public static final String SPIRIT_URL = SERVERURL + "/wiki/index/zsWiki?zhuanqu=fatego&type=guide";
    // 列表式攻略加载更多
    public static final String SPIRIT_MORE_URL = SERVERURL + "/wiki/index/zsWiki?zhuanqu=fatego&type=guide&pageSize=%d&pageIndex=%d";
    // 花式套路攻略
    public static final String GIFT_URL = SERVERURL + "/wiki/index/zsWiki?zhuanqu=fatego_lizhuang&type=equipguide";
    // 素材获取攻略
    public static final String MATERIAL_URL = SERVERURL + "/wiki/index/zsWiki?zhuanqu=fatego_sucai&type=materialguide";
    // 主页数据
    public static final String HOME_URL = SERVERURL + "/wiki/index/zsIndex?zhuanqu=fatego";


    //每日资讯标识
    public static final String LIST_DATA_URL = SERVERURL + "/news/list_201?type=%s&pageSize=%d&pageIndex=%d";
    // 推荐阅读数据标识
    public static final String RECOMMEND_LIST_URL = SERVERURL + "/news/view201?type=%s&post_id=%d";
    // 搜索标识
    public static final String SEARCH_URL = SERVERURL + "/wiki/index/search2?keyword=%s&zhuanqu=%s&page=%d";
    /**
     * QueryUtitls.getLike fills this with the item id, the device UUID and the like type.
     */
    public static final String LIKE_URL = SERVERURL + "/news/zan?id=%s&device_id=%s&zan=%d";

    //活动页面
    public static final String YYS_MAIN_URL = SERVERURL + "/wiki/index/posts?zhuanqu=%s&pageSize=%d&pageIndex=%d";
    //默认类型(0)
    public static final String YYS_DATA_URL = SERVERURL + "/wiki/index/posts?type=%d&zhuanqu=%s&pageSize=%d&pageIndex=%d";
    // 攻略搜索标识
    public static final String YYS_SEARCH = SERVERURL + "/wiki/index/search?keyword=%s&zhuanqu=%s&page=%d";

    //活动更多方案
    public static final String HUODONG_DETAILS_URL = SERVERURL + "/post2/view?id=";

    //开屏页推荐信息接口
    public static final String BH_LAUNCH_INFO_URL = SERVERURL + "/strategy/ad?type=bh3_itmo&system=0";

    //实时更新数据地址
    public static final String UPDATE_URL = SERVERURL + "/client/strategyUpdate?channel=" + PreferencesUtils.getChannel() + "&type=benghuai";

    //该记录user_id下载app的类型=>图片+名称+下载链接
    public static final String LOG_DOWNLOADAPP = SERVERURL + "/log/downloadApp_128";

    //所有攻略推荐APP+渠道类型=>活动页banner
    public static final String STRATEGYAD_URL = SERVERURL + "/strategy/ad?type=yys_itmo&system=0";

    //功能引导页图片地址
    public static final String MOMOAPP = SERVERURL + "/strategy/momo?";

    //微博主页
    public static final String WEIBO_ITMO_URL = "http://weibo.com/u/0000000000";
    //官网
    public static final String HOME_ITMO_URL = "http://m.app-home.example/";

    //检测当前应用是否要进入审核状态
    public static final String ISCHECK=SERVERURL + "/strategy/ischeck";
}
