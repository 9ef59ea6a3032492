/*
 * Supplies wheel rows from a list of MeetingDayItem, each shown as a centered black 16sp label
 * with the item's monthDateStr.
 */
package com.pingan.eztpro.ui.metting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kankan.wheel.widget.adapters.WheelViewAdapter;
import com.pingan.eztpro.ui.metting.item.MeetingDayItem;

import java.util.List;

/**
 * 会议日期滚轮：每行显示“5月12 周四”形式的日期。
 */
public class MeetingDayAdapter implements WheelViewAdapter {
    private Context context;
    private List<MeetingDayItem> list;

    /**
     * Keeps the caller's list itself, so later changes to it show up in the count and the rows.
     */
    public MeetingDayAdapter(Context context, List<MeetingDayItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made, and
        // its style is reapplied each time.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(list.get(index).monthDateStr);
        return tv;
    }
}
