/*
 * Fills the platform single-choice row with each capital source's VAL text.
 */
package com.pingan.eztpro.adapter.appointment;

import android.content.Context;
import android.widget.TextView;

import com.pingan.eztpro.adapter.ComAdapter;
import com.pingan.eztpro.dto.appointment.CapitalSourceDto;
import com.pingan.eztpro.util.ViewHolder;

import java.util.List;

/**
 * 资金来源单选列表，每行显示来源名称。
 */
public class CapitalAdapter extends ComAdapter<CapitalSourceDto> {

    /**
     * The check mark in this row is set by the ListView's choice mode, not by the adapter.
     */
    public CapitalAdapter(List<CapitalSourceDto> list, Context context) {
        super(list, context, android.R.layout.simple_list_item_single_choice);
    }

    @Override
    public void convert(ViewHolder viewHodler, CapitalSourceDto t, int postion) {
        ((TextView) viewHodler.getView(android.R.id.text1)).setText(t.getVAL());
    }
}
