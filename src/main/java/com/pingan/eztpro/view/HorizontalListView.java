/*
 * Creates one child for every adapter item and lays them left to right, shifted by mScrollX.
 * setAdapter and the data observer only set mDataChanged; the next onMeasure or onLayout rebuilds
 * the children through fillChildren. Drags change mScrollX through scrollToX, which clamps it and
 * requests layout, and onLayout then places each child at its content x minus mScrollX. Taps map
 * the touch x to a child index and call performItemClick.
 */
package com.pingan.eztpro.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表（智库频道栏）：按适配器依次横排所有条目，左右拖动滚动，
 * 点击条目回调 OnItemClickListener，setSelection 把该条目滚入可见范围。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Kept between 0 and content width minus view width by scrollToX.
	 */
	private int mScrollX;
	/**
	 * Stored even when out of range, so getSelectedView can return null for it.
	 */
	private int mSelection;
	private boolean mDataChanged;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags the change. The children are rebuilt during the next layout pass.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what lets GestureDetector go on to deliver scroll and
				// tap events for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left 20 px moves
				// mScrollX from 50 to 70 and shows content further right.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// The touch x and the child edges are both in this view's coordinates after
					// the scroll shift, so no mScrollX correction is needed. The child index
					// equals the adapter position because fillChildren adds children in adapter
					// order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The previous adapter stops notifying this view before the new one is attached.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// New data starts scrolled fully left.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mSelection < getChildCount() ? getChildAt(mSelection) : null;
	}

	@Override
	public void setSelection(int position) {
		mSelection = position;
		// A call before children exist only records the index and does not scroll.
		if (position < 0 || position >= getChildCount()) {
			return;
		}
		View child = getChildAt(position);
		// Adding mScrollX turns child positions back into content coordinates. With width 300 and
		// scroll 0, a child spanning 280–360 scrolls to 60. With scroll 100, a child starting at
		// 20 scrolls to 20.
		int left = child.getLeft() + mScrollX;
		int right = child.getRight() + mScrollX;
		if (left < mScrollX) {
			scrollToX(left);
		} else if (right > mScrollX + getWidth()) {
			scrollToX(right - getWidth());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Rebuilding first means the loop below measures the new children.
		if (mDataChanged) {
			fillChildren();
		}
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			// An UNSPECIFIED width gives each child its natural width. Its height is at most this
			// view's height.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
		}
	}

	private void fillChildren() {
		// Cleared first, so the measure and layout passes triggered from here do not rebuild
		// again.
		mDataChanged = false;
		// The old children are saved before removal and offered back to the adapter as the
		// convertView at the same index.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Used only when the adapter view has no params: wrap the width, fill the height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// Passing true keeps adding children from requesting another layout from inside
			// measure or layout.
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			fillChildren();
			// Remeasures at the current size, so the new children have measured widths before they
			// are placed below.
			measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		}
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child is placed, including those outside the visible width.
			child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/**
	 * The sum of measured child widths, which is 0 before the first measure.
	 */
	private int contentWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		return width;
	}

	private void scrollToX(int x) {
		// With content 900 and width 300, max is 600: -10 clamps to 0 and 700 clamps to 600.
		// Content narrower than the view gives max 0, so no scrolling.
		int max = Math.max(0, contentWidth() - getWidth());
		mScrollX = Math.max(0, Math.min(x, max));
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first. Because onDown returns true, down events are
		// consumed here and super is not called for them, so item taps go through onSingleTapUp.
		return mGesture.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
}
