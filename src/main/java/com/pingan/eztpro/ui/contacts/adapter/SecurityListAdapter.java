/*
 * Recycler adapter for a flat list of contacts, with a single row delegate that does all binding
 * and selection toggling. It passes the fragment's context, the row list, the attendee listener
 * and the shared selection map straight to that delegate.
 */
package com.pingan.eztpro.ui.contacts.adapter;

import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.dto.meeting.SecurityAddressItem;
import com.pingan.eztpro.ui.contacts.AddAttendeeActivity;
import com.pingan.eztpro.ui.contacts.SecurityAddressFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;
import java.util.Map;

public class SecurityListAdapter extends MultiItemTypeAdapter<SecurityAddressItem> {

    private AddAttendeeActivity.AttendListener localAttendListener;
    private Map<String, MeetingUser> securityList;

    public SecurityListAdapter(SecurityAddressFragment context, List<SecurityAddressItem> datas,
                               AddAttendeeActivity.AttendListener localAttendListener,
                               Map<String, MeetingUser> securityList) {
        super(context.getContext(), datas);
        // The delegate gets the same list as the adapter, so its positions line up with the
        // displayed rows.
        addItemViewDelegate(new SecurityItemDelegate(context, localAttendListener, securityList, datas));
    }
}
