/*
 * Builds a popup with cancel and confirm labels above a DatePicker and, when withTime is set, a
 * 24-hour TimePicker; confirm reads the pickers, dismisses the popup and hands the formatted text
 * to the callback. Cancel only dismisses, and the callback is not called then.
 */
package com.pingan.eztpro.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期（时间）选择弹窗，结果格式 yyyy-MM-dd 或 yyyy-MM-dd HH:mm
 */
public class DateTimePickDialogUtil extends PopupWindow {

	public interface ResultTimecallback {
		void onTimeResult(String time);
	}

	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * @param withTime     是否选择时分
	 * @param isUpdateDate 为 true 时不能选今天之后的日期（已完成的活动填写实际时间）
	 */
	public DateTimePickDialogUtil(Activity activity, final boolean withTime,
			final ResultTimecallback callback, boolean isUpdateDate) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		TextView cancel = getButton(activity, "取消");
		TextView confirm = getButton(activity, "确定");
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(bar);

		datePicker = new DatePicker(activity);
		datePicker.setCalendarViewShown(false);
		if (isUpdateDate) {
			// Caps the picker at the moment the popup is built, so later days cannot be chosen.
			datePicker.setMaxDate(System.currentTimeMillis());
		}
		layout.addView(datePicker);
		// timePicker stays null without withTime; confirm reads it only under the same flag.
		if (withTime) {
			timePicker = new TimePicker(activity);
			timePicker.setIs24HourView(true);
			layout.addView(timePicker);
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from the current time: set with year, month and day leaves hour and
				// minute as they are now, which the date-only pattern hides. DatePicker months are
				// zero-based like Calendar's, so they pass straight through.
				Calendar c = Calendar.getInstance();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				String pattern = "yyyy-MM-dd";
				if (withTime) {
					c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
					c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
					// With the time pattern, hour 9 and minute 5 print as "09:05".
					pattern = "yyyy-MM-dd HH:mm";
				}
				// Dismissing first closes the popup even if the callback throws.
				dismiss();
				callback.onTimeResult(new SimpleDateFormat(pattern).format(c.getTime()));
			}
		});

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with the background drawable, these let a tap outside close the popup without a
		// result.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private TextView getButton(Activity activity, String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 30, 0, 30);
		tv.setTextColor(Color.parseColor("#333333"));
		return tv;
	}
}
