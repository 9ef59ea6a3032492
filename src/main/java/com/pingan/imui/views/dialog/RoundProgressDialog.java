/*
 * Dialog that shows a RoundProgressBar from roundprogressbar_layout; callers drive it through
 * setProgress, which forwards to that bar.
 */
package com.pingan.imui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.pingan.eztpro.R;
import com.pingan.imui.utils.Utils;

/**
 * 带圆形进度条的Dialog
 */
public class RoundProgressDialog extends Dialog{
	private RoundProgressBar mTasksView;
	
	public RoundProgressDialog(Context context) {
		super(context);
		init(context);
	}
	
	public RoundProgressDialog(Context context,int themeResId) {
		super(context, themeResId);
		init(context);
	}
	
	private void init(Context context){
		Window window = getWindow();
		setContentView(R.layout.roundprogressbar_layout);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Half the screen width, e.g. 540 on a 1080-wide screen, written into the window
		// attributes.
		lp.width = (int) (0.5 * Utils.getScreenWidth(context));
		mTasksView = (RoundProgressBar)findViewById(R.id.tasks_view);
		// Touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);
	}
	
	public RoundProgressBar getmTasksView() {
		return mTasksView;
	}

	/**
	 * Replaces the bar that setProgress writes to.
	 */
	public void setmTasksView(RoundProgressBar mTasksView) {
		this.mTasksView = mTasksView;
	}

	/**
	 * 设置进度条进度
	 * @param progress 进度值
	 */
	public void setProgress(int progress){
		mTasksView.setProgress(progress);
	}
}
