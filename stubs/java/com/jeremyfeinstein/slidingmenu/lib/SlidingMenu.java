/*
 * Sizes the menu to the full width minus behindOffset and, on each layout while the menu shows,
 * shifts the content right by that width; the touch handling only decides on lift whether to open
 * or close.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the SlidingMenu library's view (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu):
 * a plain ViewGroup holding a behind view (the menu) and an above view (the content). When the
 * menu shows, the content moves right and leaves behindOffset of itself visible; a tap on that
 * part, or a horizontal swipe while sliding is enabled, opens or closes the menu. No animation.
 */
public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View behind;
    private View above;
    private int behindOffset;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private Drawable shadow;
    private int shadowWidth;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private final int touchSlop;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        if (above != null) {
            removeView(above);
        }
        above = view;
        addView(view);
    }

    public void setMenu(View view) {
        if (behind != null) {
            removeView(behind);
        }
        behind = view;
        addView(view, 0);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * The mode is stored but never read, so this stub always puts the menu on the left, whereas
     * the library's view also supports a menu on the right.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Both open listeners run back to back here, whereas the library reports onOpened only after
     * its slide has finished.
     */
    public void showMenu() {
        if (menuShowing) {
            return;
        }
        if (openListener != null) {
            openListener.onOpen();
        }
        menuShowing = true;
        requestLayout();
        invalidate();
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        requestLayout();
        invalidate();
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    private int behindWidth() {
        return Math.max(getWidth() - behindOffset, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (behind != null) {
            behind.measure(MeasureSpec.makeMeasureSpec(Math.max(width - behindOffset, 0), MeasureSpec.EXACTLY), h);
        }
        if (above != null) {
            above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (behind != null) {
            behind.layout(0, 0, behindWidth(), height);
            behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        }
        if (above != null) {
            int left = menuShowing ? behindWidth() : 0;
            above.layout(left, 0, left + width, height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadow != null && above != null) {
            shadow.setBounds(above.getLeft() - shadowWidth, 0, above.getLeft(), getHeight());
            shadow.draw(canvas);
        }
    }

    private boolean canSlide() {
        return slidingEnabled && touchModeAbove != TOUCHMODE_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return menuShowing && ev.getX() >= behindWidth();
            case MotionEvent.ACTION_MOVE:
                return canSlide() && Math.abs(ev.getX() - downX) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return menuShowing || canSlide();
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (canSlide() && dx > touchSlop) {
                    showMenu();
                } else if (menuShowing) {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }
}
