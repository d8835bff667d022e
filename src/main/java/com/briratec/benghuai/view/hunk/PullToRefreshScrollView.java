/*
 * Adapts the pull-to-refresh base to a MyScrollView: it builds the wrapped view and lets a pull
 * start only at the top (down) or once the content's bottom is in view (up).
 */
package com.briratec.benghuai.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.briratec.benghuai.view.MyScrollView;

/**
 * Pull-to-refresh around a MyScrollView; the content is added to getRefreshableView().
 */
public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new MyScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		MyScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// No child means nothing to scroll, so a pull up is allowed; otherwise scrollY 400 plus
		// height 600 reaching a 1000-pixel child counts as the bottom.
		return child == null || sv.getScrollY() + sv.getHeight() >= child.getHeight();
	}
}
