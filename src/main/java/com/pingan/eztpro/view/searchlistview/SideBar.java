/*
 * Draws the letters stacked vertically, each in an equal slice of the view's height, and
 * highlights the one under the finger. It reports that letter to the listener each time it
 * changes. onDraw and dispatchTouchEvent share letters and choose, so the drawing and the touch
 * mapping use the same slices. reSetB swaps in new letters and clears the highlight.
 */
package com.pingan.eztpro.view.searchlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条：竖排显示字母，手指按下或滑到某个字母时回调该字母。
 */
public class SideBar extends View {
	private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private String[] letters = DEFAULT_LETTERS;
	/**
	 * Index of the highlighted letter, or -1 for none.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 换成实际出现的首字母 */
	public void reSetB(String[] letters) {
		// Must not be null, because onDraw and dispatchTouchEvent read its length.
		this.letters = letters;
		choose = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no letters nothing is drawn, which also avoids dividing by zero below.
		if (letters.length == 0) {
			return;
		}
		int width = getWidth();
		// Integer division: a height of 540 with 27 letters gives 20 px per slice.
		int singleHeight = getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Capped at the slice height so that neighbouring letters do not overlap.
		paint.setTextSize(Math.min(singleHeight, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics())));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#369BD8") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			// The baseline sits at the bottom of slice i, e.g. 20 for i = 0.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return false;
		}
		// A y of 100 in 540 px with 27 letters gives 5 ("F"). Touches above or below the bar fall
		// outside the range and are ignored below.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				invalidate();
				break;
			default:
				// Reports only on a change, so moving within one letter calls the listener once.
				if (index != choose && index >= 0 && index < letters.length) {
					choose = index;
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
					}
					invalidate();
				}
				break;
		}
		// Consuming every event keeps the moves coming after the down.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
