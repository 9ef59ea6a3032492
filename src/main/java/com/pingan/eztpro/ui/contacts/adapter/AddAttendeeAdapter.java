/*
 * Shows a list of MeetingUser entries through one item delegate, which receives the same list and
 * this adapter so that a tap on a row can remove that entry.
 */
package com.pingan.eztpro.ui.contacts.adapter;

import android.content.Context;

import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public  class AddAttendeeAdapter extends MultiItemTypeAdapter<MeetingUser> {

    public AddAttendeeAdapter(Context context, List<MeetingUser> data) {
        super(context, data);
        addItemViewDelegate(new AddAttendeeDelegate(data, this, context));
    }
}
