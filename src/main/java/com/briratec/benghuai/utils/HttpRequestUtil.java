/*
 * Fetches advert data over HTTP through one shared asynchronous client, maps the JSON body onto an
 * AdvertInfo and caches it in app-private storage with Java serialization. When the advert request
 * fails, it falls back to that cache. saveObject and readObject store and load a Serializable
 * under a file name. The advert path always uses the fixed name "ADVERT_URL", so what the success
 * handler writes is what the failure handler reads back. A second request reports an advert click,
 * and its result is only printed.
 */
package com.briratec.benghuai.utils;

import android.content.Context;

import com.briratec.benghuai.appliaction.YYSAppliaction;
import com.briratec.benghuai.interfaces.IApiCallBack;
import com.briratec.benghuai.model.AdvertInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

public class HttpRequestUtil {

	/** 广告图片接口 */
	public static final String ADVERT_URL = "http://mobile.appvendor.example/strategy/positionAd?zhuanqu=all";
	/** 广告点击统计接口 */
	private static String STATISTICS_URL = "http://mobile.appvendor.example/strategy/adStatistics?adId=%s";


	private static AsyncHttpClient asyncHttpClient;
	/**
	 * Creates the client lazily and synchronizes, so concurrent first calls share one client.
	 * Settings such as the timeout apply to every request made through it.
	 */
	private static synchronized AsyncHttpClient getInstance(){
		if(asyncHttpClient == null){
			asyncHttpClient = new AsyncHttpClient();
		}
		return asyncHttpClient;
	}

	/**  
	 * 保存对象  
	 * @param ser
	 * @param file
	 * @return
	 */	
	@SuppressWarnings("resource")
	public static boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {

			// MODE_PRIVATE replaces any existing file of this name, so each save overwrites the
			// previous cache.
			fos = YYSAppliaction.getInstance().openFileOutput(file,
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// If opening failed, oos and fos are still null, and the NullPointerException from
			// close is swallowed like any other close error.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}  

	/**  
	 * 从缓存中获取对象
	 * @param file
	 * @return
	 */	
	@SuppressWarnings("resource")
	public static Serializable readObject(String file){
		// Returns null without opening a stream when nothing has been cached under this name yet.
		if(!isExistDataCache(file)){
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = YYSAppliaction.getInstance().openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = YYSAppliaction.getInstance()
						.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		// Reached after any caught exception, so callers get the same null for unreadable data as
		// for missing data.
		return null;
	}
	/**  
	 * 判断缓存是否存在 
	 * @param cachefile 
	 * @return  
	 */
	private static boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = YYSAppliaction.getInstance().getFileStreamPath(cachefile);
		if (data.exists()){
			exist = true;
		}
		return exist;
	}

	/**
	 * 
	 * 网络广告图片
	 * null:无图片或请求失败
	 * 获取广告图地址
	 */
	public static void getAdvertInfo(final IApiCallBack<Object> apiCallBack){
		// Sets a 5000 ms timeout on the shared client before each advert request.
		getInstance().setTimeout(5000);
		getInstance().get(ADVERT_URL, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// An empty object such as "{}" is reported as a successful call with a null
				// advert.
				if(response != null && response.length() > 0){
					try{
						AdvertInfo info= com.alibaba.fastjson.JSONObject.parseObject(response.toString(),AdvertInfo.class);
						if(info!=null){
							apiCallBack.onSuccess(info, statusCode);
							// The callback runs before the save, and saveObject swallows its own
							// errors, so a caching failure never reaches the caller.
							saveObject(info, "ADVERT_URL");
						}
					}catch(Exception e){
						// A body that does not map onto the advert is reported as no advert.
						apiCallBack.onSuccess(null, statusCode);
					}
				}else{
					apiCallBack.onSuccess(null, statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Serves the last advert that was fetched successfully, through onSuccess but with
				// the failure's status code.
				AdvertInfo  info = (AdvertInfo) readObject("ADVERT_URL");
				if(info != null){
					apiCallBack.onSuccess(info, statusCode);
				}else{
					apiCallBack.onFailure(responseString, statusCode);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A failure with no body (no network, a time-out) or a JSON body lands here.
				onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
			}

		});
	}

	/**
	 * 广告点击统计
	 * @param id  广告id
	 */
	public static void statisticsAdvertClick(String id , final IApiCallBack<Object> apiCallBack){
		getInstance().setTimeout(5000);
		// %s is replaced by the id; a null id becomes the text "null" in the URL.
		String url = String.format(STATISTICS_URL, id);
		// The outcome of this request only reaches standard output; apiCallBack is not called in
		// either handler.
		getInstance().get(url, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(response != null && response.length() > 0){
					System.out.println(response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(responseString != null && responseString.length() > 0){
					System.out.println(responseString);
				}
			}

		});
	}
}
