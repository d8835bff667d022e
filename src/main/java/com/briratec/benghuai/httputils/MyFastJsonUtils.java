/*
 * Turns JSON response text into model objects with fastjson. It can bind the whole object, or the
 * data object, data array or list array inside it. Most failures are caught and give null, so
 * callers must check the result.
 */
package com.briratec.benghuai.httputils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class MyFastJsonUtils {

    /**
     * The unchecked cast lets the caller's assignment choose T; a mismatched class fails only at
     * that assignment.
     */
    public static <T> T JsonStringToBean(String respstring, Class cla)
    {
        return (T) JSON.parseObject(respstring, cla);

    }
    public static List JsonStringToArrayBean(String respstring, Class cla)
    {
        return JSON.parseArray(respstring, cla);

    }


    //获取主数据
    public static <T> T GetMainData(String result, Class cla)
    {
        T model = null;
        try {
            JSONObject jsb = JSONObject.parseObject(result);
            // Parses the text and writes it back out before binding it, so a failure in either
            // step returns null.
            model = JsonStringToBean(jsb.toJSONString(), cla);
        }
        catch (Exception ex) {
        }

        return model;
    }
    public static List GetListData(String result, Class cla)
    {
        List reslist=null;
        // Parsing sits outside the try, so text that is not JSON throws to the caller. A missing
        // data key leaves data null, and its toJSONString then fails inside the try, which returns
        // null.
        JSONObject jsb = JSONObject.parseObject(result);
        JSONArray data = jsb.getJSONArray("data");
        try {
            reslist = JsonStringToArrayBean(data.toJSONString(), cla);
        }
        catch (Exception ex) {
        }

        return reslist;
    }
    public static List GetSearchData(String result, Class cla)
    {
        List reslist=null;
        JSONObject jsb = JSONObject.parseObject(result);
        JSONArray data = jsb.getJSONArray("list");
        try {
            reslist = JsonStringToArrayBean(data.toJSONString(), cla);
        }
        catch (Exception ex) {
        }

        return reslist;
    }
    public static <T> T GetGameData(String result, Class cla)
    {
        T model=null;
        try {
            JSONObject jsb = JSONObject.parseObject(result);
            JSONObject jsonObject = jsb.getJSONObject("data");
            model = JsonStringToBean(jsonObject.toJSONString(), cla);
        }
        catch (Exception ex) {
        }

        return model;
    }
}
