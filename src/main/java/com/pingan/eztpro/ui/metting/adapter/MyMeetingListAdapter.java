/*
 * Binds a list of MyTelMeetingDto records to list rows that show the meeting name, a time range,
 * participant count, conference code, host and a state-dependent tip. Each row also gets buttons
 * whose label and action depend on the meeting state and the user's role. A tap opens a
 * confirmation AlertDialog; on confirm the adapter logs an analytics event and forwards the DTO to
 * TelMeetingListCallback, which does the actual work. A MyThread ticker posts a message every
 * second to a main-looper Handler, which rewrites one row's duration text from its DTO. setDurTime
 * keeps only the newest ticker in getDurTimeThread, and stopDurTime halts it.
 */
package com.pingan.eztpro.ui.metting.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.MyTelMeetingDto;
import com.pingan.eztpro.util.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MyMeetingListAdapter extends BaseAdapter {
    private Context context = null;
    private TelMeetingListCallback callback;
    /**
     * Starts as an empty list so getCount returns 0 when the constructor gets null; a non-null
     * list is kept by reference, not copied.
     */
    private ArrayList<MyTelMeetingDto> datalist = new ArrayList<MyTelMeetingDto>();
    /**
     * Dialog listeners dismiss through this field, so it always refers to the dialog built most
     * recently by one of the confirm methods.
     */
    private AlertDialog alertDialog;
    /**
     * Only the newest ticker thread is held here; setDurTime clears the old one's flag before
     * replacing it.
     */
    private MyThread getDurTimeThread;
    private Handler handler;
    /**
     * Message code for the once-per-second duration refresh, sent by the ticker thread and handled
     * by the Handler below.
     */
    private final int SETDURTIME = 2001;

    public MyMeetingListAdapter(Context context, final ArrayList<MyTelMeetingDto> data, TelMeetingListCallback callback) {
        if (data != null)
            datalist = data;
        this.context = context;
        this.callback = callback;

        // Bound to the main looper so the setText calls happen on the UI thread, even though the
        // messages come from the background ticker.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SETDURTIME: {
                        ViewHolder viewHolder = (ViewHolder) msg.obj;
                        int index = msg.arg1;
                        // The list may have shrunk or been swapped through setDatalist while the
                        // message was queued; with 3 items, an arg1 of 3 is dropped here instead
                        // of throwing.
                        if (index >= datalist.size()) {
                            break;
                        }
                        MyTelMeetingDto telMeetingDto = datalist.get(index);
                        // The handler computes nothing itself; the text only changes if the DTO's
                        // durtime value has changed since the last tick.
                        String meetingDurTime = telMeetingDto.getDurtime();
                        if (meetingDurTime.length() > 0) {
                            viewHolder.telMeetingEnterDurTimeTV.setText(meetingDurTime);
                            viewHolder.telMeetingEnterDurTimeTV.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        };
    }

    public void setCallback(TelMeetingListCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to Object identity, which matches the behaviour without the override.
        return super.equals(obj);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and a new ViewHolder rather than reusing convertView, so
        // every view starts from the layout's default visibility and text.
        final MyTelMeetingDto telMeetingDto = (MyTelMeetingDto) getItem(position);
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.mytelmeeting_listitem, parent, false);
        viewHolder.telMeetingNameTV = (TextView) convertView.findViewById(R.id.telMeetingNameTV);
        viewHolder.telMeetingTipsImage = (ImageView) convertView.findViewById(R.id.telMeetingTipsImage);
        viewHolder.telMeetingTimeTV = (TextView) convertView.findViewById(R.id.telMeetingTimeTV);
        viewHolder.telPeopleCountTV = (TextView) convertView.findViewById(R.id.telPeopleCountTV);
        viewHolder.telMeetingNumTV = (TextView) convertView.findViewById(R.id.telMeetingNumTV);
        viewHolder.telMeetingHostNameTV = (TextView) convertView.findViewById(R.id.telMeetingHostNameTV);
        viewHolder.telMeetingItemTipsTV = (TextView) convertView.findViewById(R.id.telMeetingItemTips);
        viewHolder.telMeetingListDeleteBtn = (Button) convertView.findViewById(R.id.telMeetingListDeleteBtn);
        viewHolder.telMeetingControlBtn = (Button) convertView.findViewById(R.id.telMeetingControlBtn);
        viewHolder.telMeetingEnterDurTimeTV = (TextView) convertView.findViewById(R.id.telMeetingEnterDurTimeTV);
        viewHolder.telMeetingEditBtn = (Button) convertView.findViewById(R.id.telMeetingEditBtn);
        viewHolder.telMeetingControlBtn.setTag(position);
        convertView.setTag(viewHolder);
        if (telMeetingDto != null) {
            viewHolder.telMeetingNameTV.setText(telMeetingDto.getName());
            if (telMeetingDto.isBooker()) {
                viewHolder.telMeetingTipsImage.setImageResource(R.drawable.tips_mytelmeetinglist_sponsor);
            } else {
                viewHolder.telMeetingTipsImage.setImageResource(R.drawable.tips_mytelmeetinglist_invited);
            }
            viewHolder.telMeetingTimeTV.setText(getMeetingTimeStr(telMeetingDto));
            // The participant count is the size of the parts list, shown in the "共N人" total
            // format.
            int peopleCount = telMeetingDto.getParts().size();
            viewHolder.telPeopleCountTV.setText("共" + peopleCount + "人");
            viewHolder.telMeetingNumTV.setText(telMeetingDto.getConferenceCode());
            viewHolder.telMeetingHostNameTV.setText(telMeetingDto.getMaster());
            // The tip text must be set before makeFormatText, because that method reads the text
            // back from the view to find what to color.
            viewHolder.telMeetingItemTipsTV.setText(getMeetingInfoTips(telMeetingDto));
            makeFormatControlBtn(viewHolder.telMeetingControlBtn, telMeetingDto);
            makeFormatText(viewHolder.telMeetingItemTipsTV, -106198);
            // Only ended meetings (state "0") show the delete button, and only to the booker or
            // master; otherwise it keeps the layout's default visibility.
            if (telMeetingDto.getState().equals("0")  //已结束
                    &&
                    (telMeetingDto.isBooker() || telMeetingDto.isMaster())) {
                viewHolder.telMeetingListDeleteBtn.setVisibility(View.VISIBLE);
            }
            // A non-empty duration shows at once and also starts a ticker for this row; because
            // setDurTime stops the previous thread, only the last bound row with a duration keeps
            // refreshing.
            String meetingDurTime = telMeetingDto.getDurtime();
            if (meetingDurTime.length() > 0) {
                viewHolder.telMeetingEnterDurTimeTV.setText(meetingDurTime);
                viewHolder.telMeetingEnterDurTimeTV.setVisibility(View.VISIBLE);
                setDurTime(position, viewHolder);
            }

            // The cast requires the button's background to be a GradientDrawable shape; any other
            // drawable throws ClassCastException here.
            GradientDrawable mGrad = (GradientDrawable) viewHolder.telMeetingListDeleteBtn.getBackground();
            mGrad.setCornerRadius(5);
            mGrad.setColor(-65536);

            viewHolder.telMeetingListDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMeeting(telMeetingDto);
                }
            });

            // The edit button appears only for upcoming meetings that are more than 15 minutes
            // away, since only that tip contains the countdown phrase, and only when the booker id
            // equals the logged-in user's umId. getMeetingInfoTips is called again here with a
            // fresh current time.
            if (getMeetingInfoTips(telMeetingDto).contains("距离会议开始还有") && telMeetingDto.getBooker().equals(AppState.result.getUserExtend().getUmId())) {
                viewHolder.telMeetingEditBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.telMeetingEditBtn.setVisibility(View.GONE);
            }
            viewHolder.telMeetingEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.editMeeting(telMeetingDto);
                }
            });
        }
        return convertView;
    }

    /**
     * The branches are tested in order and the first match wins. For example, a booker who has not
     * attended and can enter gets a hidden button, even though the later isCanEnter branch would
     * otherwise show "进入会议". The button is never made VISIBLE here, so a shown button depends on
     * the freshly inflated layout.
     */
    private void makeFormatControlBtn(Button button, final MyTelMeetingDto telMeetingDto) {
        GradientDrawable mGrad = (GradientDrawable) button.getBackground();
        mGrad.setCornerRadius(5);
        String telMeetingState = telMeetingDto.getState();
        // Hides the button for a booker who has not joined a meeting that can be entered.
        if (telMeetingDto.isBookerAndUnAttend() && telMeetingDto.isCanEnter()) {
            button.setVisibility(View.GONE);
        } else if (telMeetingDto.isEntered() && telMeetingDto.isMaster()) {//发起者已进入
            mGrad.setColor(-65536);
            button.setText("结束会议");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //endMeeting
                    endTelMeeting(telMeetingDto);
                }
            });
        } else if (telMeetingDto.isEntered() && !telMeetingDto.isMaster()) {//参与者已进入
            mGrad.setColor(-65536);
            button.setText("离开会议");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //ExitMeeting
                    dropTelMeeting(telMeetingDto);
                }
            });
        } else if (telMeetingDto.isCanEnter()) {//可进入的会议
            mGrad.setColor(-13591846);
            button.setText("进入会议");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //joinMeeting
                    enterMeeting(telMeetingDto);
                }
            });
        } else if (telMeetingState.equals("2") //等待主持人召开的会议中
                && !telMeetingDto.isCanEnter()
                && (telMeetingDto.isBooker() || telMeetingDto.isMaster())) {
            mGrad.setColor(-106198);
            button.setText("取消会议");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //cancel meeting
                    cancelMeeting(telMeetingDto);
                }
            });
        } else if (telMeetingState.equals("0") //已失效的会议
                && (telMeetingDto.isBooker() || telMeetingDto.isMaster())) {//或强制结束
            mGrad.setColor(-13591846);
            button.setText("再次召开");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //recall tel meeting
                    reCallTelMeeting(telMeetingDto);
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the countdown pattern by the largest unit in the text: days, then hours, then minutes
     * only. The +2 skips the two characters of "还有", so only the numbers and units are colored.
     * For example, in "…还有01小时05分钟，…" the span starts at "01". Both spans are added to the same
     * builder, so the countdown span is kept when the conference-code span is added.
     */
    private void makeFormatText(TextView textView, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        String str = textView.getText().toString();
        if (str.contains("天")) {
            Pattern p = Pattern.compile("还有[0-9]+天[0-9]+小时[0-9]+分钟");
            Matcher matcher = p.matcher(str);
            if (matcher.find()) {
                int start = matcher.start(0) + 2;
                int end = matcher.end(0);
                makeFormatText(textView, start, end, color, builder);
            }
        } else if (str.contains("小时")) {
            Pattern p = Pattern.compile("还有[0-9]+小时[0-9]+分钟");
            Matcher matcher = p.matcher(str);
            if (matcher.find()) {
                int start = matcher.start(0) + 2;
                int end = matcher.end(0);
                makeFormatText(textView, start, end, color, builder);
            }
        } else {
            Pattern p = Pattern.compile("还有[0-9]+分钟");
            Matcher matcher = p.matcher(str);
            if (matcher.find()) {
                int start = matcher.start(0) + 2;
                int end = matcher.end(0);
                makeFormatText(textView, start, end, color, builder);
            }
        }
        // "会议号码:" is 5 characters including the ASCII colon, so +5 colors only the digits; a code
        // with non-digit characters does not match and stays uncolored.
        Pattern p = Pattern.compile("会议号码:[0-9]+");
        Matcher matcher = p.matcher(str);
        if (matcher.find()) {
            int start = matcher.start(0) + 5;
            int end = matcher.end(0);
            makeFormatText(textView, start, end, color, builder);
        }
    }

    /**
     * Applies one color span to the given builder and pushes the whole builder back to the view; a
     * null builder is rebuilt from the view's current text.
     */
    private void makeFormatText(TextView textView, int start, int end, int color, SpannableStringBuilder builder) {
        if (builder == null) {
            builder = new SpannableStringBuilder(textView.getText().toString());
        }
        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
        // INCLUSIVE_EXCLUSIVE means text inserted at the start of the span would take the color,
        // but text inserted at the end would not.
        builder.setSpan(redSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Returns "" when both the actual and reserved start are empty, and "--" for running meetings
     * (state "1") or any other state. It also returns "--" when neither the actual nor the
     * reserved pair holds full timestamps. The end part is shortened to match the start: a
     * different year shows the full date, the same year with a different day shows "MM-dd HH:mm",
     * and the same day shows only "HH:mm". For example, 09:00 to 10:30 on one day gives "<start
     * date> 09:00 ~ 10:30".
     */
    private String getMeetingTimeStr(MyTelMeetingDto telMeetingDto) {
        String returnStr = "";
        if (telMeetingDto.getStarttime().length() == 0 && telMeetingDto.getReservedstartdate().length() == 0) {
            return returnStr;
        }
        // starttime
        String startTimeStr = "";
        DateTime startTime;
        String endTimeStr = "";
        DateTime endTime;
        DateTimeFormatter formatter1 = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeFormatter formatter2 = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
        DateTimeFormatter formatter3 = DateTimeFormat.forPattern("MM-dd HH:mm");
        DateTimeFormatter formatter4 = DateTimeFormat.forPattern("HH:mm");
        //"state": 会议状态：0： closed ,1:running ,2:reserved
        if (telMeetingDto.getState().equals("0")) {//已结束
            // Length above 18 means at least the 19 characters of "yyyy-MM-dd HH:mm:ss"; both
            // actual times are preferred over the reserved ones. A string of that length in
            // another layout makes the Joda parse throw IllegalArgumentException.
            if (telMeetingDto.getEndtime().length() > 18 //2016-01-11 16:13:59
                    && telMeetingDto.getStarttime().length() > 18) {
                startTime = formatter1.parseDateTime(telMeetingDto.getStarttime());
                endTime = formatter1.parseDateTime(telMeetingDto.getEndtime());
            } else {
                if (telMeetingDto.getReservedenddate().length() > 18
                        && telMeetingDto.getReservedstartdate().length() > 18) {
                    startTime = formatter1.parseDateTime(telMeetingDto.getReservedstartdate());
                    endTime = formatter1.parseDateTime(telMeetingDto.getReservedenddate());
                } else {
                    return "--";
                }
            }
        } else if (telMeetingDto.getState().equals("2")) {//未开始
            if (telMeetingDto.getEndtime().length() > 18 //2016-01-11 16:13:59
                    && telMeetingDto.getStarttime().length() > 18) {
                startTime = formatter1.parseDateTime(telMeetingDto.getStarttime());
                endTime = formatter1.parseDateTime(telMeetingDto.getEndtime());
            } else {
                if (telMeetingDto.getReservedenddate().length() > 18
                        && telMeetingDto.getReservedstartdate().length() > 18) {
                    startTime = formatter1.parseDateTime(telMeetingDto.getReservedstartdate());
                    endTime = formatter1.parseDateTime(telMeetingDto.getReservedenddate());
                } else {
                    return "--";
                }
            }
        } else {
            return "--";
        }
        startTimeStr = startTime.toString(formatter2);
        int startTimeYear = startTime.getYear();
        int startTimeMonth = startTime.getMonthOfYear();
        int startTimeDay = startTime.getDayOfMonth();

        int endTimeYear = endTime.getYear();
        int endTimeMonth = endTime.getMonthOfYear();
        int endTimeDay = endTime.getDayOfMonth();
        if (startTimeYear != endTimeYear) {
            endTimeStr = endTime.toString(formatter2);
        } else if (startTimeMonth != endTimeMonth || startTimeDay != endTimeDay) {
            endTimeStr = endTime.toString(formatter3);
        } else {
            endTimeStr = endTime.toString(formatter4);
        }
        // Falls back to an empty string if the formatted start is under 15 characters or the end
        // is under 5.
        if (startTimeStr.length() < 15 //2016-01-06 17:46
                || endTimeStr.length() < 5) {//17:46
            return "";
        }
        returnStr = startTimeStr + " ~ " + endTimeStr;
        return returnStr;
    }

    /**
     * Ended meetings get a fixed text, and running ones get the conference code. Reserved ones
     * compare the reserved start with the current time in whole seconds. Anything under 900
     * seconds, including a start already in the past (negative), gives the waiting-for-host text.
     * A null or empty reserved start gives "".
     */
    private String getMeetingInfoTips(MyTelMeetingDto telMeetingDto) {
        String returnStr = "";
        if (telMeetingDto.getState().equals("0")) {//会议结束
            returnStr = "会议已结束";
            return returnStr;
        }
        String meetingNumStr = telMeetingDto.getConferenceCode();
        if (telMeetingDto.getState().equals("1")) {//正在进行中的会议
            returnStr = "会议进行中，会议号码:" + meetingNumStr;
            return returnStr;
        }
        //还没有开始的会议(0结束，1进行中，2未开始)
        String startTimeStr = telMeetingDto.getReservedstartdate();
        if ((startTimeStr != null) && (startTimeStr.length() != 0)) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            DateTime startTime = formatter.parseDateTime(startTimeStr);
            DateTime nowTime = DateTime.now();
            Period period = new Period(nowTime, startTime, PeriodType.seconds());
            int intervalSecond = period.getSeconds();
            // Exactly 900 seconds falls through to the countdown and shows "15分钟".
            if (intervalSecond < 15 * 60) {
                returnStr = "已到会议开始时间，等待主持人进场，会议号码:" + meetingNumStr;
            } else {
                // Splits the seconds into days, hours and minutes and drops leftover seconds;
                // 93784 s gives day 1, rest 7384, hour 2, rest 184, min 3, so the result is
                // "1天02小时03分钟".
                int day = intervalSecond / (24 * 60 * 60);
                int rest = intervalSecond - day * 24 * 60 * 60;
                int hour = rest / (60 * 60);
                rest = rest - hour * 60 * 60;
                int min = rest / 60;

                // Hours and minutes are zero-padded to two digits, but days are not, and the day
                // and hour units are omitted while they are zero.
                String restHour = String.format("%02d", hour);
                String restMin = String.format("%02d", min);
                String intervalStr = "";
                if (day == 0 && hour == 0) {
                    intervalStr = restMin + "分钟";
                } else if (day == 0) {
                    intervalStr = restHour + "小时" + restMin + "分钟";
                } else {
                    intervalStr = day + "天" + restHour + "小时" + restMin + "分钟";
                }
                returnStr = "距离会议开始还有" + intervalStr + "，会议号码:" + meetingNumStr + ",会议前15分钟内可进入会议。";
            }
        }
        return returnStr;
    }

    /**
     * Swaps the backing list by reference; the caller must call notifyDataSetChanged to redraw,
     * and a null list makes getCount throw NullPointerException.
     */
    public void setDatalist(ArrayList data) {
        datalist = data;
    }

    /**
     * This context is used for row inflation, the confirmation dialogs and analytics events.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private void setMeetingUserArrayList() {

    }

    /**
     * On confirm: dismiss the dialog, pause the calling thread for 300 ms (an interrupt is
     * swallowed), log the analytics event, then hand the meeting to the callback. Cancel only
     * dismisses. The other confirm methods below follow the same sequence.
     */
    private void endTelMeeting(final MyTelMeetingDto myTelMeetingDto) {
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(null)
                .setMessage("确认结束会议?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        umClickEvent("3-点击结束会议");
                        callback.endTelMeeting(myTelMeetingDto);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Same confirm sequence as endTelMeeting, ending in callback.dropTelMeeting.
     */
    private void dropTelMeeting(final MyTelMeetingDto myTelMeetingDto) {
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(null)
                .setMessage("确认离开会议?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        umClickEvent("3-点击离开会议");
                        callback.dropTelMeeting(myTelMeetingDto);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    // check has meeting in connect state or not  yet.
    private void enterMeeting(final MyTelMeetingDto myTelMeetingDto) {
        // While another meeting is in its connect state (a static flag on the DTO class), only an
        // information dialog is built; its single button dismisses it and never reaches the
        // callback.
        if (MyTelMeetingDto.isMyTelMeetingConnectState()) {
            alertDialog = new AlertDialog.Builder(context)
                    .setTitle(null)
                    .setMessage("亲，您正在参加其他会议！若想参加该会议请离开其他会议！")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                            }
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            // With no other meeting connected, the usual confirm sequence ends in
            // callback.enterMeeting.
            alertDialog = new AlertDialog.Builder(context)
                    .setTitle(null)
                    .setMessage("确认进入会议?")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                            }
                            umClickEvent("3-点击进入会议");
                            callback.enterMeeting(myTelMeetingDto);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    })
                    .create();
        }
        alertDialog.show();
    }

    /**
     * Same confirm sequence, ending in callback.cancelMeeting.
     */
    private void cancelMeeting(final MyTelMeetingDto myTelMeetingDto) {
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(null)
                .setMessage("确认取消会议?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        umClickEvent("3-点击取消会议");
                        callback.cancelMeeting(myTelMeetingDto);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Same confirm sequence; this adapter always passes the string "true" as the second argument
     * to deleteMeeting.
     */
    private void deleteMeeting(final MyTelMeetingDto myTelMeetingDto) {
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(null)
                .setMessage("确认删除会议?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        umClickEvent("3-点击删除会议");
                        callback.deleteMeeting(myTelMeetingDto, "true");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Same confirm sequence, ending in callback.reCallTelMeeting.
     */
    private void reCallTelMeeting(final MyTelMeetingDto myTelMeetingDto) {
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(null)
                .setMessage("确认再次发起会议?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        umClickEvent("3-点击再次召开会议");
                        callback.reCallTelMeeting(myTelMeetingDto);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Every button action logs under the same event id, and the action is told apart only by the
     * single "tagName" entry.
     */
    private void umClickEvent(String tagName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tagName", tagName);
        UmengUtil.umengEvent(context, "telMeettingEventId", map);
    }

    /**
     * Implemented by the owner of the list; the adapter calls these only after the user confirms
     * the matching dialog.
     */
    public interface TelMeetingListCallback {
        void endTelMeeting(MyTelMeetingDto myTelMeetingDto);

        void dropTelMeeting(MyTelMeetingDto myTelMeetingDto);

        void enterMeeting(MyTelMeetingDto myTelMeetingDto);

        void cancelMeeting(MyTelMeetingDto myTelMeetingDto);

        void deleteMeeting(MyTelMeetingDto myTelMeetingDto, String isMyMeeting);

        void reCallTelMeeting(MyTelMeetingDto myTelMeetingDto);

        void editMeeting(MyTelMeetingDto myTelMeetingDto);
    }

    /**
     * Clearing the old thread's flag does not interrupt it: the old thread finishes its current
     * one-second sleep and exits at the next loop check. The new thread sends its first refresh
     * after one second and then one per second until its flag is cleared.
     */
    private void setDurTime(final int index, final ViewHolder viewHolder) {
        if (getDurTimeThread != null) {
            getDurTimeThread.flag = false;
        }
        getDurTimeThread = new MyThread(new Runnable() {
            @Override
            public void run() {
                // each thread checks its own flag so a replaced thread stops
                while (((MyThread) Thread.currentThread()).flag) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e("~~~SysError~~~", "Thread.sleep(1000) error");
                    }
                    // Builds a fresh Message for each tick, carrying the row's holder in obj and
                    // its list index in arg1, for the main-looper handler.
                    if (index >= 0 && viewHolder != null) {
                        Message message = new Message();
                        message.obj = viewHolder;
                        message.arg1 = index;
                        message.what = SETDURTIME;
                        handler.sendMessage(message);
                    }
                }
            }
        });
        // The flag must be true before start, or the loop would exit without running.
        getDurTimeThread.flag = true;
        getDurTimeThread.start(); //线程启动
    }

    /**
     * Stops the duration ticker when the list is left; a row bound afterwards starts a new one.
     */
    public void stopDurTime() {
        // The thread stops after its current sleep; a later getView with a non-empty duration
        // starts a new one.
        if (getDurTimeThread != null) {
            getDurTimeThread.flag = false;
        }
    }

    /**
     * The flag is volatile so a write from the main thread is seen by the ticker loop without
     * locking; it defaults to true.
     */
    private class MyThread extends Thread {
        public volatile boolean flag = true;

        public MyThread() {
            super();
        }

        public MyThread(Runnable r) {
            super(r);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Holds one row's view references and is stored as that row's tag; the ticker messages carry
     * it so the handler can update the row directly.
     */
    private static class ViewHolder {
        TextView telMeetingNameTV;
        ImageView telMeetingTipsImage;
        TextView telMeetingTimeTV;
        TextView telPeopleCountTV;
        TextView telMeetingNumTV;
        TextView telMeetingHostNameTV;
        TextView telMeetingItemTipsTV;
        Button telMeetingListDeleteBtn;
        Button telMeetingControlBtn;
        TextView telMeetingEnterDurTimeTV;
        Button telMeetingEditBtn;
    }
}
