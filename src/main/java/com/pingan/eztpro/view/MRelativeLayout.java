package com.pingan.eztpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 标题栏布局：H5 弹出对话框时 setChildClickable(false)，拦下触摸，标题栏按钮不能点击。
 */
public class MRelativeLayout extends RelativeLayout {
	private boolean childClickable = true;

	public MRelativeLayout(Context context) {
		super(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChildClickable(boolean clickable) {
		this.childClickable = clickable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !childClickable || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !childClickable || super.onTouchEvent(event);
	}
}
