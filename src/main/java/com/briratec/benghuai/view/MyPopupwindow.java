/*
 * Builds a full-width popup of three share entries inflated from layout_pop, all wired to the one
 * click listener the caller passes in. The constructor sets the content, size, focus, animation
 * and a translucent backdrop; the caller still has to show the window. A touch listener on the
 * root closes the popup when a finger lifts above the inner pop_layout panel.
 */
package com.briratec.benghuai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.briratec.benghuai.R;

public class MyPopupwindow extends PopupWindow {

	private View mMenuView;
	private LinearLayout tv_weixin;
	private LinearLayout tv_weibo;
	private LinearLayout tv_more;

	public MyPopupwindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_pop, null);



		tv_weixin = (LinearLayout) mMenuView.findViewById(R.id.tv_share_weixin);
		tv_weibo = (LinearLayout) mMenuView.findViewById(R.id.tv_share_weibo);
		tv_more = (LinearLayout) mMenuView.findViewById(R.id.tv_share_more);
		
	     // The caller tells the three entries apart by the id of the clicked view.
	     tv_weixin.setOnClickListener(itemsOnClick);
	     tv_weibo.setOnClickListener(itemsOnClick);
	     tv_more.setOnClickListener(itemsOnClick);
		
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// y is relative to mMenuView, so with pop_layout's top at 300 a lift at y 120
				// dismisses and one at 400 does not; returning true consumes every touch.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
