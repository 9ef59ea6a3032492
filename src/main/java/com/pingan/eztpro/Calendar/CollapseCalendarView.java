/*
 * Draws a month grid for the CalendarManager passed to init: a fixed header of weekday names, then
 * one row of seven cells per week. Every state change — new data, a click or a direct call —
 * rebuilds the whole grid through populateLayout, which reads the active month and the selected
 * day from the manager. Clicking a day stores it in the manager, redraws the grid and then calls
 * the listener.
 */
package com.pingan.eztpro.Calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.Calendar.manager.CalendarManager;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.Set;

/**
 * 月历：显示 CalendarManager 当前月份的日期，点击某天选中并回调 OnDateSelect。
 * setData 传入有活动、有会议的日期（yyyy-MM-dd，或当月的几号），有活动的日期标蓝，有会议的标橙。
 */
public class CollapseCalendarView extends LinearLayout {
	/**
	 * Starts with Sunday so that the header lines up with rows that begin on Sunday.
	 */
	private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int COLOR_SELECTED = Color.parseColor("#369BD8");
	/**
	 * Same colour as the selection circle, so only the white text and the circle set the selected
	 * day apart from an activity day.
	 */
	private static final int COLOR_ACTIVITY = Color.parseColor("#369BD8");
	private static final int COLOR_MEETING = Color.parseColor("#FF8A00");

	private CalendarManager mManager;
	private OnDateSelect mListener;
	private LinearLayout mWeeksView;
	/**
	 * Hold the strings that isMarked compares each date against; setData replaces their contents.
	 */
	private Set<String> mActivityDays = new HashSet<String>();
	private Set<String> mMeetingDays = new HashSet<String>();

	public CollapseCalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CollapseCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Must be called before anything is drawn, because populateLayout returns at once while
	 * mManager is null. Calling it again rebuilds the header and the week container.
	 */
	public void init(CalendarManager manager) {
		mManager = manager;
		removeAllViews();
		LinearLayout header = new LinearLayout(getContext());
		for (String name : WEEK_NAMES) {
			TextView tv = createCell();
			tv.setText(name);
			tv.setTextColor(Color.GRAY);
			header.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(header);
		mWeeksView = new LinearLayout(getContext());
		mWeeksView.setOrientation(VERTICAL);
		addView(mWeeksView);
		populateLayout();
	}

	public void setListener(OnDateSelect listener) {
		mListener = listener;
	}

	/** 有活动和有会议的日期 */
	public void setData(String[] activityDays, String[] meetingDays) {
		mActivityDays.clear();
		mMeetingDays.clear();
		// Each entry is trimmed before it is stored; a null array throws NullPointerException.
		for (String day : activityDays) {
			mActivityDays.add(day.trim());
		}
		for (String day : meetingDays) {
			mMeetingDays.add(day.trim());
		}
		populateLayout();
	}

	private TextView createCell() {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, padding, 0, padding);
		return tv;
	}

	/**
	 * A date matches by its full ISO form (Joda LocalDate.toString gives yyyy-MM-dd), by plain day
	 * number or by two-digit day number. For example, 2016-05-03 matches "2016-05-03", "3" or
	 * "03". Entries that give only a day number match that day in whichever month is shown.
	 */
	private boolean isMarked(Set<String> days, LocalDate date) {
		return days.contains(date.toString()) || days.contains(String.valueOf(date.getDayOfMonth()))
				|| days.contains(String.format("%02d", date.getDayOfMonth()));
	}

	/** 按当前月份重新排出日期 */
	public void populateLayout() {
		if (mManager == null) {
			return;
		}
		mWeeksView.removeAllViews();
		// month is the first day of the active month. Joda's getDayOfWeek runs from 1 (Monday) to
		// 7 (Sunday), so % 7 gives how far back the previous Sunday is: a month starting on
		// Wednesday (3) steps back 3 days, and one starting on Sunday (7) steps back 0.
		LocalDate month = mManager.getActiveMonth();
		// 第一行从周日开始
		LocalDate day = month.minusDays(month.getDayOfWeek() % 7);
		LocalDate selected = mManager.getSelectedDay();
		// Rows keep being added while the first cell of a row falls before the next month's first
		// day, so the last row is the week that holds the last day. May 2016 starts on a Sunday
		// and has 31 days, which gives 5 rows.
		while (day.isBefore(month.plusMonths(1))) {
			LinearLayout week = new LinearLayout(getContext());
			for (int i = 0; i < 7; i++) {
				TextView tv = createCell();
				// Cells outside the active month stay blank and cannot be clicked, but they still
				// take a slot so that the columns stay aligned.
				if (day.getMonthOfYear() == month.getMonthOfYear()) {
					final LocalDate date = day;
					tv.setText(String.valueOf(day.getDayOfMonth()));
					tv.setTextColor(Color.BLACK);
					if (isMarked(mMeetingDays, day)) {
						tv.setTextColor(COLOR_MEETING);
					}
					// The activity colour is applied after the meeting colour, so a day in both
					// sets shows the activity colour.
					if (isMarked(mActivityDays, day)) {
						tv.setTextColor(COLOR_ACTIVITY);
					}
					// Selection overrides both colours with white text on a filled circle.
					if (day.equals(selected)) {
						GradientDrawable bg = new GradientDrawable();
						bg.setShape(GradientDrawable.OVAL);
						bg.setColor(COLOR_SELECTED);
						tv.setBackground(bg);
						tv.setTextColor(Color.WHITE);
					}
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The grid is rebuilt before the listener runs, so the previous
							// selection has already lost its circle when the listener is called.
							mManager.selectDay(date);
							populateLayout();
							if (mListener != null) {
								mListener.onDateSelected(date);
							}
						}
					});
				}
				week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				day = day.plusDays(1);
			}
			mWeeksView.addView(week);
		}
	}

	/** 选中日期的回调 */
	public interface OnDateSelect {
		void onDateSelected(LocalDate date);
	}
}
