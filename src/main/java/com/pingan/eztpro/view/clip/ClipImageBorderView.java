package com.pingan.eztpro.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪框：画出中间的正方形边框，框外盖一层半透明黑色。
 * 正方形左右各留 ClipZoomImageView 的左右留白，与 ClipZoomImageView 的裁剪区域一致。
 */
public class ClipImageBorderView extends View {
	private Paint mPaint = new Paint();
	private int mBorderWidth;

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int padding = ClipZoomImageView.horizontalPadding(getContext());
		int side = getWidth() - 2 * padding;
		int top = (getHeight() - side) / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#AA000000"));
		canvas.drawRect(0, 0, padding, getHeight(), mPaint);
		canvas.drawRect(getWidth() - padding, 0, getWidth(), getHeight(), mPaint);
		canvas.drawRect(padding, 0, getWidth() - padding, top, mPaint);
		canvas.drawRect(padding, top + side, getWidth() - padding, getHeight(), mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(padding, top, getWidth() - padding, top + side, mPaint);
	}
}
