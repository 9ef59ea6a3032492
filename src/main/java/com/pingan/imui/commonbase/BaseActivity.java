/*
 * Base screen that wraps each subclass's content in a shared layout with a header bar. onCreate
 * installs that layout, finds the PAHeadView, the content container and the root view, then builds
 * a Handler. After that, the setContentView overloads put the subclass's view inside the container
 * instead of replacing the window, and the fragment helpers swap fragments into the same
 * container. Each ActivityCallback method works through mHeadView, so none of them may be called
 * before onCreate has run. Messages sent to mHandler reach the overridable handleMessage hook.
 */
package com.pingan.imui.commonbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.ImageWorkspace;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.views.PAHeadView;
import com.pingan.imui.views.dialog.PupDialog;

public abstract class BaseActivity extends FragmentActivity implements ActivityCallback {

	protected String TAG;
	protected Handler mHandler = null;
    public PupDialog menuWindow = null;

	{
		// The instance initializer runs before any constructor body, so TAG is the runtime
		// subclass's simple name, for example "MainActivity".
		TAG = getClass().getSimpleName();

	}

	private LayoutInflater mLayoutInflater;
	protected FrameLayout mLinearLayoutContent;

	private ImageWorkspace mImageWorkspace;
	public View baseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The call goes to super.setContentView on purpose, because this class's own overrides add
		// into mLinearLayoutContent, which has not been found yet at this point.
		super.setContentView(R.layout.layout_include_title);

		// This call to getWorkspace creates the workspace lazily before passing it to the image
		// fetcher.
		PAImageFetcher.getInstance().startWorkspace(getWorkspace());
		mLayoutInflater = LayoutInflater.from(this);
		mHeadView = (PAHeadView) findViewById(R.id.headview);
		// By default the left button finishes the activity and the right one calls
		// onRightButtonClick. Override them, or replace the listeners, to change that.
		mHeadView.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftButtonClick();
			}
		});
		mHeadView.setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonClick();
			}
		});

		mLinearLayoutContent = (FrameLayout) findViewById(R.id.linearlayout_container);
		baseLayout = findViewById(R.id.layout_base);
		initHandler();
	}
    /**
     * Any popup still open is dismissed first, so at most one PupDialog is shown at a time. The
     * popup is anchored at the bottom centre of baseLayout, which is set only in onCreate.
     */
    public void showPup(String problem,PupDialog.PupEvent event){
        dismissPup();
        menuWindow = new PupDialog(this, problem,event);
        menuWindow.showAtLocation(baseLayout,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
    }
    public void dismissPup(){
        if(menuWindow != null && menuWindow.isShowing()){
            menuWindow.dismiss();
        }
    }

	@Override
	protected void onDestroy() {
		dismissPup();
		super.onDestroy();
	}

	private void initHandler() {
		// A Handler built without arguments binds to the looper of the thread running onCreate.
		// handleMessage therefore runs on that thread, whichever thread sent the message.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				BaseActivity.this.handleMessage(msg);
			}
		};
	}

	protected void handleMessage(Message msg) {

	}

	public void actionStart(Class<?> aClass) {
		actionStart(this, aClass);
	}

	/**
	 * This method is static so callers without a BaseActivity can use it. A null context or class
	 * throws AssertionError instead of starting anything. The Intent carries no flags or extras.
	 */
	public static void actionStart(Context context, Class<?> aClass) {

		if (context == null || aClass == null)
			throw new AssertionError("没有这个对象，无法跳转，注意了");

		Intent intent = new Intent(context, aClass);

		context.startActivity(intent);
	}

	/**
	 * Called when right button of the menu is clicked.
	 */
	protected void onRightButtonClick() {

	}

	/**
	 * Called when left button of the menu is clicked.
	 */
	protected void onLeftButtonClick() {
		finish();
	}

	/**
	 * This field is assigned only in onCreate. Any header method called before then throws
	 * NullPointerException.
	 */
	private PAHeadView mHeadView;

	public void goneHeadView() {
		mHeadView.setVisibility(View.GONE);
	}
	
	@Override
	public void visibleHeadView() {
	    mHeadView.setVisibility(View.VISIBLE);
	}

	public int getLeftBtnBGResource() {
		return mHeadView.getLeftBtnBGResource();
	}

	@Override
	public void setLeftBtnEnabled(boolean isEnabled) {
		mHeadView.getBtnLeft().setEnabled(isEnabled);
	}

	@Override
	public void setLeftBtnVisibility(int visibility) {
		mHeadView.setLeftBtnVisibility(visibility);
	}

	@Override
	public void setLeftBtnBackground(int resId) {
		// The single-argument form forwards to the two-argument head-view call and passes -1 as
		// the string id.
		mHeadView.setLeftBtnBackground(resId, -1);
	}

	@Override
	public void setLeftBtnBackground(int resId, int strId) {
		mHeadView.setLeftBtnBackground(resId, strId);
	}

	@Override
	public void setLeftBtnBackground(int resId, int strId, int txtColorId) {
		mHeadView.setLeftBtnBackground(resId, strId, txtColorId);
	}

	@Override
	public void setLeftBtnTextColor(int txtColorId) {
		mHeadView.setLeftBtnTextColor(txtColorId);
	}

	@Override
	public void setLeftBtnText(String lefttext) {
		mHeadView.setLeftBtnText(lefttext);
	}

	@Override
	public void setLeftBtnClickListener(View.OnClickListener listener) {
		mHeadView.setLeftBtnClickListener(listener);
	}

	@Override
	public void setRightBtnEnabled(boolean isEnabled) {
		mHeadView.getBtnRight().setEnabled(isEnabled);
	}

	@Override
	public void setRightBtnVisibility(int visibility) {
		mHeadView.setRightBtnVisibility(visibility);
	}
	
	@Override
	public void setRightBtnBackground(int resId) {
	    mHeadView.setRightBtnBackground(resId, -1);
	}

    @Override
    public void setRightBtnDescription(String desc) {
        mHeadView.setRightBtnDesc(desc);
    }
	@Override
	public void setRightBtnBackground(int resId, int strId) {
		mHeadView.setRightBtnBackground(resId, strId);
	}
	
	/**
	 * This overload is not part of ActivityCallback; it sets the button's text from a literal
	 * string instead of a resource id.
	 */
	public void setRightBtnBackground(int resId,String text){
	    mHeadView.setRightBtnBackground(resId, text);
	}
	
	@Override
	public void setRightBtnBackground(int resId, int strId, int txtColorId) {
		mHeadView.setRightBtnBackground(resId, strId, txtColorId);
	}
	@Override
	public void setRightBtnText(int resid) {
	  mHeadView.setRightBtnText(resid);
	    
	}
	

	@Override
	public void setRightBtnClickListener(View.OnClickListener listener) {
		mHeadView.setRightBtnClickListener(listener);
	}

	public int getRightBtnBGResource() {
		return mHeadView.getRightBtnBGResource();
	}

	public Button getBtnRight() {
		return mHeadView.getBtnRight();
	}

	@Override
	public void setTitleIcon(int resId) {
		mHeadView.setTitleIcon(resId);
	}

	@Override
	public void setTitle(int titleId) {
		// Ids of zero or below are ignored. Any exception from the head view is printed rather
		// than thrown, so a failing lookup leaves the previous title in place.
		if (titleId > 0) {
			try {
				mHeadView.setTitle(titleId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void setTitle(String title) {
		// A null title is ignored, which keeps the current text.
		if (title != null) {
			mHeadView.setTitle(title);
		}
	}

	@Override
	public void setTitleColor(int titleColorId) {
		mHeadView.setTitleColor(titleColorId);
	}

	@Override
	public void setHeadBackgroudColor(int resid) {
		mHeadView.setHeadBackground(resid);
	}

	public void setContentView(int layoutResID) {
		// The layout is inflated with a null root, so its own root layout parameters are dropped.
		// They are replaced by -1, -1, which is MATCH_PARENT in both directions. mLayoutInflater
		// is set in onCreate, so subclasses must call super.onCreate before this, as MainActivity
		// does.
		View view = mLayoutInflater.inflate(layoutResID, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		// Clearing the container first keeps exactly one content view in it, so calling this again
		// swaps the content rather than stacking it.
		mLinearLayoutContent.removeAllViews();
		mLinearLayoutContent.addView(view, lp);
	}

	/**
	 * The caller's layout parameters are used unchanged.
	 */
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mLinearLayoutContent.removeAllViews();
		mLinearLayoutContent.addView(view, params);
	}

	public void setContentView(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		mLinearLayoutContent.removeAllViews();
		mLinearLayoutContent.addView(view, lp);
	}

	protected void showFragment(int resId, Fragment fragment) {
		if (fragment != null && fragment instanceof Fragment) {
			try {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction trac = fm.beginTransaction();
				trac.replace(resId, fragment);
				// commitAllowingStateLoss lets the replace go through even after the activity's
				// state has been saved. The cost is that the change may be lost when the state is
				// restored. Any exception is printed and swallowed.
				trac.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected Fragment getContendFragment() {
		Fragment tab = getSupportFragmentManager().findFragmentById(
				getContendId());
		return tab;

	}

	protected boolean hasFragment() {
		Fragment tab = getSupportFragmentManager().findFragmentById(
				getContendId());
		return tab != null;
	}

	protected void showFragment(Fragment fragment) {

		showFragment(getContendId(), fragment);
	}

	/**
	 * Subclasses can override this to target another container. hasFragment, getContendFragment
	 * and the showFragment overloads all read it.
	 */
	protected int getContendId() {

		return R.id.linearlayout_container;
	}

	protected void showFragment(Class<?> newfragment) {
		// The fragment is created only when the container holds none, so a second call does
		// nothing. newInstance needs an accessible no-argument constructor. If creation fails, the
		// error is printed and nothing is shown.
		if (!hasFragment()) {
			Fragment fragment = null;
			try {
				fragment = (Fragment) newfragment.newInstance();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			if (fragment != null) {
				showFragment(getContendId(), fragment);
			}
		}
	}

	public PAHeadView getHeadView() {
		return mHeadView;
	}

	@Override
	public void setHeadViewVisibility(int visibility) {
		mHeadView.setVisibility(visibility);
	}

	/*
	 * ===============================================================
	 * Bitmap当前组件的图片资源
	 */

	public ImageWorkspace getWorkspace() {

		// The workspace is created on first request and the same instance is returned afterwards.
		if (mImageWorkspace == null) {
			mImageWorkspace = new ImageWorkspace(this);
		}
		return mImageWorkspace;
	}

}
