package com.pingan.eztpro.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 头像裁剪用的图片：可双指缩放、单指拖动，图片始终盖满中间的正方形裁剪区；
 * clip() 返回正方形区域内的图像。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	/** 裁剪区左右留白 */
	static final int HORIZONTAL_PADDING_DP = 20;
	private static final float MAX_SCALE = 4.0f;

	private final Matrix mScaleMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private ScaleGestureDetector mScaleGestureDetector;
	private float mInitScale = 1.0f;
	private boolean mInitialized;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	static int horizontalPadding(Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING_DP,
				context.getResources().getDisplayMetrics());
	}

	private int clipSide() {
		return getWidth() - 2 * horizontalPadding(getContext());
	}

	private int clipTop() {
		return (getHeight() - clipSide()) / 2;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mInitialized = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		if (mInitialized || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		mInitialized = true;
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		int side = clipSide();
		// 较短的一边缩放到裁剪框大小，使图片盖满裁剪框
		mInitScale = Math.max(side * 1.0f / dw, side * 1.0f / dh);
		mScaleMatrix.reset();
		mScaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		mScaleMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(mScaleMatrix);
	}

	private float getScale() {
		mScaleMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/** 拖动、缩放后不让裁剪框露出空白 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		int padding = horizontalPadding(getContext());
		int top = clipTop();
		int bottom = top + clipSide();
		float dx = 0;
		float dy = 0;
		if (rect.left > padding) {
			dx = padding - rect.left;
		} else if (rect.right < getWidth() - padding) {
			dx = getWidth() - padding - rect.right;
		}
		if (rect.top > top) {
			dy = top - rect.top;
		} else if (rect.bottom < bottom) {
			dy = bottom - rect.bottom;
		}
		mScaleMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		if (getDrawable() == null) {
			return true;
		}
		if (scale * scaleFactor < mInitScale) {
			scaleFactor = mInitScale / scale;
		}
		if (scale * scaleFactor > mInitScale * MAX_SCALE) {
			scaleFactor = mInitScale * MAX_SCALE / scale;
		}
		mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(mScaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getDrawable() != null) {
					mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
					checkBorder();
					setImageMatrix(mScaleMatrix);
				}
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastPointerCount = 0;
				break;
			default:
				break;
		}
		return true;
	}

	/** 裁剪出中间正方形区域内的图像 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		int side = clipSide();
		Bitmap result = Bitmap.createBitmap(bitmap, horizontalPadding(getContext()), clipTop(), side, side);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
}
