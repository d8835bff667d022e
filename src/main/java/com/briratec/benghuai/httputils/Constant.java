/*
 * Holds string constants shared across the app: site and Weibo profile links, Weibo login
 * settings, intent extra keys and the wiki page addresses the app opens.
 */
package com.briratec.benghuai.httputils;

public class Constant {
    /*************************官网链接*******************************/
    //官网
    public static final String HOME_ITMO_URL = "http://m.app-home.example/";
    //微博主页
    public static final String WEIBO_ITMO_URL = "http://weibo.com/u/0000000000";
    //Wiki专区
    public static final String WIKI_ITMO_URL = "http://wiki.app-home.example";



    //微博认证链接
    public static final String REDIRECT_URL = "http://www.sina.com";
    //微博app key
    public static final String APP_KEY="YOUR_WEIBO_APP_KEY";
    //微博授权范围
    public static final String SCOPE="email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";
    //传递标识位
    public static final String TYPE="type";
    /**
     * These are intent extra keys; a value put under one of them has to be read back with the same
     * constant.
     */
    public static final String URL="url";
    //点击传递标识
    public static final String click="click";
    /**
     * Marker values that the sender and the receiver compare as strings, so both sides must use
     * these constants.
     */
    public static final String complete="complete";

    //角色目录地址
    public static final String ROLE_URL="http://mobile.app-server.example/wiki/bmjh/role";
    //角色详细目录
    public static final String ROLE_URL_DETAIL="http://mobile.app-server.example/wiki/bmjh/getRole?ids=";
    //角色心愿单
    public static final String GWTZ_URL="http://mobile.app-server.example/wiki/bmjh/gwtz";
    //武器目录地址
    public static final String WEAPON_URL="http://mobile.app-server.example/wiki/bmjh/kcwq";
    //武器详细目录,后面需加上名字
    public static final String WEAPON_URL_DETAIL="http://mobile.app-server.example/wiki/bmjh/getKcwq?nick=";
    //攻速统计链接
    public static final String DODDER_SPEED_URL="http://mobile.app-server.example/wiki/bmjh/ssfs";
    public static final String PERSON_URL="http://mobile.app-server.example/wiki/bmjh/rolecp";

    //每日素材
    public static final String EVERYDAY_DODDER_URL="http://mobile.app-server.example/wiki/bmjh/daysc";

}
