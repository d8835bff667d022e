/*
 * Shares a single xUtils BitmapUtils for loading images into ImageViews; it is built on first use
 * with a default placeholder. A saved preference decides whether remote images load at all.
 */
package com.briratec.benghuai.httputils;

import android.content.Context;
import android.widget.ImageView;

import com.briratec.benghuai.R;
import com.briratec.benghuai.utils.PreferencesUtils;
import com.lidroid.xutils.BitmapUtils;

public class MyXUtilsBitMapUtils {
    private static MyXUtilsBitMapUtils myXUtilsBitMapUtils;
    private static BitmapUtils bitmapUtils;

    public static MyXUtilsBitMapUtils GetBitmapUtils(Context con){
        // Only the first call's Context builds the BitmapUtils; contexts passed on later calls are
        // ignored.
        if(myXUtilsBitMapUtils==null) {
            myXUtilsBitMapUtils = new MyXUtilsBitMapUtils();
            bitmapUtils =new BitmapUtils(con);
            bitmapUtils.configDefaultLoadingImage(R.drawable.icon_default_itmo_widths);
        }
        return myXUtilsBitMapUtils;
    }
    public void GetXUtilsImage(ImageView iv,String url){
        // When the IsPicture preference is off, no request is made and the placeholder is shown.
        if (PreferencesUtils.GetBoolean("IsPicture")) {
            bitmapUtils.display(iv, url);
        }else {
            iv.setImageResource(R.drawable.icon_default_itmo_widths);
        }
    }
    public void ClearCache(String url){
        bitmapUtils.clearCache(url);
    }
}
