/*
 * Formats timestamps for chat messages. Factory.create returns a new instance for any Model.
 * format picks the today, yesterday, this-year or older pattern by comparing calendar fields with
 * the current time.
 */
package com.pingan.imui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 按使用场景格式化时间，由Factory按Model创建
 */
public class DateFormatManager {

    /** 小时制 */
    public enum HoursFormat {
        /** 12小时制，带“上午/下午” */
        H12
    }

    /** 使用场景 */
    public enum Model {
        /** 聊天消息上方的时间 */
        ChatMessage
    }

    public static class Factory {
        public static DateFormatManager create(Model model) {
            // 目前只有聊天消息一种场景
            return new DateFormatManager();
        }
    }

    /**
     * Private, so instances come only from Factory.
     */
    private DateFormatManager() {
    }

    /**
     * 聊天消息时间：今天“下午 3:05”，昨天“昨天 下午 3:05”，今年“5月12日 下午 3:05”，
     * 更早“2015年5月12日 下午 3:05”
     */
    public String format(long time, HoursFormat hoursFormat) {
        Date date = new Date(time);
        // This is the 12-hour clock without AM/PM; the Chinese prefix is added from Calendar.AM_PM
        // below, so 15:05 gives 下午 3:05.
        String hour = new SimpleDateFormat("h:mm", Locale.CHINA).format(date);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String clock = (then.get(Calendar.AM_PM) == Calendar.AM ? "上午 " : "下午 ") + hour;

        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // This is checked before the year test, so a message from 31 December read on 1 January is
        // still "yesterday".
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + clock;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // A later day of this year also gives a non-zero difference and falls through to the
            // month-day form.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return clock;
            }
            return new SimpleDateFormat("M月d日 ", Locale.CHINA).format(date) + clock;
        }
        return new SimpleDateFormat("yyyy年M月d日 ", Locale.CHINA).format(date) + clock;
    }
}
