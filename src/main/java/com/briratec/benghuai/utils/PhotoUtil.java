/*
 * Loads remote images into views through the shared ImageLoader with one options object, honouring
 * a settings switch that turns image loading off.
 */
package com.briratec.benghuai.utils;

import android.widget.ImageView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.activity.SettingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 通过 ImageLoader 显示网络图片, 加载中与失败时显示默认图; 设置里关闭图片加载时只显示默认图.
 */
public class PhotoUtil {

	private static DisplayImageOptions options;

	public static void displayImage(String url, ImageView imageView) {
		// When the switch is off, the loader is not called at all, so no request is made for this
		// view.
		if (!PreferencesUtils.GetBoolean(SettingActivity.ISPICTURE_PATH)) {
			imageView.setImageResource(R.drawable.icon_default_itmo_widths);
			return;
		}
		// Built lazily on first use and reused by every later call.
		if (options == null) {
			options = Utils.displayImageOption(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		}
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 列表里的宽图 */
	public static void displayWidthsImage(String url, ImageView imageView) {
		displayImage(url, imageView);
	}
}
