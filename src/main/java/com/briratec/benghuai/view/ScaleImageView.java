/*
 * Lets code fix the view's measured size directly; the override applies only once both values are
 * set.
 */
package com.briratec.benghuai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose measured size is set from code (e.g. screen width and the height from the bitmap's ratio).
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		// requestLayout makes the new size take effect on the next layout pass.
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sides must be positive; with only one set, for example width 1080 and height 0,
		// normal ImageView measuring is used.
		if (imageWidth > 0 && imageHeight > 0) {
			setMeasuredDimension(imageWidth, imageHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
