/*
 * Builds guide overlays as GuideDialog instances from GuideDto entries and shows them one at a
 * time. Each showGuideDialod overload creates every dialog first and stores them in one shared
 * array. Each dialog's dismiss listener runs that entry's callback and then shows the next dialog,
 * so only the first is shown directly and the chain moves forward only when a dialog is dismissed.
 * getGuideDialog inflates the layout, sets the image and places the window using gravity and the
 * x/y offsets. The isFullScreen overload adds a full-screen layout and a type-1 layout with a
 * remote image and a close button.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.GuideDto;
import com.pingan.eztpro.roundedimageview.RoundedTransformationBuilder;
import com.pingan.eztpro.view.GuideDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class GuideUtil {

	public static void showGuideDialod(final GuideDto guideDtos[],
			final Context context) {
		if (guideDtos != null) {
			// The listeners capture this array so each one can reach the next dialog by its index.
			final GuideDialog mds[] = new GuideDialog[guideDtos.length];
			for (int i = 0; i < guideDtos.length; i++) {
				// The anonymous listeners need a final copy of the loop index.
				final int index = i;
				mds[i] = getGuideDialog(guideDtos[i], context,
						guideDtos[i].getGravity());
				if (guideDtos[i].getGcb() != null) {
					mds[i].setGuideCallBack(guideDtos[i].getGcb());
				}
				mds[i].setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// The callback is read from the dialog's gcb field, which is set above
						// only when the entry supplies a non-null callback.
						if (mds[index].gcb != null) {
							mds[index].gcb.OnGuideCallBack();
						}
						// With three entries, dismissing index 2 shows nothing, so the last dialog
						// ends the chain.
						if (index + 1 < guideDtos.length) {
							mds[index + 1].show();
						}
					}

				});
				ImageView iv = (ImageView) mds[index]
						.findViewById(R.id.base);
				// Setting a click listener makes the image clickable again, even though
				// getGuideDialog called setClickable(false). A tap dismisses the dialog, and the
				// dismiss listener then moves to the next dialog.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mds[index].dismiss();
					}
				});
			}
			mds[0].show();
		}
	}

	public static GuideDialog getGuideDialog(GuideDto gd, Context context,
			int gravity) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.guide_dialog, null);
		ImageView iv = (ImageView) v.findViewById(R.id.base);
		iv.setImageResource(gd.getDrawable());
		iv.setClickable(false);
		GuideDialog md = new GuideDialog(context, R.style.dialog);
		md.setContentView(v);
		Window dialogWindow = md.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(gravity);
		// The x/y offsets shift the window away from the position set by gravity.
		lp.x = gd.getLocationX();
		lp.y = gd.getLocationY();
		return md;
	}

	public static void showGuideDialod(final GuideDto guideDtos[],
			final Context context, boolean isFullScreen) {
		if (guideDtos != null) {
			final GuideDialog mds[] = new GuideDialog[guideDtos.length];
			for (int i = 0; i < guideDtos.length; i++) {
				final int index = i;
				mds[i] = getGuideDialog(guideDtos[i], context,
						guideDtos[i].getGravity(), isFullScreen);
				if (guideDtos[i].getGcb() != null) {
					mds[i].setGuideCallBack(guideDtos[i].getGcb());
				}
				mds[i].setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (mds[index].gcb != null) {
							mds[index].gcb.OnGuideCallBack();
						}
						if (index + 1 < guideDtos.length) {
							mds[index + 1].show();
						}
					}

				});
				ImageView iv = (ImageView) mds[index]
						.findViewById(R.id.base);
				// For type 1, the close button always dismisses the dialog. A tap on the image
				// dismisses it and passes the entry's object to OnGuideCallBack2, but only when
				// that object is non-null.
				if(guideDtos[index].getGuideDtoType()==1){
					Button close_btn=(Button) mds[index].findViewById(R.id.close_btn);
					close_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mds[index].dismiss();
						}
					});
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(guideDtos[index].getObject()!=null){
								mds[index].dismiss();
								if (mds[index].gcb != null) {
									mds[index].gcb.OnGuideCallBack2(guideDtos[index].getObject());
								}
							}
						}
					});
				}else {
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mds[index].dismiss();
						}
					});
				}

			}
			mds[0].show();
		}
	}

	@SuppressWarnings("deprecation")
	public static GuideDialog getGuideDialog(GuideDto gd, Context context,
			int gravity, boolean isFullScreen) {
		// The dialog is created first so that its themed context can inflate the layouts in the
		// first two branches.
		GuideDialog md = new GuideDialog(context, R.style.dialog);
		View v;
		ImageView iv ;
		// Full-screen mode takes priority over type 1, so a type-1 entry shown full-screen gets
		// the local drawable as its background, with no close button or remote image.
		if (true == isFullScreen) {
			v = LayoutInflater.from(md.getContext()).inflate(R.layout.guide_dialog_fullscreen,null);
			iv = (ImageView) v.findViewById(R.id.base);
			iv.setBackground(ContextCompat.getDrawable(context, gd.getDrawable()));
		} else if(gd.getGuideDtoType()==1){
			// remote image with a close button, not cancelable
            v = LayoutInflater.from(md.getContext()).inflate(R.layout.guide_dialog_fullscreen,null);
            iv =(ImageView) v.findViewById(R.id.base);
			Button close_btn = (Button) v.findViewById(R.id.close_btn);
			close_btn.setVisibility(View.VISIBLE);
			// A non-cancelable dialog ignores back presses, so the close button or an image tap is
			// the only way to leave it.
			md.setCancelable(false);
			LayoutInflater.from(context);
			Transformation mTransformation = new RoundedTransformationBuilder()
					.cornerRadiusDp(8)
					.borderColor(Color.BLACK)
					.borderWidthDp(0)
					.oval(false)
					.build();
			Picasso.with(context).load(gd.getUrl()).fit().transform(mTransformation).into(iv);
		}else{
			v = LayoutInflater.from(context).inflate(
					R.layout.guide_dialog, null);
			iv = (ImageView) v.findViewById(R.id.base);
			iv.setImageResource(gd.getDrawable());
		}
		iv.setClickable(false);
		md.setContentView(v);
		Window dialogWindow = md.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(gravity);
		if (true == isFullScreen) {
			lp.width = context.getResources().getDisplayMetrics().widthPixels;
			lp.height = context.getResources().getDisplayMetrics().heightPixels;
		}else if (gd.getGuideDtoType()==1){
			// On a 1080-pixel-wide screen the window is 810 wide and 1080+48+20 = 1148 high.
			// Integer math multiplies before dividing, so no precision is lost to an early
			// division.
			int with=context.getResources().getDisplayMetrics().widthPixels;
			lp.width = with*3/4;
			lp.height =context.getResources().getDisplayMetrics().widthPixels+48+20;
		}
		lp.x = gd.getLocationX();
		lp.y = gd.getLocationY();
		return md;
	}

}
