/*
 * Converts dip to pixels by multiplying by the display density and adding 0.5 before truncation;
 * 10 dip at density 1.5 gives 15 px.
 */
package com.pingan.imui.utils;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public class DensityUtil {

    /**
     * dip转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
