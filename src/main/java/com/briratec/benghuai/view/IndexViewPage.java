/*
 * Subclass of ViewPager that adds only the two standard constructors, so it can be declared in XML
 * layouts and used wherever a plain pager is.
 */
package com.briratec.benghuai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the banner carousel (AdvertView).
 */
public class IndexViewPage extends ViewPager {

	public IndexViewPage(Context context) {
		super(context);
	}

	public IndexViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
