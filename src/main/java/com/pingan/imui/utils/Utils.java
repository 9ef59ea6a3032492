/*
 * Reads the screen size from the resources' display metrics and scales design-draft sizes to the
 * current width.
 */
package com.pingan.imui.utils;

import android.content.Context;

/**
 * 屏幕尺寸相关的工具
 */
public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 按设计稿等比换算宽度：设计稿宽designWidth上的value，换算成当前屏幕上的像素值
     * 例如设计稿1080宽上的28，在720宽的屏幕上为18
     */
    public static int calcOfProportionWidth(Context context, int designWidth, int value) {
        // Multiplying before dividing keeps precision, and the integer division then truncates:
        // 720*28/1080 is 18.67, which becomes 18. A designWidth of 0 throws ArithmeticException.
        return getScreenWidth(context) * value / designWidth;
    }
}
