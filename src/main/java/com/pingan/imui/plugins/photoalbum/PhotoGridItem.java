/*
 * Builds one grid cell in code: a center-cropped image that fills the cell, plus a check mark and
 * a serial-number label stacked in the same top-right square. setChecked switches the mark's
 * drawable and shows the label only when checked. Callers fill the image and the label text
 * through the getters.
 */
package com.pingan.imui.plugins.photoalbum;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;

/**
 * 相册网格里的一格：图片，右上角的选中标记和选中序号
 */
public class PhotoGridItem extends FrameLayout {

    private ImageView mImageView;
    private ImageView mCheckView;
    private TextView mSerialNumber;

    public PhotoGridItem(Activity activity, int width, int height) {
        super(activity);
        // These are AbsListView.LayoutParams, so the cell is meant to sit directly in a list or
        // grid view.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(width, height));

        mImageView = new ImageView(activity);
        mImageView.setId(R.id.photo_img_view);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(width, height));

        // The mark is a quarter of the cell width, for example 40 px for a 160 px cell.
        int markSize = width / 4;
        mCheckView = new ImageView(activity);
        addView(mCheckView, new LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));

        mSerialNumber = new TextView(activity);
        mSerialNumber.setTextColor(Color.WHITE);
        mSerialNumber.setGravity(Gravity.CENTER);
        // It is added after the check mark, so the number is drawn on top of it.
        addView(mSerialNumber, new LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));

        setChecked(false);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 选中序号，只在选中时显示
     */
    public TextView getSerialNumber() {
        return mSerialNumber;
    }

    public void setChecked(boolean checked) {
        mCheckView.setImageResource(checked ? R.drawable.common_checked1_state : R.drawable.common_uncheck_state);
        mSerialNumber.setVisibility(checked ? VISIBLE : GONE);
    }
}
