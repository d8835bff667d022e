/*
 * Stores and reads app settings in one private SharedPreferences file named "preferences", taken
 * from the application instance. The generic setters and getters take a key chosen by the caller.
 * A missing key reads as true for booleans, 0 for numbers and "" for strings. Named helpers cover
 * fixed keys for language, channel, device id, the bind flag and the clean flag. Every write uses
 * commit, which finishes writing before it returns. A generic call that uses the same name as a
 * fixed key reads and writes that same entry.
 */
package com.briratec.benghuai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.briratec.benghuai.appliaction.YYSAppliaction;

import java.util.Locale;

public class PreferencesUtils {

	private static final String PREFERENCES_NAME = "preferences";
	private static final String GET_LANGUAGE = "language";
	private static final String GET_CHANNEL = "channel";
	private static final String GET_UUID = "uuid";
	private static final String BIND_FLAG = "bind_flags";//是否绑定，true为没绑定，false为绑定
	private static final String CLEAN_TAG = "clean_tag";

	/**
	 * Looks up the store each time from the application singleton, so no method needs a Context
	 * just to read or write.
	 */
	private static SharedPreferences GetSharedPreferences(){
		SharedPreferences sp = YYSAppliaction.getInstance().
				getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		return sp;
	}

	public static void SetBoolean(String SharedPreferencesPathName,boolean value){
		SharedPreferences sp = GetSharedPreferences();
		// commit writes synchronously; its boolean result is discarded, so a failed write goes
		// unnoticed.
		sp.edit().putBoolean(SharedPreferencesPathName, value).commit();
	}

	public static boolean GetBoolean(String SharedPreferencesPathName){
		SharedPreferences sp = GetSharedPreferences();
		// An unset key reads as true, not false.
		return sp.getBoolean(SharedPreferencesPathName, true);
	}

	public static void SetInt(String SharedPreferencesPathName,int value){
		SharedPreferences sp = GetSharedPreferences();
		sp.edit().putInt(SharedPreferencesPathName, value).commit();
	}

	public static int GetInt(String SharedPreferencesPathName){
		SharedPreferences sp = GetSharedPreferences();
		return sp.getInt(SharedPreferencesPathName, 0);
	}

	public static void SetFloat(String SharedPreferencesPathName,float value){
		SharedPreferences sp = GetSharedPreferences();
		sp.edit().putFloat(SharedPreferencesPathName, value).commit();
	}

	public static float GetFloat(String SharedPreferencesPathName){
		SharedPreferences sp = GetSharedPreferences();
		// As with the other getters, reading a key that holds a value of another type throws
		// ClassCastException.
		return sp.getFloat(SharedPreferencesPathName, 0);
	}

	public static void SetString(String SharedPreferencesPathName,String value){
		SharedPreferences sp = GetSharedPreferences();
		sp.edit().putString(SharedPreferencesPathName, value).commit();
	}

	public static String GetString(String SharedPreferencesPathName){
		SharedPreferences sp = GetSharedPreferences();
		// A missing key yields "", never null.
		return sp.getString(SharedPreferencesPathName, "");
	}

	public static void SetLong(String SharedPreferencesPathName,long value){
		SharedPreferences sp = GetSharedPreferences();
		sp.edit().putLong(SharedPreferencesPathName, value).commit();
	}

	public static long GetLong(String SharedPreferencesPathName){
		SharedPreferences sp = GetSharedPreferences();
		return sp.getLong(SharedPreferencesPathName, 0);
	}

	public static String getLanguage(){
		SharedPreferences sp = GetSharedPreferences();
		return sp.getString(GET_LANGUAGE, "");
	}

	public static void setLanguage(String  language){
		SharedPreferences sp = GetSharedPreferences();
		sp.edit().putString(GET_LANGUAGE, language).commit();
	}

	public static String getChannel(){
		SharedPreferences sp = GetSharedPreferences();
		return sp.getString(GET_CHANNEL, "");
	}

	public static void setChannel(Context context, String name){
		SharedPreferences sp = GetSharedPreferences();
		// The stored channel is whatever DeviceUtils.getMetaValue returns for this name, not the
		// name itself.
		name = DeviceUtils.getMetaValue(context, name);
		sp.edit().putString(GET_CHANNEL, name).commit();
	}

	public static void initLanguage(){
		// Locale.toString gives forms such as "en_US". Each call overwrites any language stored
		// earlier.
		String language = Locale.getDefault().toString();
		setLanguage(language);
	}
	
	public static void setUUID(Context context){
		String uuid;
		// getDeviceId and getSubscriberId need the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial;

		tmDevice = tm.getDeviceId();
		tmSerial = tm.getSubscriberId();
        // With both ids, device "123" and subscriber "456" give "12300456"; otherwise only the
        // device id is used, and without one the Android id.
        if(tmDevice!=null && tmSerial!=null){
    		uuid = tmDevice+"00"+tmSerial;
        }else if(tmDevice!=null){
        	uuid = tmDevice;
        }else{
        	uuid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The id is recomputed and overwritten on every call, so it can change if the subscriber
        // id appears or disappears.
        SharedPreferences sp = GetSharedPreferences();
		sp.edit().putString(GET_UUID, uuid).commit();
	}
	
	public static String getUUID(){
		SharedPreferences sp = GetSharedPreferences();
		return sp.getString(GET_UUID, "");
	}
	
	public static boolean hasBind(){
		SharedPreferences sp = GetSharedPreferences();
		// Returns true when the flag has never been written.
		boolean flag = sp.getBoolean(BIND_FLAG, true);
		return flag;
	}
	
	public static void setBind(boolean flag){
		SharedPreferences sp = GetSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(BIND_FLAG, flag);
		editor.commit();
	}
	
	public static boolean getClean(){
		SharedPreferences sp = GetSharedPreferences();
		// The flag is kept as a string. Only "ok", in any letter case, reads as true, so a missing
		// key or "not" reads as false.
		String flag = sp.getString(CLEAN_TAG, "");
		return "ok".equalsIgnoreCase(flag);
	}
	
	public static void setClean(boolean flag){
		// Storing "not" for false makes a cleared flag read the same as one never set.
		String flagStr = "not";
		if(flag){
			flagStr = "ok";
		}
		SharedPreferences sp = GetSharedPreferences();
		sp.edit().putString(CLEAN_TAG, flagStr).commit();
	}
}
