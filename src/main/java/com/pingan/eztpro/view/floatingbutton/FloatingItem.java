package com.pingan.eztpro.view.floatingbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 新增工时弹框中的一个选项：左边图标，右边标题和说明。
 */
public class FloatingItem extends LinearLayout {
	private ImageView iconIv;
	private TextView titleTv;
	private TextView descTv;

	public FloatingItem(Context context) {
		super(context);
		init(context);
	}

	public FloatingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		iconIv = new ImageView(context);
		addView(iconIv, new LayoutParams(padding * 4, padding * 4));
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		textLayout.setPadding(padding, 0, 0, 0);
		titleTv = new TextView(context);
		titleTv.setTextColor(Color.parseColor("#333333"));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		descTv = new TextView(context);
		descTv.setTextColor(Color.parseColor("#999999"));
		descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textLayout.addView(titleTv);
		textLayout.addView(descTv);
		addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** 设置标题、说明和图标 */
	public void initView(String title, String desc, int drawableRes) {
		titleTv.setText(title);
		descTv.setText(desc);
		iconIv.setImageResource(drawableRes);
	}
}
