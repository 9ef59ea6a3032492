/*
 * Renders one MeetingUser row inside a multi-type RecyclerView adapter and wires its edit and
 * delete actions. convert fills in the name, phone and master tag and picks an icon from UMID and
 * isMaster. Edit starts EditAttendee for a result with request code 101, passing the row's fields,
 * its position and the whole list. Delete asks for confirmation and then calls delete on the
 * owning fragment with the same position. The fragment passed in must be a StartMeetingFragment
 * for delete to work.
 */
package com.pingan.eztpro.ui.metting.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.ui.metting.EditAttendee;
import com.pingan.eztpro.ui.metting.StartMeetingFragment;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class AttendeeItemDelegate implements ItemViewDelegate<MeetingUser> {

    /**
     * Kept as a Fragment so startActivityForResult delivers the result to this fragment's
     * onActivityResult.
     */
    private Fragment context;
    /**
     * Keeps a reference to the list passed in, which is sent whole to the edit screen.
     */
    private List<MeetingUser> datas;

    public AttendeeItemDelegate(Fragment context, List<MeetingUser> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.attendeetitem;
    }

    @Override
    public boolean isForViewType(MeetingUser item, int position) {
        // Because the item is already typed MeetingUser, this returns true for every non-null
        // item, so the delegate claims all rows.
        return item instanceof MeetingUser;
    }

    @Override
    public void convert(ViewHolder holder, final MeetingUser meetingUser, final int position) {
        holder.setText(R.id.name_tv, meetingUser.userName);
        holder.setText(R.id.phone_tv, meetingUser.telPhone);
        holder.setVisible(R.id.master_tv, meetingUser.isMaster);
        // Icon choice: a non-empty UMID with isMaster false gives meeting_manage, and a non-empty
        // UMID with isMaster true gives meeting_master. An empty UMID always gives meeting_user,
        // even for the master.
        if (!StringHelp.isEmpty(meetingUser.UMID)&& !meetingUser.isMaster){
            holder.setImageResource(R.id.photo_iv, R.drawable.meeting_manage);
        }else if(!StringHelp.isEmpty(meetingUser.UMID)&& meetingUser.isMaster){
            holder.setImageResource(R.id.photo_iv, R.drawable.meeting_master);
        }else {
            holder.setImageResource(R.id.photo_iv, R.drawable.meeting_user);
        }

        // Listeners are set again on every bind and capture this row's position and user, so they
        // act on the values from the last bind.
        holder.setOnClickListener(R.id.tv_update, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs an analytics event before the edit screen starts.
                UmengUtil.umengEvent(context.getContext(), "telMeettingEventId", "1-修改参会人信息");
                Intent intent = new Intent(context.getContext(), EditAttendee.class);
                intent.putExtra("index", position);
                intent.putExtra("attendeeName", meetingUser.userName);
                intent.putExtra("attendeePhone", meetingUser.telPhone);
                intent.putExtra("isMaster", meetingUser.isMaster);
                intent.putExtra("UMID", meetingUser.UMID);
                // The cast only works if the list's runtime type is serializable.
                intent.putExtra("list", (Serializable) datas);
                // Request code 101 is what the fragment uses to recognize the edit result.
                context.startActivityForResult(intent, 101);
            }
        });
        holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation message names the attendee.
                AlertDialog.Builder builder = new AlertDialog.Builder(context.getContext());
                builder.setMessage("确定删除 " + meetingUser.userName + " 参会人吗?");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                UmengUtil.umengEvent(context.getContext(), "telMeettingEventId", "1-删除参会人信息");
                                // Throws ClassCastException if the delegate was built with any
                                // other fragment type.
                                StartMeetingFragment fragment = (StartMeetingFragment) context;
                                // Deletes by the position captured at bind time.
                                fragment.delete(position);
                            }
                        });
                // A null listener makes the cancel button just close the dialog.
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        });
    }
}
