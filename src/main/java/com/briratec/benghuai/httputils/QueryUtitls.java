/*
 * Sends small requests through AQuery, each with a five-second timeout. getLike and getMomoAppInfo
 * report through IResponse.onBoardCast, and sendDownloadLog ignores its reply. The WHAT_ codes
 * tell the listener whether data arrived or the network failed; a null body from AQuery counts as
 * a network error.
 */
package com.briratec.benghuai.httputils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.briratec.benghuai.interfaces.IResponse;
import com.briratec.benghuai.model.MomoModel;
import com.briratec.benghuai.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryUtitls {
    /**
     * RESULT_SUCCESS and WHAT_REFRESH_DATA share the value 1, so a listener has to know which set
     * a code comes from.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = -1;
    public static final int WHAT_ERROR = 2;
    public static final int WHAT_NETWORK_ERROR = 3;
    public static final int WHAT_ONE_ENTER = 4;
    public static final int WHAT_NETWORK_TIP = 0;
    public static final int WHAT_REFRESH_DATA = 1;

    //网络请求参数默认key值
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    public static final String PAGE_SIZE = "pageSize";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String DATA = "data";
    public static final String MSG = "msg";
    public static final String BANNER_LIST = "bannerShowList";
    public static final String DATA_LIST = "dataList";


    public static void getLike(AQuery aq, final IResponse response, final String ID, final int LIKE_TYPE, Context con) {
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    // Reads zan and msg from the reply's data object; a body that is not JSON, or
                    // that has no data object, throws inside the callback instead of reporting
                    // WHAT_NETWORK_ERROR.
                    JSONObject jsonObject = JSON.parseObject(object.toString()).getJSONObject("data");
                    String data = jsonObject.getString("zan");
                    String msg = jsonObject.getString("msg");
                    response.onBoardCast(WHAT_REFRESH_DATA, MyHttpURL.LIKE_URL, data, msg, LIKE_TYPE);
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        cb.timeout(5 * 1000);
        // For ID 42 and LIKE_TYPE 1 the query ends id=42&device_id=<this device's UUID>&zan=1.
        String url = String.format(MyHttpURL.LIKE_URL, ID, DeviceUtils.GetUUID(con), LIKE_TYPE);
        aq.ajax(url, String.class, cb);
    }

    public static void getMomoAppInfo(AQuery aq, final IResponse response) {
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            public void callback(String url, String object, AjaxStatus status) {
                if (object != null) {
                    // The whole reply is bound to MomoModel; the listener gets it together with
                    // MOMOAPP so it can tell which request answered.
                    MomoModel momoModel = JSON.parseObject(object.toString(), MomoModel.class);
                    response.onBoardCast(WHAT_REFRESH_DATA, MyHttpURL.MOMOAPP, momoModel);
                } else {
                    response.onBoardCast(WHAT_NETWORK_ERROR);
                }
            }
        };
        cb.timeout(5 * 1000);
        aq.ajax(MyHttpURL.MOMOAPP, String.class, cb);
    }

    public static void sendDownloadLog(AQuery aq, String UUID, String channel, String downloadId, String url, String app_version_name, String momo_version_code, String type) {
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            // The callback is empty, so the reply and any error are dropped.
            public void callback(String url, String object, AjaxStatus status) {
            }
        };
        cb.timeout(5 * 1000);
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", UUID);
        params.put("channel", channel);
        params.put("res_subject_id", downloadId);
        params.put("url", url);
        params.put("app_version_name", app_version_name);
        params.put("momo_version_code", momo_version_code);
        params.put("type", type);
        // Passing a parameter map makes AQuery send a POST with these fields as form data.
        aq.ajax(MyHttpURL.LOG_DOWNLOADAPP, params, String.class, cb);
    }

}
