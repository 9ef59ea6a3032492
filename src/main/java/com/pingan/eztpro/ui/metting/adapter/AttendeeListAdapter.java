/*
 * Binds a list of MeetingUser rows to a recycler adapter that draws every row with one
 * AttendeeItemDelegate.
 */
package com.pingan.eztpro.ui.metting.adapter;

import android.support.v4.app.Fragment;

import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 发起会议页的参会人列表，每行由 AttendeeItemDelegate 绘制（可修改、删除）。
 */
public class AttendeeListAdapter extends MultiItemTypeAdapter<MeetingUser> {

    public AttendeeListAdapter(Fragment fragment, List<MeetingUser> datas) {
        // The same list reaches both super and the delegate, so both see the same rows.
        super(fragment.getContext(), datas);
        addItemViewDelegate(new AttendeeItemDelegate(fragment, datas));
    }
}
