/*
 * Shows departments as expandable groups with their contacts as children, and lets the user tick
 * contacts into a selection map keyed by telephone number. Group rows show the department name, an
 * arrow for the expanded state and a spinner while that department is loading. Child rows read
 * their checked state from the selection map, and a tap adds or removes that contact. Before a new
 * person is added, the listener's checkAttend can refuse the addition, and setAttend runs after
 * every change that goes through. The caller owns the lists and the map, so edits made here are
 * visible to it at once.
 */
package com.pingan.eztpro.ui.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.dto.meeting.SecurityAddressDeptItem;
import com.pingan.eztpro.dto.meeting.SecurityAddressItem;
import com.pingan.eztpro.ui.contacts.AddAttendeeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecurityExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * One group per department, in display order; each item's orgCode is the key into dataSet.
     */
    private List<SecurityAddressDeptItem> securityDeptListTemp;
    /**
     * Contacts per department keyed by orgCode; a department with no entry here counts as having
     * zero children.
     */
    private Map<String, List<SecurityAddressItem>> dataSet;
    private AddAttendeeActivity.AttendListener localAttendListener;
    /**
     * Selected attendees keyed by telephone number; each value's telPhone equals its key for
     * entries put by this adapter.
     */
    private Map<String, MeetingUser> securityList;

    public SecurityExpandListAdapter(Context context, List<SecurityAddressDeptItem> securityDeptListTemp,
                                     Map<String, List<SecurityAddressItem>> dataSet,
                                     AddAttendeeActivity.AttendListener localAttendListener,
                                     Map<String, MeetingUser> securityList) {
        this.context = context;
        this.securityDeptListTemp = securityDeptListTemp;
        this.dataSet = dataSet;
        this.localAttendListener = localAttendListener;
        this.securityList = securityList;
    }

    /**
     * Swaps both references without notifying the list, so rows change only after the caller calls
     * notifyDataSetChanged.
     */
    public void updateList(List<SecurityAddressDeptItem> securityDeptListTemp,
                             Map<String, List<SecurityAddressItem>> dataSet) {
        this.securityDeptListTemp = securityDeptListTemp;
        this.dataSet = dataSet;
    }

    @Override
    public int getGroupCount() {
        return securityDeptListTemp.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing orgCode gives 0, so a department whose contacts are not in dataSet yet expands
        // to nothing.
        return dataSet.get(securityDeptListTemp.get(groupPosition).orgCode) != null ?
                dataSet.get(securityDeptListTemp.get(groupPosition).orgCode).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return securityDeptListTemp.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataSet.get(securityDeptListTemp.get(groupPosition).orgCode) != null ?
                dataSet.get(securityDeptListTemp.get(groupPosition).orgCode).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and repeat across groups, which is why hasStableIds reports
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Standard holder reuse: views are looked up once per inflated row and cached in the tag
        // for recycled rows.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_security_topitem, null);
            groupViewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView7);
            groupViewHolder.titleTv = (TextView)convertView.findViewById(R.id.title_tv);
            groupViewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder)convertView.getTag();
        }
        groupViewHolder.titleTv.setText(securityDeptListTemp.get(groupPosition).orgName);
        if (isExpanded) {
            groupViewHolder.imageView.setImageResource(R.drawable.channel_down);
        } else {
            groupViewHolder.imageView.setImageResource(R.drawable.right_blue);
        }
        // Only the string "1" shows the spinner; any other value hides it, which matters because
        // recycled rows keep the previous visibility.
        if (securityDeptListTemp.get(groupPosition).loadStatue.equals("1")) {
            groupViewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.progressBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_security_addressitem, null);
            childViewHolder.checkIv = (ImageView)convertView.findViewById(R.id.check_iv);
            childViewHolder.deptTv = (TextView)convertView.findViewById(R.id.org_tv);
            childViewHolder.nameTv = (TextView)convertView.findViewById(R.id.contact_name_tv);
            childViewHolder.phoneTv = (TextView)convertView.findViewById(R.id.contact_phone_tv);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder)convertView.getTag();
        }
        // getChildView is only asked for positions that getChildrenCount reported, which requires
        // this department's list to exist in dataSet.
        final SecurityAddressItem securityAddressItem = dataSet.get(securityDeptListTemp.get(groupPosition).orgCode).get(childPosition);
        childViewHolder.phoneTv.setText(securityAddressItem.telephone);
        childViewHolder.deptTv.setText(securityAddressItem.orgName);
        childViewHolder.nameTv.setText(securityAddressItem.name);
        if (securityList.containsKey(securityAddressItem.telephone)) {
            childViewHolder.checkIv.setImageResource(R.drawable.checked);
        } else {
            childViewHolder.checkIv.setImageResource(R.drawable.unchecked);
        }
        // The logged-in user cannot select themselves
        if (securityAddressItem.umId.equals(AppState.result.getUserExtend().getUmId())) {
            childViewHolder.checkIv.setImageResource(R.drawable.unchecked);
            // Rows are recycled, so the old handler must be cleared or this row would still toggle
            // whichever contact it showed before.
            convertView.setOnClickListener(null);
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id;
                    if (securityList.containsKey(securityAddressItem.telephone)) {
                        securityList.remove(securityAddressItem.telephone);
                    } else {
                        // Looks for the same person (same UMID) already selected under another
                        // number, e.g. person A picked with number X and now tapped with number Y.
                        String umId = dataSet.get(securityDeptListTemp.get(groupPosition).orgCode).get(childPosition).umId;
                        // Keys are collected first and removed afterwards, because removing from
                        // the map while iterating its keySet would throw
                        // ConcurrentModificationException.
                        List<String> staleKeys = new ArrayList<>();
                        for (String key: securityList.keySet()) {
                            if (umId.equals(securityList.get(key).UMID)) {
                                staleKeys.add(securityList.get(key).telPhone);
                            }
                        }
                        for (String staleKey : staleKeys) {
                            securityList.remove(staleKey);
                        }
                        // Replacing the person's other number needs no room, so the limit is
                        // checked only when nothing was removed. A refusal skips setAttend.
                        if (staleKeys.isEmpty() && !localAttendListener.checkAttend()) {
                            return;
                        }
                        try {
                            // Post-increment hands each addition the activity's next counter
                            // value; if the context is not that activity, the cast throws and the
                            // map size is used instead, e.g. 3 when three entries remain.
                            id = ((AddAttendeeActivity) context).addIndex++;
                        } catch (Exception e) {
                            id = securityList.size();
                        }
                        securityList.put(securityAddressItem.telephone, new MeetingUser(securityAddressItem.name, securityAddressItem.telephone, false, id, securityAddressItem.umId));
                    }
                    // Reached after a removal or a successful addition, never after checkAttend
                    // refuses.
                    localAttendListener.setAttend();
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child taps are handled by the row's own click listener, not by the list's child-click
        // selection.
        return false;
    }

    /**
     * Cached views for one group row, stored in the row's tag.
     */
    class GroupViewHolder {
        TextView titleTv;
        ImageView imageView;
        ProgressBar progressBar;
    }

    /**
     * Cached views for one contact row, stored in the row's tag.
     */
    class ChildViewHolder {
        ImageView checkIv;
        TextView deptTv;
        TextView nameTv;
        TextView phoneTv;
    }
}
