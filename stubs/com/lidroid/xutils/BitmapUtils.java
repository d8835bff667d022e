// Stand-in for xUtils 2's BitmapUtils: hands the work on to Universal Image Loader (initialised by the
// Application). display shows the default drawable while loading, for an empty URL and on failure, and
// caches in memory and on disk; clearCache removes a URL from both UIL caches.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class BitmapUtils {
	private DisplayImageOptions options;

	/**
	 * The context is unused here, while xUtils takes its disk cache directory from it.
	 */
	public BitmapUtils(Context context) {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * This also sets the failure image, which xUtils sets separately through
	 * configDefaultLoadFailedImage.
	 */
	public void configDefaultLoadingImage(int resId) {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId).build();
	}

	public void display(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	public void clearCache(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
	}
}
