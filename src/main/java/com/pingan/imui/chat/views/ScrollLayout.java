/*
 * Lays its children side by side, each as wide as the container, and scrolls between them as
 * pages. onLayout places the pages and restores the scroll to mCurScreen. Touch handling follows
 * the finger with scrollBy and, on release, picks a page from the fling speed or from the nearer
 * half. snapToScreen animates there with the Scroller, which computeScroll drives frame by frame,
 * and reports a page change to the listener.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的容器：每个子View占一屏，左右滑动切换，松手后对齐到最近一屏
 */
public class ScrollLayout extends ViewGroup {

	/** 切屏的最小滑动速度 */
	private static final int SNAP_VELOCITY = 600;

	public static interface OnScreenChangeListener {
		/**
		 * @param totalScreen 总屏数
		 * @param currentIndex 当前屏的索引
		 */
		void onScreenChange(int totalScreen, int currentIndex);
	}

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page the view is at or animating to; only snapToScreen changes it.
	 */
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged;
	private OnScreenChangeListener onScreenChangeListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.onScreenChangeListener = listener;
	}

	public int getCurrentScreenIndex() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child gets exactly the container width, so one child fills one page. The height is
		// the tallest child, resolved against the parent's spec.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Gone children get no slot, so the children after them move one page left.
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Reapplies the current page's offset after a layout pass; with width 360 and page 2, the
		// scroll becomes 720.
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * 滚动到指定屏，索引超出范围时取最近的有效屏
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps to 0..childCount-1; with no children, min gives -1 and max turns it into 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is twice the distance in pixels, so a full 360 px page takes 720 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (onScreenChangeListener != null) {
				onScreenChangeListener.onScreenChange(getChildCount(), mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset advances the animation, and postInvalidate asks for another frame
		// until it reports done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A DOWN during an unfinished snap is taken at once, so the user can catch a page
			// while it moves.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值后由本容器处理，子View（表情格子）不再收到事件
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the grid, which then receives a
		// cancel.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Created on the first event of a gesture and recycled on UP or CANCEL.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta, which scrolls forward; nothing bounds
			// the scroll while dragging.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Velocity is in pixels per second. Above 600 to the right goes back a page and below
			// -600 goes forward, unless the view is already on the first or last page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				int width = getWidth();
				// Otherwise rounds to the nearest page: width 360 and scroll 540 give (540 + 180)
				// / 360 = 2. A zero width keeps the current page and avoids dividing by zero.
				snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		default:
			break;
		}
		// Always true, so the container keeps receiving the move and up events of the gesture.
		return true;
	}
}
