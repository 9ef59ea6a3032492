/*
 * An ImageButton that, on onStatusChange, builds a screen-sized, bottom-gravity dialog from
 * dialog_floating with a close button and four FloatingItem entries. While the dialog is showing,
 * the button is hidden and the four items animate outward. Dismissing the dialog makes the button
 * visible again. Tapping an item dismisses the dialog and passes that item's label to
 * FloatingButtonListener, so the listener must be set before the dialog is opened.
 */
package com.pingan.eztpro.view.floatingbutton;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.util.ScreenUtils;

public class FloatingButton extends ImageButton {
	private Dialog dialog;
	private static final int STATUS_OPEN = 1;
	private static final int STATUS_CLOSE = 0;
	private int status = STATUS_CLOSE;
	private RotateAnimation openAni;
	private RotateAnimation closeAni;
	private FloatingItem pro_exec_iv;
	private FloatingItem pro_more_iv;
	private FloatingItem persistent_iv;
	private FloatingItem other_iv;
	private FloatingButtonListener floatingButtonListener;

	public FloatingButton(Context context) {
		super(context);
	}

	public FloatingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FloatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates a fresh view and dialog on every call, so item positions and listeners start from
	 * the layout each time.
	 */
	private void initDialog() {
		dialog = new Dialog(getContext(), R.style.product_dialog);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_floating, null);
		ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		pro_exec_iv = (FloatingItem) view.findViewById(R.id.pro_exec_iv);
		pro_more_iv = (FloatingItem) view.findViewById(R.id.pro_more_iv);
		persistent_iv = (FloatingItem) view.findViewById(R.id.persistent_iv);
		other_iv = (FloatingItem) view.findViewById(R.id.other_iv);

		// These labels are the same strings the click handlers below report to the listener, so
		// both places must change together.
		pro_exec_iv.initView("项目执行", "已进入预立项阶段的项目承做工作",
				R.drawable.worktime_zhixing);
		pro_more_iv.initView("项目拓展", "尚未预立项目，处于商机开拓阶段",
				R.drawable.worktime_tuozhan);
		persistent_iv.initView("持续督导", "已完成项目持续督导工作",
				R.drawable.worktime_dudao);
		other_iv.initView("其它类", "参加公司会议，研究，日常管理",
				R.drawable.worktime_other);

		pro_exec_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				floatingButtonListener.onItemSelected("项目执行");
			}
		});

		pro_more_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				floatingButtonListener.onItemSelected("项目拓展");
			}
		});
		persistent_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				floatingButtonListener.onItemSelected("持续督导");
			}
		});
		other_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				floatingButtonListener.onItemSelected("其它类");
			}
		});

		// Animations start from the show callback so the items already belong to a showing window
		// when their getX/getY are read.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				startItemAni();
				FloatingButton.this.setVisibility(View.INVISIBLE);

			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				FloatingButton.this.setVisibility(View.VISIBLE);
			}
		});
		
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Width and height are set on the window's attribute object to the full screen dimensions
		// reported by ScreenUtils.
		WindowManager.LayoutParams lp = window.getAttributes();

		int width = ScreenUtils.getScreenWidth(getContext()
				.getApplicationContext());
		lp.width = width;
		int height = ScreenUtils.getScreenHeight(getContext()
				.getApplicationContext());
		lp.height = height;
	}

	/**
	 * Density is truncated to an int, so a density of 2.75 becomes 2. At density 2 the top pair
	 * ends 160 px to either side and 1000 px up, and the bottom pair ends 600 px up, before the 30
	 * px settle.
	 */
	private void startItemAni() {
		int density = (int) ScreenUtils.getScreenDensity(getContext()
				.getApplicationContext());

		startAnimation(pro_exec_iv, 0, -80 * density, 0, -300 * density - 200
				* density, pro_exec_iv.getX(), pro_exec_iv.getY());

		startAnimation(pro_more_iv, 0, 80 * density, 0, -300 * density - 200
				* density, pro_more_iv.getX(), pro_more_iv.getY());
		startAnimation(persistent_iv, 0, -80 * density, 0, -100 * density - 200
				* density, persistent_iv.getX(), persistent_iv.getY());
		startAnimation(other_iv, 0, 80 * density, 0, -100 * density - 200
				* density, other_iv.getX(), other_iv.getY());
	}

	/**
	 * A two-stage move: a 450 ms translate to (endX, endY), then a 100 ms 30 px downward settle.
	 * Afterwards the animation is cleared and setX/setY place the view at the captured x, y plus
	 * those offsets, so its real position, and therefore where it receives touches, matches what
	 * was drawn.
	 */
	private void startAnimation(final View view, float startX, final float endX,
			float startY, final float endY, final float x, final float y) {
		TranslateAnimation startAni = new TranslateAnimation(startX, endX,
				startY, endY);

		final TranslateAnimation endAni = new TranslateAnimation(endX, endX,
				endY, endY + 30);
		endAni.setFillAfter(true);
		endAni.setDuration(100);
		endAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setX(x + endX);
				view.setY(y + endY + 30);
			}
		});

		startAni.setDuration(450);
		startAni.setFillAfter(true);
		startAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The settle stage is chained from the end of the first stage rather than
				// scheduled with an offset.
				view.startAnimation(endAni);
			}
		});
		view.startAnimation(startAni);
	}

	private static final int ANI_DURATION = 300;

	/**
	 * Each call rebuilds the dialog through initDialog before showing it.
	 */
	public void onStatusChange() {
		initDialog();
		dialog.show();
	}

	public void setFloatingButtonListener(
			FloatingButtonListener floatingButtonListener) {
		this.floatingButtonListener = floatingButtonListener;
	}

	/**
	 * Receives the label string of the item that was tapped.
	 */
	public static interface FloatingButtonListener {
		public void onItemSelected(String item);
	}

}
