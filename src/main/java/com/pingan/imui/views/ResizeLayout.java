/*
 * A RelativeLayout that infers whether the soft keyboard is showing from how its bottom edge moves
 * between layouts. It reports INIT, SHOW or HIDE to one listener, each time only when the state
 * differs from the last one reported. It also draws an optional bitmap background sized to the
 * largest portrait size seen, so the background does not shrink when the layout does.
 */
package com.pingan.imui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pingan.eztpro.R;

/**
 * @Title: ResizeLayout.java
 * @Package com.pingan.imui.views
 * @Description: 自定义resize main layout布局
 */
public class ResizeLayout extends RelativeLayout {
	
	/**
	 * 布局話后键盘的状态没有变化, 可能是初始化状态，也可能是键盘状态
	 */
	public static final byte KEYBOARD_STATE_INIT = -1;
	/**
	 * 布局化后键盘是隐藏状态
	 */
	public static final byte KEYBOARD_STATE_HIDE = -2 ;
	/**
	 * 布局化后键盘是显示状态
	 */
	public static final byte KEYBOARD_STATE_SHOW = -3 ;
	
    private OnKybdsChangeListener mListener;
    /**软件盘弹起后所占高度阀值 + 底部**/
    private int filterHeight;
    
    
    /** 当前键盘态 **/
    private int mState;
    /**
     * Largest portrait width and height seen in any layout. They only grow, and they set the
     * background bounds.
     */
    private int maxWidth;
    private int maxHeight;
    private BitmapDrawable backgroudDrawable;

    private boolean mHasKeybord;
    private boolean mHasInit;
    /**
     * Largest bottom edge seen so far, taken as the height when no keyboard is showing.
     */
    private int mHeight;

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor reads the footer-height dimension as the keyboard threshold; the other
     * constructors leave it at 0 until setFilterHeight is called.
     */
    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        filterHeight = res.getDimensionPixelSize(R.dimen.main_footer_height);
    }
    
    public ResizeLayout(Context context) {
		super(context);
	}

    public void setOnkbdStateListener(OnKybdsChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //只对竖屏缓存最大宽高
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxWidth = Math.max(maxWidth, r - l);
            maxHeight = Math.max(maxHeight, b - t);
        }
        // The first layout records its bottom as the baseline and reports INIT. Because mState
        // starts at 0, this report always fires if a listener is already set.
        if(!mHasInit){
        	mHasInit = true;
        	mHeight = b;
        	if (mListener != null && mState != KEYBOARD_STATE_INIT) {
        		mState = KEYBOARD_STATE_INIT;
        		mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
        	}
        } else {
        	//当前界面中布局的宽高和屏幕的尺寸
        	mHeight = mHeight < b ? b : mHeight;
        }
        
        //当前界面视图的高度变化大于规定的高度，触发键盘弹出
        if(mHasInit && mHeight > (filterHeight+b)) {
        	// Example: baseline 1920, threshold 150, new bottom 1100; 1920 > 1250, so SHOW is
        	// reported.
        	mHasKeybord = true;
        	if (mListener != null && mState != KEYBOARD_STATE_SHOW) {
        		mState = KEYBOARD_STATE_SHOW;
        		mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        	}
        }
        //屏幕高度和界面高度相等，则键盘隐藏
        if (mHasInit && mHasKeybord && mHeight == b) {
        	// HIDE needs an earlier SHOW and the bottom back at the full baseline; a partial rise
        	// that stays below the baseline reports nothing.
        	mHasKeybord = false;
        	if (mListener != null && mState != KEYBOARD_STATE_HIDE) {
        		mState = KEYBOARD_STATE_HIDE;
        		mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        	}
        }
    }
    
    /**
     * @Description: 设置底部高度
     * @param height
     */
    public void setFilterHeight(int height) {
    	filterHeight = height ;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (backgroudDrawable != null) {
            // Drawing before super.dispatchDraw puts the background beneath the children.
            backgroudDrawable.setBounds(0, 0, maxWidth, maxHeight);
            backgroudDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * @Description: 设置背景
     * @param backgroudDrawable
     */
    public void setBackground2(BitmapDrawable backgroudDrawable) {
        // The old bitmap is recycled, so the previous drawable must not be drawn again anywhere
        // else. The view owns the new drawable until it is replaced.
        if (this.backgroudDrawable != null && this.backgroudDrawable.getBitmap() != null) {
            this.backgroudDrawable.getBitmap().recycle();
        }
        this.backgroudDrawable = backgroudDrawable;
        invalidate();
    }

    public interface OnKybdsChangeListener {
        /**
         * 軟鍵盤状態改变
         * 
         * @param state
         *            当前窗口状态(键盘)
         */
        public void onKeyBoardStateChange(int state);
    }

}
