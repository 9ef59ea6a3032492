package com.pingan.eztpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 创建活动页中用作分隔线的 TextView。
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
