/*
 * A title bar view that inflates its header layout into itself and exposes a title text, an
 * optional title icon, and left and right buttons. The setters change the buttons' background,
 * text, color, visibility and click handling. Some setters also record the last background and
 * text resource ids, so callers can read the background back through the getters. A value of -1 in
 * those records means no recording setter has stored an id.
 */
package com.pingan.imui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;

public class PAHeadView extends LinearLayout{
	private Button mBtnLeft,mBtnRight;
    private View mHeadView;
    /**
     * Last background resource recorded for the left button. Only the three-argument setter
     * updates it, so the one- and two-argument forms leave it unchanged.
     */
    private int mBtnLeftBGResource = -1;
    private int mBtnRightBGResource = -1;
    private int mBtnLeftTextResource = -1;
    private int mBtnRightTextResource = -1;
    
    private TextView mTextViewTitle, mTitleIcon ;
    private Drawable icon ;
    private Button mBtnLeftClose ;
    
    public PAHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public void initView(Context context) {
    	// Inflated with no parent, so the XML root's layout params are dropped and addView gives
    	// the header default ones.
    	mHeadView = LayoutInflater.from(context).inflate(R.layout.layout_head,null);
    	addView(mHeadView);
    	mTextViewTitle = (TextView) mHeadView.findViewById(R.id.headerView);
        mBtnLeft = (Button) mHeadView.findViewById(R.id.btn_left_title);
        mBtnRight = (Button) mHeadView.findViewById(R.id.btn_right_title);
        mTitleIcon = (TextView) mHeadView.findViewById(R.id.head_title_icon);
        
    }
    
    public int getLeftBtnBGResource() {
        return mBtnLeftBGResource;
    }
    
	public void setLeftBtnVisibility(int visibility) {
        mBtnLeft.setVisibility(visibility);
    }
	
	/**
	 * @Description: 设置左按钮的背景
	 * @param bgResId
	 */
	public void setLeftBtnBackground(int bgResId) {
		// Delegates to the two-argument form, which only sets the background; the text and the
		// recorded ids do not change.
		setLeftBtnBackground(bgResId, -1);
	}

	/**
	 * @Description: 设置左按钮的背景，文字参数不使用
	 * @param bgResId
	 * @param tvResId
	 */
	public void setLeftBtnBackground(int bgResId, int tvResId) {
		mBtnLeft.setBackgroundResource(bgResId);
	}
	
	public void setLeftBtnBackground(int bgResId, int tvResId, int textColorResId) {
        // A negative id skips the background or the text color, so a caller can change just one of
        // them. The background id is still recorded even when it is negative.
        if(bgResId >= 0){
            mBtnLeft.setBackgroundResource(bgResId);
        }
        
        if(textColorResId >= 0){
            mBtnLeft.setTextColor(getResources().getColor(textColorResId));
        }
        
        mBtnLeftBGResource = bgResId;
        mBtnLeftTextResource = tvResId;
        // A text id of 0 or below clears the text rather than keeping the old one.
        if(tvResId > 0){
            mBtnLeft.setText(tvResId);
        } else {
        	mBtnLeft.setText("");
        }
	}
	
	public void setLeftBtnTextColor(int resId){
		if(resId >= 0){
			mBtnLeft.setTextColor(getResources().getColor(resId));
		}
	}
	
	public void setLeftBtnText(String text){
		mBtnLeft.setText(text);
	}
	
    public void setLeftBtnClickListener(OnClickListener listener){
        mBtnLeft.setOnClickListener(listener);
    }
	
    public void setRightBtnVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }
    
    public void setRightBtnBackground(int bgResId) {
        setRightBtnBackground(bgResId, -1);
    }
    
    /**
     * Unlike the left button's two-argument form, this one records both ids and sets or clears the
     * text: with tvResId -1 the button shows no text.
     */
    public void setRightBtnBackground(int bgResId, int tvResId) {
        mBtnRight.setBackgroundResource(bgResId);
        mBtnRightBGResource = bgResId;
        mBtnRightTextResource = tvResId;
        if(tvResId > 0){
            mBtnRight.setText(tvResId);
        } else {
        	mBtnRight.setText("");
        }
    }
    
    /**
     * Records -1 as the text id because the text comes from a string, and a null string leaves the
     * current text in place. The string is used as the button text, not as a content description.
     */
    public void setRightBtnBackground(int bgResId, String contentDesc) {
        mBtnRight.setBackgroundResource(bgResId);
        mBtnRightBGResource = bgResId;
        mBtnRightTextResource = -1;
        if(contentDesc != null){
        	mBtnRight.setText(contentDesc);
        }
    }
    
    public void setRightBtnBackground(int bgResId, int tvResId, int textColorResId) {
        if(bgResId >= 0){
            mBtnRight.setBackgroundResource(bgResId);
        }
        
        if(textColorResId >= 0){
            mBtnRight.setTextColor(getResources().getColor(textColorResId));
        }

        mBtnRightBGResource = bgResId;
        mBtnRightTextResource = tvResId;
        if(tvResId > 0){
            mBtnRight.setText(tvResId);
        } else {
        	mBtnRight.setText("");
        }
    }
    
    public void setRightBtnTextColor(int resId){
        if(resId >= 0){
            mBtnRight.setTextColor(getResources().getColor(resId));
        }
    }
    
    public void setRightBtnText(int resId){
        mBtnRight.setText(resId);
    }
    
    public void setRightBtnDesc(String desc) {
        mBtnRight.setContentDescription(desc);
    }
    
    public void setRightBtnClickListener(OnClickListener listener){
        mBtnRight.setOnClickListener(listener);
    }
    public int getRightBtnBGResource() {
        return mBtnRightBGResource;
    }
    
    public void setTitle(int resId) {
    	mTextViewTitle.setText(resId);
    }
    
    public void setTitleIcon(int resId) {
    	// A negative id hides the icon view and also removes any compound drawables from the title
    	// text.
    	if (resId >= 0) {
    		mTitleIcon.setBackgroundResource(resId);
    		mTitleIcon.setVisibility(View.VISIBLE);
    	} else {
    		mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    		mTitleIcon.setVisibility(View.GONE);
    	}
    }
    
    public void setTitle(String title) {
    	mTextViewTitle.setText(title);
    }
    
    /**
     * The value goes straight to setTextColor, so it must be a color value, not a resource id.
     */
    public void setTitleColor(int resId) {
    	mTextViewTitle.setTextColor(resId);
    }
    /**
     * @Description: 获取左边的按钮
     * @return
     */
    public Button getBtnLeft() {
    	return mBtnLeft;
    }
    
    /**
     * @Description: 获取右边的按钮
     * @return
     */
    public Button getBtnRight() {
    	return mBtnRight;
    }
    
    /**
     * Takes a color value and paints the inflated header rather than this container.
     */
    public void setHeadBackground(int color){
      mHeadView.setBackgroundColor(color);
    }
}
