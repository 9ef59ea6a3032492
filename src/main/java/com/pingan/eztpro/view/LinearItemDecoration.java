/*
 * Draws 1dp divider lines between the rows of a vertical RecyclerView. getItemOffsets reserves 1dp
 * below every item. onDrawOver then paints a rectangle in the paint color into that gap under each
 * laid-out child except the last, indented from the left.
 */
package com.pingan.eztpro.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private int mColor;

    private Paint mPaint = new Paint();

    /**
     * Multiplier for the 12-pixel left indent of each divider. The default constructor passes 3.0.
     */
    private float screen;

    public LinearItemDecoration(@ColorInt int color,float screen) {
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        this.screen=screen;
    }

    /**
     * 颜色默认值为透明
     */
    public LinearItemDecoration() {
        this(Color.TRANSPARENT,3.0f);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        final int childCount = layoutManager.getChildCount();

        Rect rect = new Rect();
        // Stopping at childCount - 1 leaves no line under the last visible child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int tp = child.getBottom() + params.bottomMargin;
            final int left = child.getLeft() + params.leftMargin + child.getPaddingLeft();
            final int right = child.getRight() - child.getPaddingRight() - params.rightMargin;
            final int bottom = tp + top;

            // Example: at a density where 1dp = 3px and screen is 3.0, a child whose left edge
            // plus margin and padding is 0 gets a 3px-tall divider running from x = 36 to its
            // right edge.
            rect.set((int)(left+12*screen),tp, right, bottom);
            c.drawRect(rect, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int bottom = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, parent.getResources().getDisplayMetrics());

        // This is the gap that onDrawOver paints. It is reserved under the last item too.
        outRect.set(0, 0, 0, bottom);
    }
}
