/*
 * Thin helpers over GifView.GifDrawable: one creates the drawable from a file, and the other
 * starts or stops it when it is a view's background.
 */
package com.pingan.imui.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pingan.imui.views.GifView;

/**
 * GIF动画的加载与播放
 */
public class AnimeUtils {

    /**
     * 从文件读取GIF，得到可以播放的Drawable
     */
    public Drawable loadDrawableFromFile(Resources res, String filePath) {
        return GifView.GifDrawable.fromFile(res, filePath);
    }

    /**
     * 开始或停止播放控件背景上的GIF动画
     */
    public void startViewAnimation(View view, boolean isPlay) {
        Drawable d = view.getBackground();
        // Any other background, or none, is left untouched.
        if (d instanceof GifView.GifDrawable) {
            if (isPlay) {
                ((GifView.GifDrawable) d).start();
            } else {
                ((GifView.GifDrawable) d).stop();
            }
        }
    }
}
