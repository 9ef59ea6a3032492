/*
 * A TextView that tells single taps, double taps and long presses apart by itself, while also
 * passing every touch to an optional LinkMovementMethod for link spans. A press raises mClickCount
 * and schedules the long-press runnable. A release inside the view schedules the click runnable
 * after mClickSpaceTime, and runClick then picks performClick for one press or the double-click
 * listener for more, resetting the count. Moving too far cancels the long press, and a long press
 * that was consumed suppresses the click that would follow it.
 */
package com.pingan.imui.chat.views.linkify;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 方便将URL转换成链接
 * 
 */
public class MultiEventLinkifyTextView extends TextView {
	/**
	 * Delay in milliseconds before a held press counts as long; it is read on each ACTION_DOWN, so
	 * a change applies from the next press.
	 */
	private long mLongPressTimeout;
	/**
	 * Milliseconds between a release and the click decision; a second press inside this window
	 * turns the tap into a double tap.
	 */
	private long mClickSpaceTime;
	/**
	 * Presses in the current tap sequence; when a queued click runnable finds 0, it does nothing.
	 */
	private int mClickCount;
	private boolean mIsMoved;
	private float mDownX;
	private float mDownY;
	private OnDoubleClickListener mDoubleClickListener;

	private LinkMovementMethod newMovementMethod;

	/**
	 * Set when performLongClick reports the press as handled, so the matching ACTION_UP skips the
	 * click; it is cleared on every up and cancel.
	 */
	protected boolean isLongPressConsumed;

	private static final float LONG_PRESSED_MOVED_THRESHOLD = 20;

	private Runnable mLongPressRunnable;

	private Runnable mClickPressedRunnable;

	public MultiEventLinkifyTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MultiEventLinkifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MultiEventLinkifyTextView(Context context) {
		super(context);
		init();
	}

	public long getLongPressTimeout() {
		return mLongPressTimeout;
	}

	public void setLongPressTimeout(long mLongPressTimeout) {
		this.mLongPressTimeout = mLongPressTimeout;
	}

	public long getClickSpaceTime() {
		return mClickSpaceTime;
	}

	public void setClickSpaceTime(long mClickSpaceTime) {
		this.mClickSpaceTime = mClickSpaceTime;
	}

	public void setNewMovementMethod(LinkMovementMethod movementMethod) {
		newMovementMethod = movementMethod;
	}

	public LinkMovementMethod getNewMovementMethod() {
		return newMovementMethod;
	}

	public void setNewAutoLinkMask(int mask) {
	}

	private void initLinkMask() {
		int mask = getAutoLinkMask();
		if (mask != 0) {
			setNewAutoLinkMask(mask);
			setAutoLinkMask(0);
		}
		setMovementMethod(null);
		setLinksClickable(true);
		setClickable(true);
		setLongClickable(true);
		setLineSpacing(1.1f, 1.1f);
	}

	private void init() {
		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
		mClickSpaceTime = 300;
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				// If a long-click handler consumed the press, the tap sequence is dropped.
				// Otherwise the count is forced to 1, so the release acts as a single click even
				// when it was the second press of a double tap.
				boolean isConsumed = performLongClick();
				if (isConsumed) {
					isLongPressConsumed = true;
					mClickCount = 0;
				} else {
					mClickCount = 1;
				}

			}
		};

		mClickPressedRunnable = new Runnable() {
			@Override
			public void run() {
				runClick();
			}
		};
		initLinkMask();
	}

	/**
	 * @param view
	 * @param ev
	 * @return 当前触摸点是否在view的范围内
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		// Raw coordinates are relative to the screen, so the view's screen position is needed for
		// the comparison; points exactly on an edge count as inside.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
				|| ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// getAction is not masked, so multi-pointer actions that carry pointer-index bits fall
		// through to the default branch.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getNewMovementMethod() != null && getText() != null
					&& getText() instanceof Spannable) {
				getNewMovementMethod().setPerformedLongPress(false);
			}
			mClickCount++;
			mIsMoved = false;
			mDownX = event.getX();
			mDownY = event.getY();
			postDelayed(mLongPressRunnable, getLongPressTimeout());
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			if (!isLongPressConsumed) {
				if (inRangeOfView(this, event)) {
					// Example: a press at 0 ms and a release at 100 post a click for 400. A second
					// press at 200 raises the count to 2, so at 400 runClick fires the
					// double-click listener and resets the count to 0. The runnable queued by the
					// second release then runs at 600, finds 0 and returns. A false result means
					// the runnable could not be queued, so the click is decided at once.
					boolean result = postDelayed(mClickPressedRunnable,
							mClickSpaceTime);
					if (!result) {
						runClick();
					}
				} else {
					// A release outside the view drops the sequence, and any click runnable
					// already queued will then see 0.
					mClickCount = 0;
				}
			}
			isLongPressConsumed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the first crossing of the threshold matters. A press that moved can still click
			// on release if it ends inside the view.
			if (!mIsMoved) {
				float moveX = event.getX();
				float moveY = event.getY();
				float disX = moveX - mDownX;
				float disY = moveY - mDownY;
				float threshold = LONG_PRESSED_MOVED_THRESHOLD;
				if (Math.abs(disX) > threshold || Math.abs(disY) > threshold) {
					removeCallbacks(mLongPressRunnable);
					mIsMoved = true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			mClickCount = 0;
			isLongPressConsumed = false;
			break;
		default:
			break;
		}

		// A set movement method gets every event too, so a link span is highlighted and clicked.
		if (getNewMovementMethod() != null && getText() instanceof Spannable) {
			getNewMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
		}
		// Always claims the event so the whole gesture keeps arriving. TextView's own handling is
		// never called, so clicks come only from the runnables above and the link spans.
		return true;
	}

	private void runClick() {
		if (mClickCount == 0) {
			return;
		}
		if (mClickCount == 1) {
			performClick();
		} else {
			if (null != mDoubleClickListener) {
				mDoubleClickListener.onDoubleClick(this);
			}
		}
		mClickCount = 0;

	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	@Override
	public boolean performLongClick() {
		if (getNewMovementMethod() != null && getText() != null
				&& getText() instanceof Spannable) {
			getNewMovementMethod().setPerformedLongPress(true);
			getNewMovementMethod().clearStyle((Spannable) getText());
		}
		return super.performLongClick();
	}

	private void post() {
		post(new Runnable() {
			@Override
			public void run() {
				int lineCount = getLineCount();

				if (lineCount == 1) {
					setGravity(Gravity.CENTER);
				} else if (lineCount > 1) {
					setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}
		});
	}

	/**
	 * 设置双击监听器
	 * 
	 * @param listener
	 */
	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		mDoubleClickListener = listener;
	}

	/**
	 * View双击监听器接口
	 * 
	 */
	public interface OnDoubleClickListener {
		void onDoubleClick(View view);
	}
}
