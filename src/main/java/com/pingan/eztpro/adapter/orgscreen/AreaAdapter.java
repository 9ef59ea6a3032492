/*
 * Shows each area's name in a platform single-choice row.
 */
package com.pingan.eztpro.adapter.orgscreen;

import android.content.Context;
import android.widget.TextView;

import com.pingan.eztpro.adapter.ComAdapter;
import com.pingan.eztpro.dto.orgscreen.AreaDto;
import com.pingan.eztpro.util.ViewHolder;

import java.util.List;

/**
 * 区域单选列表，每行显示区域名称。
 */
public class AreaAdapter extends ComAdapter<AreaDto> {

    /**
     * The check mark is driven by the ListView's choice mode; the list is kept by reference.
     */
    public AreaAdapter(List<AreaDto> list, Context context) {
        super(list, context, android.R.layout.simple_list_item_single_choice);
    }

    @Override
    public void convert(ViewHolder viewHodler, AreaDto t, int postion) {
        ((TextView) viewHodler.getView(android.R.id.text1)).setText(t.getName());
    }
}
