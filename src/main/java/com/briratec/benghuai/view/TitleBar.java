/*
 * Inflates view_title_bar into this RelativeLayout, then reads the TitleBar styleable attributes
 * to set the centre text and the right button's text and to show or hide the left, centre and
 * right parts. Both constructors pass R.style.TitleBar and route to init, so all setup happens
 * once, at construction. Getters hand out the inflated child views so callers can attach listeners
 * or change text later.
 */
package com.briratec.benghuai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.benghuai.R;

/**
 * 通用标题栏，通过样式属性定制各部分的文字与显示。
 */
public class TitleBar extends RelativeLayout {

    private LinearLayout mLinearLayoutLeft;
    private ImageView mImageViewLeft;
    private LinearLayout mLinearLayoutCenter;
    private TextView mTextViewCenter;
    private ProgressBar mProgressBarLoading;
    private LinearLayout mLinearLayoutRight;
    private Button mButtonRight;

    private Context context;

    public TitleBar(Context context) {
        super(context, null, R.style.TitleBar);
        this.context=context;
        init(context, null);
    }

    /**
     * Used when inflating from XML; attrs carries the values that init reads.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.TitleBar);
        this.context=context;
        init(context, attrs);
    }

    /**
     * 初始化各个控件，并赋值
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_title_bar, this);

        mLinearLayoutLeft = (LinearLayout) findViewById(R.id.ll_title_bar_left);
        mImageViewLeft = (ImageView) findViewById(R.id.iv_title_bar_left);
        mLinearLayoutCenter = (LinearLayout) findViewById(R.id.ll_title_bar_center);
        mTextViewCenter = (TextView) findViewById(R.id.tv_title_bar_center);
        mProgressBarLoading = (ProgressBar) findViewById(R.id.pb_title_bar_loading);
        mLinearLayoutRight = (LinearLayout) findViewById(R.id.ll_title_bar_right);
        mButtonRight = (Button) findViewById(R.id.btn_title_bar_right);

        // The numeric indices below are positions in the R.styleable.TitleBar array, so reordering
        // that declare-styleable changes which attribute each read picks up. With null attrs, as
        // from the one-argument constructor, only theme values can apply; otherwise getString
        // gives null and each flag takes its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        /**
         * 中间字符
         */
        mTextViewCenter.setText(a.getString(2));
        /**
         * 右边字符
         */
        mButtonRight.setText(a.getString(6));

        a.getBoolean(0, true);

        // 设置是否显示左边部分
        boolean leftContentShow = a.getBoolean(0,true);
        // Each flag defaults to true, so a part stays visible unless its attribute is set to
        // false; GONE also frees its space in the layout.
        if (leftContentShow) mLinearLayoutLeft.setVisibility(VISIBLE);
        else mLinearLayoutLeft.setVisibility(GONE);

        // 设置左边图标是否显示
        boolean leftImageShow = a.getBoolean(1,true);
        if (leftImageShow) mImageViewLeft.setVisibility(VISIBLE);
        else mImageViewLeft.setVisibility(GONE);

        // 设置是否显示中间部分
        boolean centerTextShow = a.getBoolean(4, true);
        if (centerTextShow) mLinearLayoutCenter.setVisibility(VISIBLE);
        else mLinearLayoutCenter.setVisibility(GONE);

        // 设置是否显示中间图标
        boolean centerImageShow = a.getBoolean(5, true);
        // The centre image flag drives the loading ProgressBar, not an image view.
        if (centerImageShow) mProgressBarLoading.setVisibility(VISIBLE);
        else mProgressBarLoading.setVisibility(GONE);

        // 设置是否显示右边
        boolean rightContentShow = a.getBoolean(8, true);
        if (rightContentShow) mLinearLayoutRight.setVisibility(VISIBLE);
        else mLinearLayoutRight.setVisibility(GONE);

        // 设置是否显示右边文字
        boolean rightTextViewShow = a.getBoolean(10, true);
        if (rightTextViewShow) mButtonRight.setVisibility(VISIBLE);
        else mButtonRight.setVisibility(GONE);

        // Recycle only after the last read; the TypedArray must not be used afterwards.
        a.recycle();
    }

    /**
     * Getters return the views found in init; a setter only swaps the field, so the view already
     * in the layout stays in place while later getters return the new one.
     */
    public LinearLayout getmLinearLayoutLeft() {
        return mLinearLayoutLeft;
    }

    public void setmLinearLayoutLeft(LinearLayout mLinearLayoutLeft) {
        this.mLinearLayoutLeft = mLinearLayoutLeft;
    }

    public ImageView getmImageViewLeft() {
        return mImageViewLeft;
    }

    public void setmImageViewLeft(ImageView mImageViewLeft) {
        this.mImageViewLeft = mImageViewLeft;
    }

    public LinearLayout getmLinearLayoutCenter() {
        return mLinearLayoutCenter;
    }

    public void setmLinearLayoutCenter(LinearLayout mLinearLayoutCenter) {
        this.mLinearLayoutCenter = mLinearLayoutCenter;
    }

    public TextView getmTextViewCenter() {
        return mTextViewCenter;
    }

    public void setmTextViewCenter(TextView mTextViewCenter) {
        this.mTextViewCenter = mTextViewCenter;
    }

    public ProgressBar getmProgressBarLoading() {
        return mProgressBarLoading;
    }

    public void setmProgressBarLoading(ProgressBar mProgressBarLoading) {
        this.mProgressBarLoading = mProgressBarLoading;
    }

    public LinearLayout getmLinearLayoutRight() {
        return mLinearLayoutRight;
    }

    public void setmLinearLayoutRight(LinearLayout mLinearLayoutRight) {
        this.mLinearLayoutRight = mLinearLayoutRight;
    }

    public Button getmButtonRight() {
        return mButtonRight;
    }

    public void setmButtonRight(Button mButtonRight) {
        this.mButtonRight = mButtonRight;
    }
}
