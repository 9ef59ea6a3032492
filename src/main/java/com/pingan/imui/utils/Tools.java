/*
 * Static helpers for views and the conversation list. dateFormatTime picks a pattern by comparing
 * the time's calendar day with today and yesterday in the default time zone.
 */
package com.pingan.imui.utils;

import android.content.Context;

import com.pingan.core.im.http.util.PAHashMap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 界面通用工具：尺寸换算、屏幕宽度、字符串判断、会话列表时间格式化
 */
public class Tools {

    /**
     * dip转px，四舍五入
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * null、空串及只含空白的串都算空
     */
    public static boolean isEmpty(String str) {
        // trim removes characters up to U+0020, so "  " counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 拼接PAHashMap的多级key，与com.pingan.core.im.http.util.Tools.getKey相同
     */
    public static String getKey(String parentKey, String key) {
        return parentKey + PAHashMap.KEY_SEPARATOR + key;
    }

    /**
     * 两个对象都为null或equals时相等
     */
    public static boolean equals(Object a, Object b) {
        // For example, equals(null, null) is true and equals(null, "a") is false.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 会话列表的时间：今天显示“HH:mm”，昨天显示“昨天”，今年显示“M月d日”，更早显示“yyyy/M/d”
     */
    public static String dateFormatTime(long time) {
        // Zero or negative times give an empty string.
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = new Date(time);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // This is tested before the year check, so 31 December seen on 1 January shows "昨天".
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                // Uses a 24-hour clock, unlike the chat format in DateFormatManager.
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            }
            return new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy/M/d", Locale.CHINA).format(date);
    }
}
