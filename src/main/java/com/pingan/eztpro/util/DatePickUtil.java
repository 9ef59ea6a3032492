/*
 * Builds two bottom-anchored dialogs, each with four wheels for day, AM/PM, hour and minute, to
 * pick a meeting's start time and then its end time, and hands both to an OnDateSelectedListener
 * as yyyy-MM-dd HH:mm strings. initData fills the item lists and adapters that both wheel sets
 * share. showStartDialog binds the first set through initStart, and its next button stores
 * startDate before opening showEndDialog, whose wheels initEnd places one hour after that start.
 * When a start wheel stops on a time before now, the start is moved to now plus 15 minutes.
 * Confirming the end runs checkEndTime, and only a span of 15 minutes to 8 hours reaches the
 * listener, while the hour and AM/PM wheels keep each other in step.
 */
package com.pingan.eztpro.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.kankan.wheel.widget.OnWheelChangedListener;
import com.kankan.wheel.widget.OnWheelScrollListener;
import com.kankan.wheel.widget.WheelView;
import com.kankan.wheel.widget.adapters.WheelViewAdapter;
import com.pingan.eztpro.R;
import com.pingan.eztpro.ui.metting.StartMeetingFragment;
import com.pingan.eztpro.ui.metting.adapter.MeetingDayAdapter;
import com.pingan.eztpro.ui.metting.adapter.MeetingHourAdapter;
import com.pingan.eztpro.ui.metting.adapter.MyAdapter;
import com.pingan.eztpro.ui.metting.item.MeetingDayItem;
import com.pingan.eztpro.ui.metting.item.MyItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickUtil {
    WheelView dayWheel, mWheel, hourWheel, minuteWheel; // 时间选择滚动条
    WheelView dayWheel2, mWheel2, hourWheel2, minuteWheel2; // 时间选择滚动条
    TextView titleTv, nextTv, lastTv, titleTv2, nextTv2, lastTv2;
    private Context context;

    /**
     * startDialog is kept after it is dismissed, because the end dialog's back button shows this
     * same instance again with its wheels where the user left them.
     */
    public Dialog startDialog, endDialog;
    private List<MeetingDayItem> dayList = new ArrayList<MeetingDayItem>(); // （年月日）字符串滚动条的数据
    private List<MyItem> mList = new ArrayList<MyItem>();
    private List<MyItem> hourList = new ArrayList<MyItem>();
    private List<MyItem> minuteList = new ArrayList<MyItem>();
    private WheelViewAdapter dayAdapter; // 时间的适配器
    private WheelViewAdapter mAdapter;
    private WheelViewAdapter hourAdapter;
    private WheelViewAdapter minuteAdapter; // 时间的适配器
    private String startDateStr, endDateStr; // 开始时间结束时间yyyy-MM-dd HH:mm格式字符串
    /**
     * Called only from the end dialog's confirm button, and only after checkEndTime accepts the
     * span.
     */
    public StartMeetingFragment.OnDateSelectedListener onDateSelectedListener; // 值改变监听
    private long nowDate; // 当前系统时间
    /**
     * Start time in epoch milliseconds, cut to a whole minute by setStartDate and read by
     * checkStartTime, checkEndTime and initEnd.
     */
    private long startDate;
    /**
     * End time in epoch milliseconds, written only by setEndDate just before checkEndTime compares
     * it with startDate.
     */
    private long endDate;
    /**
     * Base time for the next block of days that addDate appends; its time of day is ignored
     * because timeToDayItem keeps only the calendar date.
     */
    private long lastDate;

    public DatePickUtil(Context context, StartMeetingFragment.OnDateSelectedListener onDateSelectedListener) {
        this.context = context;
        initData();
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /**
     * 初始化年月日滚动条的数据
     */
    public void initData() {
        // Resetting lastDate to now makes the day list start at today's entry, so the search in
        // initStart and checkStartTime can always find today and tomorrow.
        nowDate = System.currentTimeMillis();
        lastDate=nowDate;
        dayList.clear();
        mList.clear();
        hourList.clear();
        minuteList.clear();
        addDate();
        int i = 0;
        // Hours are added in order 00 to 23, so a wheel index equals its hour; initStart,
        // checkStartTime and initEnd rely on this when they pass a Calendar hour straight to
        // setCurrentItem.
        for (i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add(new MyItem("0" + i));
            } else {
                hourList.add(new MyItem("" + i));
            }
        }
        // The minute list follows the same rule: index 0 to 59 equals the minute value.
        for (i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add(new MyItem("0" + i));
            } else {
                minuteList.add(new MyItem("" + i));
            }
        }
        // Index 0 is the morning entry and index 1 the afternoon entry; every AM/PM decision in
        // this class depends on that order.
        mList.add(new MyItem("上午"));
        mList.add(new MyItem("下午"));

        dayAdapter = new MeetingDayAdapter(context, dayList);
        mAdapter = new MyAdapter(context, mList);
        hourAdapter = new MeetingHourAdapter(context, hourList);
        minuteAdapter = new MyAdapter(context,minuteList);

    }

    /**
     * 初始化年月日的数据并设置滚动条监听
     */
    private void initStart() {

        dayWheel.setVisibleItems(6);
        mWheel.setVisibleItems(6);
        hourWheel.setVisibleItems(6);
        minuteWheel.setVisibleItems(6);
        // The end wheels receive these same adapter objects in initEnd, so both dialogs show one
        // shared dayList.
        dayWheel.setViewAdapter(dayAdapter);
        mWheel.setViewAdapter(mAdapter);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);

        Calendar calendar = Calendar.getInstance();
        // The default start time is 15 minutes from now. The day wheel moves to that day.
        calendar.setTimeInMillis(nowDate+15*60*1000);
        MeetingDayItem md=timeToDayItem(nowDate+15*60*1000);
        // The loop runs over the whole list without breaking; if no entry's yearDateStr matches,
        // the day wheel stays where it was.
        for(int i=0;i<dayList.size();i++){
            if(dayList.get(i).yearDateStr.equals(md.yearDateStr)){
                dayWheel.setCurrentItem(i);
            }
        }
        // Example: at 23:50, adding 15 minutes gives 00:05 on the next day, so the day wheel moves
        // to the following entry, the hour wheel to 0, the minute wheel to 5 and the AM/PM wheel
        // to morning.
        int hourInt = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteInt = calendar.get(Calendar.MINUTE);

        hourWheel.setCurrentItem(hourInt);
        minuteWheel.setCurrentItem(minuteInt);

        if (hourInt<12) {
            mWheel.setCurrentItem(0);
        } else {
            mWheel.setCurrentItem(1);
        }

        // 滚动时间轴监听，快滚动到最后时再增加20天
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Example: with 20 days loaded, reaching index 17 gives 21 > 20, so 20 more days
                // are appended and the list grows to 40 before the user can scroll off its end.
                if (newValue + 4 > dayList.size()) {
                    addDate();
                }
            }
        });

        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Hours 12 to 23 belong to the afternoon entry, so moving the hour across noon or
                // midnight flips the AM/PM wheel.
                if (newValue >= 12) {
                    mWheel.setCurrentItem(1);
                } else {
                    mWheel.setCurrentItem(0);
                }
            }
        });
        mWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Switching AM/PM shifts the hour by 12 and keeps its position within the half
                // day, for example 15 becomes 3. If the library also reports these programmatic
                // changes, the hour listener then finds the hour already on the matching half, so
                // the two listeners cannot loop.
                if (newValue==0&&hourWheel.getCurrentItem() >= 12) {
                   hourWheel.setCurrentItem(hourWheel.getCurrentItem()-12);
                } else if(1==newValue&&hourWheel.getCurrentItem() <12){
                    hourWheel.setCurrentItem(hourWheel.getCurrentItem()+12);
                }
            }
        });

        // 监听时间轴停止动画的时候，判断选择的开始时间是否小于当前时间
        OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                checkStartTime();
            }
        };

        // One listener serves all four wheels, so the start is checked after any of them stops
        // scrolling.
        dayWheel.addScrollingListener(onWheelScrollListener);
        mWheel.addScrollingListener(onWheelScrollListener);
        hourWheel.addScrollingListener(onWheelScrollListener);
        minuteWheel.addScrollingListener(onWheelScrollListener);

    }

    /**
     * 判断选择的开始时间是否小于当前时间，是的话改当前时间15分钟后为默认开始时间
     */
    private void checkStartTime() {
        // The wheels are read first, so startDate reflects the position the user has just settled
        // on.
        setStartDate();
        // nowDate is refreshed to the current time before the comparison, and day, hour and
        // minute are moved back to 15 minutes after it.
        nowDate = System.currentTimeMillis();
        // startDate is cut to whole minutes, but nowDate is not. For example, picking 10:30 when
        // the clock reads 10:30:20 counts as past, and the wheels jump to 10:45.
        if (startDate < nowDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nowDate+15*60*1000);
            MeetingDayItem md=timeToDayItem(nowDate+15*60*1000);
            for(int i=0;i<dayList.size();i++){
                if(dayList.get(i).yearDateStr.equals(md.yearDateStr)){
                    dayWheel.setCurrentItem(i);
                }
            }
            int hourInt = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteInt = calendar.get(Calendar.MINUTE);

            hourWheel.setCurrentItem(hourInt);
            minuteWheel.setCurrentItem(minuteInt);

            if (hourInt<12) {
                mWheel.setCurrentItem(0);
            } else {
                mWheel.setCurrentItem(1);
            }
        }
    }

    /**
     * 判断选择的结束时间是否是在最小单位与最大单位之间,起始时间结束时间相隔为15min到8h之间
     *
     * @return true-符合 false-不符合
     */
    private boolean checkEndTime() {
        // This method runs only after startDate has been set by the next button, so the span is
        // measured against the start the user confirmed.
        setEndDate();
        // The limits are 900,000 ms and 28,800,000 ms, both inclusive. An end before the start
        // gives a negative difference and fails the first test.
        if (endDate - startDate < 15 * 60 * 1000 || endDate - startDate > 8 * 60 * 60 * 1000L) {

            Calendar calendar = Calendar.getInstance();
            // A rejected end is reset to one hour after the start, which sits inside the allowed
            // range. The user then has to press confirm again.
            calendar.setTimeInMillis(startDate + 1 * 60 * 60 * 1000);
            MeetingDayItem md=timeToDayItem(startDate + 1 * 60 * 60 * 1000);
            int hourInt = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteInt = calendar.get(Calendar.MINUTE);


            for(int i=0;i<dayList.size();i++){
                if(dayList.get(i).yearDateStr.equals(md.yearDateStr)){
                    dayWheel2.setCurrentItem(i);
                }
            }

            hourWheel2.setCurrentItem(hourInt);
            minuteWheel2.setCurrentItem(minuteInt);

            if(hourInt<12){
                mWheel2.setCurrentItem(0);
            }else{
                mWheel2.setCurrentItem(1);
            }
            Toast.makeText(context, "会议结束时间必须必开始时间大于15分钟，并且会议时长最长可以8小时", Toast.LENGTH_SHORT).show();
            // Returning false keeps the end dialog open and keeps the listener from being called.
            return false;
        }
        return  true;
    }

    /**
     * 初始化年月日的数据并设置滚动条监听
     */
    private void initEnd() {
        dayWheel2.setVisibleItems(6);
        mWheel2.setVisibleItems(6);
        hourWheel2.setVisibleItems(6);
        minuteWheel2.setVisibleItems(6);
        dayWheel2.setViewAdapter(dayAdapter);
        mWheel2.setViewAdapter(mAdapter);
        hourWheel2.setViewAdapter(hourAdapter);
        minuteWheel2.setViewAdapter(minuteAdapter);

        Calendar calendar = Calendar.getInstance();
        // The default end is one hour after the start. For example, a start at 23:30 places the
        // end wheels on the next day at 00:30, with the AM/PM wheel on morning.
        calendar.setTimeInMillis(startDate+60*60*1000);
        MeetingDayItem md=timeToDayItem(startDate + 1 * 60 * 60 * 1000);
        int hourInt = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteInt = calendar.get(Calendar.MINUTE);

        // The lookup works like the one for the start wheels: the last matching entry wins, and
        // with no match the day wheel is left unchanged.
        for(int i=0;i<dayList.size();i++){
            if(dayList.get(i).yearDateStr.equals(md.yearDateStr)){
                dayWheel2.setCurrentItem(i);
            }
        }

        hourWheel2.setCurrentItem(hourInt);
        minuteWheel2.setCurrentItem(minuteInt);

        if (hourInt<12) {
            mWheel2.setCurrentItem(0);
        } else {
            mWheel2.setCurrentItem(1);
        }

        // 滚动时间轴监听，快滚动到最后时再增加20天
        dayWheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // dayList is shared, so days appended here also lengthen the start dialog's day
                // wheel.
                if (newValue + 4 > dayList.size()) {
                    addDate();
                }
            }
        });

        // The AM/PM linking works as in initStart, but on the end wheels. No scroll listener is
        // added here, so the end time is checked only when the user confirms.
        hourWheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue >= 12) {
                    mWheel2.setCurrentItem(1);
                } else {
                    mWheel2.setCurrentItem(0);
                }
            }
        });
        mWheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue==0&&hourWheel2.getCurrentItem() >= 12) {
                    hourWheel2.setCurrentItem(hourWheel2.getCurrentItem()-12);
                } else if(1==newValue&&hourWheel2.getCurrentItem() <12){
                    hourWheel2.setCurrentItem(hourWheel2.getCurrentItem()+12);
                }
            }
        });

    }

    /**
     * 增加20天
     */
    private void addDate() {
        for (int i = 0; i < 20; i++) {
            // The products stay in int range: 86,400,000 × 19 is about 1.64 billion. Index 0
            // reuses lastDate itself, so each block begins on the day that lastDate falls on.
            dayList.add(timeToDayItem(lastDate + 24 * 60 * 60 * 1000*i));
        }
        // lastDate moves ahead exactly 20 days, so the next block starts the day after this
        // block's last entry.
        lastDate += 20 * 24 * 60 * 60 * 1000L;
    }

    /**
     * 根据long类型时间戳转换成含yyyy-MM-dd格式日期字符串的日期项
     * @param sysTime
     *        时间戳
     * @return
     * 含yyyy-MM-dd格式日期字符串的日期项
     */
    private MeetingDayItem timeToDayItem(long sysTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sysTime);
        int nianStr = calendar.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, hence the +1. DAY_OF_WEEK runs from 1 (Sunday) to 7,
        // so subtracting 1 gives the index 0 to 6 that getWeekOfDate expects.
        int yueStr = calendar.get(Calendar.MONTH) + 1;
        int riStr = calendar.get(Calendar.DAY_OF_MONTH);
        int weekStr = calendar.get(Calendar.DAY_OF_WEEK)-1;
        String weekTimeStr=yueStr + "月" + riStr + " " + getWeekOfDate(weekStr);
        // Single-digit months and days get a leading zero, so strings built at different times
        // compare equal in the day-wheel lookups, and setStartDate and setEndDate can split them
        // on "-" into three numeric parts.
        String yearTimeStr = nianStr + "-"
                + (yueStr < 10 ? ("0" + yueStr) : yueStr) + "-"
                + (riStr < 10 ? ("0" + riStr) : riStr);
        return new MeetingDayItem(yearTimeStr,weekTimeStr);
    }

    /**
     * 保存当前滚动轴的日期并转换成时间戳转存到startDate
     */
    private void setStartDate() {
        // The wheel index selects the dayList entry, and its yyyy-MM-dd string is split back into
        // numbers. The month is reduced by 1 because Calendar.set takes zero-based months.
        String yearTimeStr = dayList.get(dayWheel.getCurrentItem()).yearDateStr;
        int yearInt = Integer.parseInt(yearTimeStr.split("-")[0]);
        int monthInt = Integer.parseInt(yearTimeStr.split("-")[1]) - 1;
        int dayInt = Integer.parseInt(yearTimeStr.split("-")[2]);

        // Item strings such as "07" are parsed back to 7, which also equals the wheel index.
        int hour = (Integer.parseInt(hourList.get(hourWheel.getCurrentItem()).str));
        int minute = (Integer.parseInt(minuteList.get(minuteWheel.getCurrentItem()).str));

        Calendar calendar = Calendar.getInstance();
        // This overload leaves seconds and milliseconds at the values from the current time, so
        // they are cleared to align startDate to a whole minute.
        calendar.set(yearInt, monthInt, dayInt, hour, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Log.d("tttt", "会议开始时间:" + yearTimeStr + " " + hour + ":" + minute);

        // The hour and minute are zero-padded again, so startDateStr always has the form
        // yyyy-MM-dd HH:mm that the listener receives.
        startDateStr = "" + yearTimeStr + " "
                + (hour < 10 ? ("0" + hour) : ("" + hour)) + ":"
                + (minute < 10 ? ("0" + minute) : ("" + minute));
        startDate = calendar.getTimeInMillis();
    }

    /**
     * 保存当前滚动轴的日期并转换成时间戳转存到endDate
     */
    private void setEndDate() {
        // This mirrors setStartDate but reads the second wheel set, which exists only after
        // showEndDialog has run.
        String yearTimeStr = dayList.get(dayWheel2.getCurrentItem()).yearDateStr;
        int yearInt = Integer.parseInt(yearTimeStr.split("-")[0]);
        int monthInt = Integer.parseInt(yearTimeStr.split("-")[1]) - 1;
        int dayInt = Integer.parseInt(yearTimeStr.split("-")[2]);

        int hour = (Integer.parseInt(hourList.get(hourWheel2.getCurrentItem()).str));
        int minute = (Integer.parseInt(minuteList.get(minuteWheel2.getCurrentItem()).str));

        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are cleared again, as in setStartDate.
        calendar.set(yearInt, monthInt, dayInt, hour, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Log.d("tttt", "会议结束时间:" + yearTimeStr + " " + hour + ":" + minute);

        endDateStr = "" + yearTimeStr + " "
                + (hour < 10 ? ("0" + hour) : ("" + hour)) + ":"
                + (minute < 10 ? ("0" + minute) : ("" + minute));
        endDate = calendar.getTimeInMillis();
    }

    /**
     * 获取某一天是周几
     *
     * @return 周日~周六
     */
    public String getWeekOfDate(int weekStr) {
        // The array is indexed from 0 for Sunday to 6 for Saturday. A negative input falls back to
        // Sunday, and a value above 6 would go past the array.
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        if (weekStr < 0) {
            weekStr = 0;
        }

        return weekDays[weekStr];
    }

    /**
     * 显示开始时间选择对话框
     */
    public void showStartDialog() {
        // Each call inflates a new view and new wheels, so initStart attaches its listeners to
        // fresh wheels rather than stacking them on old ones.
        View view = LayoutInflater.from(context).inflate(
                R.layout.meeting_datepick_dialog, null);
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        nextTv = (TextView) view.findViewById(R.id.next_tv);
        lastTv = (TextView) view.findViewById(R.id.last_tv);
        dayWheel = (WheelView) view.findViewById(R.id.day_wheel);
        mWheel = (WheelView) view.findViewById(R.id.m_wheel);
        hourWheel = (WheelView) view.findViewById(R.id.hour_wheel);
        minuteWheel = (WheelView) view.findViewById(R.id.minute_wheel);
        initStart();

        titleTv.setText("会议开始时间");

        lastTv.setText("取消");
        lastTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDialog.dismiss();
            }
        });

        nextTv.setText("下一步");
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setStartDate must run before showEndDialog, because initEnd places the end
                // wheels from startDate.
                setStartDate();
                startDialog.dismiss();
                showEndDialog();
            }
        });

        // 创建自定义样式dialog
        startDialog = new Dialog(context, R.style.interest_dialog);
        // 点击外部取消
        startDialog.setCanceledOnTouchOutside(true);
        // 设置内容
        startDialog.setContentView(view);
        Window window = startDialog.getWindow();
        // 设置位置
        window.setGravity(Gravity.BOTTOM);
        // 设置动画
        window.setWindowAnimations(R.style.product_style);
        // 设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ScreenUtils.getScreenWidth(context);
        lp.width = width;
        // 显示
        startDialog.show();
    }

    /**
     * 显示结束时间选择对话框
     */
    public void showEndDialog() {
        // Inflating the same layout a second time gives the end dialog its own wheel set, held in
        // the fields with the suffix 2.
        View view = LayoutInflater.from(context).inflate(R.layout.meeting_datepick_dialog, null);
        titleTv2 = (TextView) view.findViewById(R.id.title_tv);
        nextTv2 = (TextView) view.findViewById(R.id.next_tv);
        lastTv2 = (TextView) view.findViewById(R.id.last_tv);
        dayWheel2 = (WheelView) view.findViewById(R.id.day_wheel);
        mWheel2 = (WheelView) view.findViewById(R.id.m_wheel);
        hourWheel2 = (WheelView) view.findViewById(R.id.hour_wheel);
        minuteWheel2 = (WheelView) view.findViewById(R.id.minute_wheel);
        initEnd();

        titleTv2.setText("会议结束时间");

        lastTv2.setText("上一步");
        nextTv2.setText("确定");

        lastTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDialog.dismiss();
                // The earlier startDialog is shown again instead of a rebuilt one, so the user
                // returns to the start time they chose.
                startDialog.show();
            }
        });

        nextTv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener gets startDateStr from the last press of next and endDateStr as
                // setEndDate has just built it.
                if (checkEndTime()) {
                    onDateSelectedListener.onDateSelected(startDateStr, endDateStr);
                    endDialog.dismiss();
                }
            }
        });

        // 创建自定义样式dialog
        endDialog = new Dialog(context, R.style.interest_dialog);
        // 点击外部取消
        endDialog.setCanceledOnTouchOutside(true);
        // 设置内容
        endDialog.setContentView(view);
        // The end dialog uses the same window setup as the start dialog except for its animation
        // style.
        Window window = endDialog.getWindow();
        // 设置位置
        window.setGravity(Gravity.BOTTOM);
        // 设置动画
        window.setWindowAnimations(R.style.meeting_enddialog);
        // 设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ScreenUtils.getScreenWidth(context);
        lp.width = width;
        // 显示
        endDialog.show();

    }

}
