/*
 * Draws a row of page indicator images for a paged view, showing at most six dots at a time plus
 * left and right arrows when there are more than six pages. The page total is kept in count and
 * comes from bindScrollViewGroup, setCount or the two-argument generatePageControl. The current
 * index goes to generatePageControl, which either rebuilds all children (first call, or count
 * changed since the last call) or updates the existing children in place. oldCount and oldIndex
 * carry state between calls, so the previously focused dot can be cleared.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.eztpro.R;

public class PageControlView extends LinearLayout {

	private Context context;
	/** 图片之间的间距 */
	private int imageMargin;

	/** 总的页数 */
	private int count = 0;
	/**
	 * Page total used by the last rebuild. generatePageControl compares it with count to decide
	 * whether to discard all children.
	 */
	private int oldCount = 0;
	/** 上一次的页索引 */
	private int oldIndex = 0;

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Passes i as the page total and y as the current index, without attaching to any
	 * ScrollLayout.
	 */
	public void bindScrollViewGroup(int i, int y){
		this.generatePageControl(i, y);
	}
	/**
	 * 设置要控制的ScrollLayout
	 * 
	 * @param scrollViewGroup
	 */
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		// The initial total is read from the layout's child count. Later totals arrive through the
		// listener below.
		this.count = scrollViewGroup.getChildCount();
    System.out.println("count="+count);
		this.generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup
				.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
					@Override
					public void onScreenChange(int totalScreen,int currentIndex) {
					  // The count must be updated before generatePageControl runs, because that
					  // method compares count with oldCount to choose between a rebuild and an
					  // in-place update.
					  setCount(totalScreen);
						generatePageControl(currentIndex);
						
					}
				});
	}

	public void setCount(int value)
	{
	  count = value;
	}
	
	private void init(Context context) {
		this.context = context;
	}

	/**
	 * 设置总页数并重新对控制view画图
	 * 
	 * @param totalScreen
	 *            总的页数
	 * @param currentIndex
	 *            当前显示的是第几页
	 */
	public void generatePageControl(int totalScreen,int currentIndex) {
    setCount(totalScreen);
    generatePageControl(currentIndex);
	}
  
	public void generatePageControl(int currentIndex) {
	  // A changed total clears every child, so the build branch below runs. Otherwise dot children
	  // 1 to 6 are reset to unfocused, and this cast expects those children to be ImageViews.
	  if (oldCount != count){
	    
	    removeAllViews();
	    oldCount = count;
	  } else{
      for (int i = 1; i < this.getChildCount() && i <= 6; i++) {
        ((ImageView)this.getChildAt(i)).setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
      }
	  }
	  
		
		// Number of dots in one visible window.
		final int finalCount = 6;
		// One-based page number of the current index.
		int j = currentIndex + 1;
		int temp = 0;
		int count = this.count;
		// temp becomes the zero-based index of the first page in j's six-page window. For example,
		// index 5 gives j 6 and temp 0, while index 6 gives j 7 and temp 6.
		if ((j % finalCount) == 0) {
			temp = (j / finalCount - 1) * finalCount;
		} else {
			temp = (j / finalCount) * finalCount;
		}
		if (temp < 0) {
			temp = 0;
		}
		
		// With zero or one page nothing is added, so a single page shows no indicator.
		if (count > 1) {
			// 重画
			if (this.getChildCount() == 0) {
				// 在LinearLayout中添加指示控制View
				ImageView point = new ImageView(context);
				// Child 0 is always the left arrow, hidden on the first window. Children 1 to 6 are the dots
				// for pages temp+1 onward. Child 7 is the right arrow and exists only with more
				// than six pages. The in-place updates below index children by this layout.
				LayoutParams rparams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rparams.setMargins(imageMargin, 0, 0, imageMargin);
				point.setImageResource(R.drawable.chat_bottom_mid_expression_page_left);
				point.setVisibility(temp > 0 ? View.VISIBLE : View.GONE);
				this.addView(point);
				// This adds min(6, count) dots; the count >= 2 test is already implied by the
				// check above.
				for (int a = 0; a < finalCount
						&& ((a + 1) <= count) && count >= 2; a++) {
					ImageView cPointView = new ImageView(context);
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.setMargins(imageMargin, 0, imageMargin, 0);
					cPointView.setLayoutParams(params);
					// A dot is focused when its page number temp+a+1 equals j. For example, index
					// 7 gives temp 6, so a=1 is focused.
					if (((temp + a + 1) == j)) {
						cPointView.setImageResource(R.drawable.chat_bottom_mid_expression_page_focused);
					} else {
						cPointView.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
					}
					// Dots past the last page are hidden. For example, with count 8 and temp 6,
					// the dots for pages 9 to 12 (a=2 to 5) are GONE.
					if ((temp + a + 1) > count) {
						cPointView.setVisibility(View.GONE);
					}
					this.addView(cPointView);
				}
				if (count > finalCount) {
					ImageView cPointView = new ImageView(context);
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins(imageMargin, 0, imageMargin, 0);
					cPointView.setLayoutParams(params);
					cPointView
							.setImageResource(R.drawable.chat_bottom_mid_expression_page_rigth);
					// The right arrow is hidden when the current window already reaches the last
					// page. For example, with count 8 and temp 6, 8 <= 12 holds.
					if (count <= (temp + finalCount)) {
						cPointView.setVisibility(View.GONE);
					}
					this.addView(cPointView);
				}
				oldIndex = currentIndex;
			} else {
				// Indexes from 6 upward lie past the first window, so the left arrow is shown. If
				// this window holds the last page, the right arrow and the trailing temp+6-count
				// dots are hidden. For example, with count 8 and index 6, b runs from 4 down to 1
				// and hides children 3 to 6.
				if (currentIndex >= finalCount) {
					if (this.getChildAt(0).getVisibility() == View.GONE) {
						this.getChildAt(0).setVisibility(View.VISIBLE);
					}
					if (count <= (temp + finalCount)) {
						this.getChildAt(finalCount + 1).setVisibility(View.GONE);
						for (int b = (temp + finalCount - count); b > 0; b--) {
							this.getChildAt(finalCount + 1 - b).setVisibility(
									View.GONE);
						}
					} else if (this.getChildAt(finalCount + 1).getVisibility() == View.GONE) {
						this.getChildAt(finalCount + 1).setVisibility(View.VISIBLE);
						for (int i = finalCount; i > 0; i--) {
							this.getChildAt(i).setVisibility(View.VISIBLE);
						}

					}
					((ImageView) this.getChildAt((currentIndex % finalCount) + 1))
							.setImageResource(R.drawable.chat_bottom_mid_expression_page_focused);
					// Stepping forward onto slot 1 of a new window means slot 6 held the old
					// focus. Otherwise the previous slot is the one just before the current slot.
					if (oldIndex == currentIndex - 1) {
						if (currentIndex % finalCount == 0) {
							((ImageView) this.getChildAt(finalCount))
									.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
						} else {
							((ImageView) this.getChildAt(currentIndex
									% finalCount))
									.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
						}
					} else if (oldIndex == currentIndex + 1) {
						// Stepping back onto slot 6 means the old focus was slot 1 of the next
						// window.
						if (currentIndex % finalCount == finalCount - 1) {
							((ImageView) this.getChildAt(1))
									.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
						} else {
							((ImageView) this.getChildAt((currentIndex
									% finalCount + 2)))
									.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
						}
					} else {
						if (currentIndex % finalCount != 0)
							((ImageView) this.getChildAt(1))
									.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
					}
				} else {
					// Returning to the first window hides the left arrow and shows the right one
					// again.
					if (this.getChildAt(0).getVisibility() == View.VISIBLE) {
						this.getChildAt(0).setVisibility(View.GONE);
						this.getChildAt(finalCount + 1).setVisibility(
								View.VISIBLE);
					}

					// If the target dot was hidden by last-window trimming, dots 1 to
					// currentIndex+1 are made visible again.
					if (this.getChildAt(currentIndex + 1).getVisibility() == View.GONE) {
						for (int i = 1; i < (currentIndex + 2); i++) {
							this.getChildAt(i).setVisibility(View.VISIBLE);
						}
					}
					((ImageView) this.getChildAt(currentIndex + 1))
							.setImageResource(R.drawable.chat_bottom_mid_expression_page_focused);
					if (oldIndex == currentIndex - 1) {
						((ImageView) this.getChildAt(currentIndex))
								.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
					} else if (oldIndex == currentIndex + 1) {
						if (currentIndex == finalCount - 1) {
							((ImageView) this.getChildAt((1)))
									.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
						} else {
							((ImageView) this.getChildAt(currentIndex + 2))
									.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
						}
					} else {
						if (currentIndex % finalCount != 0)
							((ImageView) this.getChildAt(1))
									.setImageResource(R.drawable.chat_bottom_mid_expression_page_unfocused);
					}
				}
				// This index is remembered for the next call's neighbour check.
				oldIndex = currentIndex;
			}
		}
	}

	/**
	 * The margin is read only when children are created, so a new value shows after the next
	 * rebuild.
	 */
	public void setChildMargin(int margin) {
		this.imageMargin = margin;
	}

}
