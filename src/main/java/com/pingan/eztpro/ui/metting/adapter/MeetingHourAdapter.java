/*
 * Supplies wheel rows from a list of MyItem whose str holds an hour, shown in 12-hour form as a
 * centered black 16sp label.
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
import com.pingan.eztpro.ui.metting.item.MyItem;

import java.util.List;

/**
 * 会议时间的小时滚轮：数据为 00-23 点，配合上午/下午滚轮按 12 小时制显示（13 点显示为 01）。
 */
public class MeetingHourAdapter implements WheelViewAdapter {
    private Context context;
    private List<MyItem> list;

    public MeetingHourAdapter(Context context, List<MyItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(hourText(list.get(index).str));
        return tv;
    }

    /**
     * Maps 0-23 onto 1-12 with two digits: "13" gives 13 % 12 = 1, shown "01"; "00" and "12" both
     * give 0, which becomes 12. A non-numeric str throws NumberFormatException.
     */
    private String hourText(String hour) {
        int h = Integer.parseInt(hour) % 12;
        if (h == 0) {
            h = 12;
        }
        // Pads single digits with a leading zero; 10 to 12 pass through.
        return h < 10 ? "0" + h : "" + h;
    }
}
