/*
 * Bottom popup with three choices: take a photo with the camera, pick one from the gallery, or
 * cancel. Both photo choices start an activity for a result on the hosting WebViewActivity and
 * then dismiss the popup. The camera uses request code 1334 and the gallery uses 2234, so the host
 * must handle both codes. The window fills the screen width and closes on outside touches or on a
 * release above the photo_ll block.
 */
package com.pingan.eztpro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WebViewActivity;

import java.io.File;

public class PhotoPop extends PopupWindow implements View.OnClickListener{
  private LayoutInflater layoutInflater;
  private Context mContext;
  private Button mTakeCancel;
  private TextView mTakePhoto,mTakeChoose;
  private LinearLayout linearLayout;

  public PhotoPop(Context context) {
    super(context);
    layoutInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mContext=context;
    initView();
  }

  /**
   * This constructor does not call initView, so it creates no content or buttons.
   */
  public PhotoPop(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void initView(){
    final View popupWindow_view = layoutInflater.inflate(R.layout.popwindow, null, false);
    mTakePhoto = (TextView) popupWindow_view.findViewById(R.id.pop_item1);
    mTakeChoose = (TextView) popupWindow_view.findViewById(R.id.pop_item2);
    mTakeCancel = (Button) popupWindow_view.findViewById(R.id.pop_item3);
    setContentView(popupWindow_view);
    setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
    setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

    setOutsideTouchable(true);
    setFocusable(true);

    // Alpha 0x55 over black gives the popup area a translucent dark background.
    ColorDrawable dw = new ColorDrawable(0x55000000);
    setBackgroundDrawable(dw);

    mTakeCancel.setOnClickListener(this);
    mTakePhoto.setOnClickListener(this);
    mTakeChoose.setOnClickListener(this);

    popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

      public boolean onTouch(View v, MotionEvent event) {
        // The top of photo_ll marks where the option block begins, and a release above it closes
        // the popup. Returning true consumes every touch on the content view.
        int height = popupWindow_view.findViewById(R.id.photo_ll).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (y < height) {
            dismiss();
          }
        }
        return true;
      }
    });
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pop_item1:
        // mContext must be a WebViewActivity, or the cast below throws ClassCastException.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(AppState.RESOURCE_USER_IMAGE_CACHE_PATH);
        // The target directory has to exist before the camera app can write into it.
        if (!file.exists()) {
          file.mkdirs();
        }
        String mPhotoPath = AppState.RESOURCE_USER_IMAGE_CACHE_PATH + "/captureTemp.png";
        File  phototofile = new File(mPhotoPath);
        // Deleting any earlier capture means that a file found at this path afterwards came from
        // this capture.
        phototofile.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoPath)));
        intent.putExtra("android.intent.extra.screenOrientation", 1);
        ((WebViewActivity) mContext).startActivityForResult(intent, 1334);
        this.dismiss();
        break;
      case R.id.pop_item2:
        Intent intentC = new Intent(
            Intent.ACTION_PICK, null);
        // Picking from external image content returns the chosen image's URI as the result data
        // for code 2234.
        intentC.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((WebViewActivity) mContext).startActivityForResult(
            intentC, 2234);
        this.dismiss();
        break;

      case R.id.pop_item3:
        this.dismiss();
        break;

      default:
        break;
    }
  }
}
