/*
 * Renders each selected attendee as a shortened name, and removes that attendee when its row is
 * tapped. The list and adapter it holds are the ones the owning adapter passes in, so removing an
 * item here changes the adapter's own data. After a removal it refreshes the adapter and calls the
 * hosting activity's onBottomChange.
 */
package com.pingan.eztpro.ui.contacts.adapter;

import android.content.Context;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.ui.contacts.AddAttendeeActivity;
import com.pingan.eztpro.util.StringHelp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public  class AddAttendeeDelegate implements ItemViewDelegate<MeetingUser> {
    private List<MeetingUser> contractArrayList;
    private MultiItemTypeAdapter adapter;
    private Context context;

    public AddAttendeeDelegate(List<MeetingUser> list, MultiItemTypeAdapter adapter,Context context) {
        this.contractArrayList = list;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.activity_addattendee_item;
    }

    @Override
    public boolean isForViewType(MeetingUser item, int position) {

        // This is true for any non-null item, so this delegate draws every row.
        return (item instanceof MeetingUser);
    }

    @Override
    public void convert(ViewHolder holder, MeetingUser meetingUser, final int position) {
        // Names without Chinese characters that are longer than six characters are cut to six plus
        // an ellipsis, so "Alexander" shows as "Alexan...". Names with Chinese characters that are
        // three or more characters long keep only their last two.
        String name = meetingUser.userName;
        if (!StringHelp.isContainChinese(meetingUser.userName)) {
            if (name.length() > 6) {
                name = name.substring(0, 6) + "...";
            }
        } else {
            if (name.length() >= 3) {
                name = name.substring(name.length() - 2, name.length());
            }
        }
        holder.setText(R.id.nameTv, name);
        // The listener removes the index captured when the row was bound. The context must be an
        // AddAttendeeActivity, or the cast throws on click.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractArrayList.remove(position);
                adapter.notifyDataSetChanged();
                ((AddAttendeeActivity)context).onBottomChange();
            }
        });

    }


}
