/*
 * Extends ListView with a pull-down header and a load-more footer, both built in code.
 * onTouchEvent grows the header while the list is at its top and tracks upward drag at its bottom.
 * On release it starts a refresh, collapses the header, or asks for more items. The listener's
 * onRefresh and onLoadMore start the work, and the caller ends each phase with stopRefresh or
 * stopLoadMore, which clear the flags that block a second start. The footer is attached only by
 * the first setAdapter call.
 */
package com.pingan.eztpro.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部（下拉刷新）总在第 0 行，所以列表项的 position 从 1 开始；
 * 允许加载更多时尾部显示“查看更多”，点击或在底部上拉即加载。
 */
public class XListView extends ListView {
	/**
	 * Drag is divided by this ratio before it changes the header height, so a 90 px finger move
	 * opens the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw Y of the previous touch event; -1 means unknown, and the next event then takes its own Y
	 * as the base, so its delta is zero.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	/**
	 * Open header height in pixels (60dp). Dragging past it arms a refresh, and a running refresh
	 * holds the header at this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private TextView mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/**
	 * Upward drag in pixels gathered while the last row is visible; compared with the header
	 * height on release.
	 */
	private float mPullUpDistance;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void initWithContext(Context context) {
		// dp() truncates toward zero, so a density of 2.625 gives 157 rather than 157.5.
		mHeaderHeight = dp(60);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setText("下拉刷新");
		mHeaderHintView.setTextColor(Color.GRAY);
		mHeaderTimeView = new TextView(context);
		mHeaderTimeView.setTextColor(Color.GRAY);
		mHeaderTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHeaderView.addView(mHeaderHintView);
		mHeaderView.addView(mHeaderTimeView);
		// The header is a list row, and setHeaderHeight later reads and edits the height of this
		// params object.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);
		setHeaderHeight(0);

		mFooterView = new TextView(context);
		mFooterView.setText("查看更多");
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, dp(12), 0, dp(12));
		mFooterView.setVisibility(View.GONE);
		// A tap goes through the same startLoadMore guard as the pull-up gesture, so it does
		// nothing while a load runs or when loading is disabled.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部在第一次设置适配器时加在最后
		if (!mIsFooterReady) {
			// The flag stops a later setAdapter call from adding the footer a second time.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Collapsing on disable hides a partly pulled header; the refresh-in-progress flag is left
		// as it is.
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/** 是否允许加载更多（还有下一页时为 true） */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Clearing the loading flag lets a later re-enable start a new load even if
			// stopLoadMore was never called.
			mPullLoading = false;
		}
		mFooterView.setText("查看更多");
		// The text is reset so a leftover loading label is not shown when the footer reappears.
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新完成 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderHintView.setText("下拉刷新");
		// Collapsing here ends the fixed-height state that startRefresh set.
		setHeaderHeight(0);
	}

	/** 加载更多完成 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterView.setText("查看更多");
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights are clamped to 0. For example, a 20 px header and a -45 px drag (-25
		// after the ratio) give -5, which is stored as 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
		// ListView measures a row of height 0 by its content, so a closed header hides what it holds.
		mHeaderHintView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		mHeaderTimeView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void startRefresh() {
		// Setting the flag before the callback blocks header dragging and any second refresh until
		// stopRefresh clears it.
		mPullRefreshing = true;
		mHeaderHintView.setText("正在刷新...");
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// One pull or tap yields at most one onLoadMore until stopLoadMore or
		// setPullLoadEnable(false) clears the loading flag.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers event streams whose first event seen here is not ACTION_DOWN, such as after a
		// pointer change reset mLastY.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mPullUpDistance = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header reacts only when refresh is enabled and idle, the first row is
				// visible, and the header is already open or the finger moves down. An open header
				// also shrinks on upward moves.
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// With a 100 px header, a 36 px downward move adds 20 px (36 / 1.8) to give
					// 120 px. The hint switches once the height exceeds mHeaderHeight.
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
					mHeaderHintView.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
					// Keeps the list pinned at the top while the header grows; returning true
					// consumes the move so the list does not scroll as well.
					setSelection(0);
					return true;
				} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					mPullUpDistance -= deltaY;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Resetting when a finger goes down or up avoids a jump, since raw Y may now come
				// from another pointer.
				mLastY = -1;
				break;
			// Reached on ACTION_UP, ACTION_CANCEL and any other action, all treated as the end of
			// the gesture.
			default:
				mLastY = -1;
				if (!mPullRefreshing && getHeaderHeight() > 0) {
					// A header pulled past the open height starts a refresh. A shorter pull, or
					// one made with refresh disabled, snaps shut.
					if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				// At least a header height of upward drag at the bottom is needed to trigger
				// loading more.
				if (mPullUpDistance > mHeaderHeight) {
					startLoadMore();
				}
				mPullUpDistance = 0;
				break;
		}
		// The base class still gets every event not consumed above, which keeps normal scrolling
		// and clicks working.
		return super.onTouchEvent(ev);
	}

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		/**
		 * Called after the header opens at full height; the caller must finish with stopRefresh to
		 * allow another refresh.
		 */
		void onRefresh();

		/**
		 * Not called again until the loading flag is cleared.
		 */
		void onLoadMore();
	}
}
