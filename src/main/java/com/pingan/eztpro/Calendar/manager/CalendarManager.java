/*
 * Keeps the month on display and the selected day for the calendar view. Every month is stored as
 * its first day, so comparisons with the bounds compare whole months. prev and next move one month
 * at a time and refuse to go past the months of minDate and maxDate.
 */
package com.pingan.eztpro.Calendar.manager;

import org.joda.time.LocalDate;

/**
 * 月历的数据：当前显示的月份、选中的日期以及可翻到的最早、最晚日期。
 */
public class CalendarManager {

    /** 显示方式：按月显示 */
    public enum State {
        MONTH
    }

    private LocalDate selected;
    private LocalDate activeMonth;
    private LocalDate minMonth;
    private LocalDate maxMonth;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.selected = selected;
        // Normalising to day 1 means, for example, that minDate 2016-03-20 gives minMonth
        // 2016-03-01, so March stays reachable.
        this.activeMonth = selected.withDayOfMonth(1);
        this.minMonth = minDate.withDayOfMonth(1);
        this.maxMonth = maxDate.withDayOfMonth(1);
    }

    /** 标题，例如 2016年5月 */
    public String getHeaderText() {
        return activeMonth.getYear() + "年" + activeMonth.getMonthOfYear() + "月";
    }

    /** 当前显示月份的第一天 */
    public LocalDate getActiveMonth() {
        return activeMonth;
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    /**
     * Does not move activeMonth, so choosing a date in another month leaves the display where it
     * is.
     */
    public void selectDay(LocalDate date) {
        this.selected = date;
    }

    public boolean hasPrev() {
        return activeMonth.isAfter(minMonth);
    }

    public boolean hasNext() {
        return activeMonth.isBefore(maxMonth);
    }

    /** 翻到上个月；已是最早月份时返回 false */
    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        activeMonth = activeMonth.minusMonths(1);
        return true;
    }

    /** 翻到下个月；已是最晚月份时返回 false */
    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        activeMonth = activeMonth.plusMonths(1);
        return true;
    }
}
