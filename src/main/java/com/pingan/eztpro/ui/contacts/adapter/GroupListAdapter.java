/*
 * Shows an expandable list in which each group is a person, with surname, organization and a
 * loading spinner, and each child is one of that person's phone numbers, looked up by the person's
 * UID. Tapping a number toggles it in a selection map that is shared with the caller and keyed by
 * phone number. Because picking another number of the same person drops the earlier one, each
 * person keeps at most one selected number. Adding a new person first asks the AttendListener's
 * checkAttend, and every toggle that is not refused ends with setAttend.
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
import com.pingan.eztpro.dto.meeting.GroupAddressItem;
import com.pingan.eztpro.dto.meeting.GroupAddressPhoneFinalItem;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.ui.contacts.AddAttendeeActivity;
import com.pingan.eztpro.util.StringHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class GroupListAdapter extends BaseExpandableListAdapter {

    private List<GroupAddressItem> nameList = new ArrayList<>();
    /**
     * Phone entries for each person, keyed by the group item's UID; a group with no entry in this
     * map has zero children.
     */
    private Map<String ,List<GroupAddressPhoneFinalItem>> phoneMap = new HashMap<>();
    private Context context;
    /**
     * Selected attendees keyed by phone number; the caller's map object is changed in place by the
     * click handlers.
     */
    private Map<String,MeetingUser> selectedList;
    private AddAttendeeActivity.AttendListener localAttendListener;
    public GroupListAdapter(List<GroupAddressItem> nameList, Map<String ,List<GroupAddressPhoneFinalItem>> map, Context context,Map<String,MeetingUser> mselectedList,AddAttendeeActivity.AttendListener localAttendListener){
        this.nameList = nameList;
        this.phoneMap = map;
        this.context = context;
        this.selectedList =mselectedList;
        this.localAttendListener= localAttendListener;

    }
    /**
     * Swaps both references without notifying the list.
     */
    public void updateList(List<GroupAddressItem> nameList, Map<String ,List<GroupAddressPhoneFinalItem>> map){
        this.nameList = nameList;
        this.phoneMap = map;
    }



    @Override
    public int getGroupCount() {
        return nameList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A UID missing from the map gives zero children instead of failing.
        return phoneMap.get(nameList.get(groupPosition).UID)!=null?phoneMap.get(nameList.get(groupPosition).UID).size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return nameList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return phoneMap.get(nameList.get(groupPosition).UID)!=null?phoneMap.get(nameList.get(groupPosition).UID).get(childPosition):null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id follows the position rather
        // than the item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if(convertView==null){
            groupViewHolder= new GroupViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.fragment_group_topitem,null);
            groupViewHolder.groupTv=(TextView) convertView.findViewById(R.id.group_tv);
            groupViewHolder.imageView7=(ImageView)convertView.findViewById(R.id.imageView7);
            groupViewHolder.nameTv=(TextView)convertView.findViewById(R.id.title_tv);
            groupViewHolder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder=(GroupViewHolder)convertView.getTag();
        }
            groupViewHolder.nameTv.setText(nameList.get(groupPosition).SURNAME);
            groupViewHolder.groupTv.setText(nameList.get(groupPosition).ORG_NAME);
        // A loadStatue of "1" shows the spinner and any other value hides it; a null loadStatue
        // throws here.
        if(nameList.get(groupPosition).loadStatue.equals("1")){
            groupViewHolder.progressBar.setVisibility(View.VISIBLE);
        }else {
            groupViewHolder.progressBar.setVisibility(View.GONE);
        }
        if(isExpanded){
            groupViewHolder.imageView7.setImageResource(R.drawable.channel_down);
        }else{
            groupViewHolder.imageView7.setImageResource(R.drawable.right_blue);
        }
            return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder ;
        if(convertView==null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_group_addressitem, null);
            childViewHolder.phoneTv = (TextView) convertView.findViewById(R.id.contact_name_tv);
            childViewHolder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder=(ChildViewHolder)convertView.getTag();
        }

              // Unlike getChildrenCount, this expects a list to exist for the group. The isEmpty
              // flag marks a placeholder row with no number: it is drawn without a check icon, and
              // its do-nothing listener replaces any listener left on a recycled view.
              if(true==phoneMap.get(nameList.get(groupPosition).UID).get(childPosition).isEmpty){
                childViewHolder.checkIv.setVisibility(View.GONE);
                childViewHolder.phoneTv.setText("暂无联系电话");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

              }else {
                  childViewHolder.checkIv.setVisibility(View.VISIBLE);
                  childViewHolder.phoneTv.setText(phoneMap.get(nameList.get(groupPosition).UID).get(childPosition).relayPhone);
                  // A row counts as checked when its number is a key in the shared selection map.
                  if(selectedList.containsKey(phoneMap.get(nameList.get(groupPosition).UID).get(childPosition).relayPhone)){
                      childViewHolder.checkIv.setImageResource(R.drawable.checked);
                  }else{
                      childViewHolder.checkIv.setImageResource(R.drawable.unchecked);
                  }

                  // The current user's own entry is always drawn unchecked, and this branch clears
                  // any click listener on it. AppState.result and its user extend must be non-null
                  // here.
                  if(phoneMap.get(nameList.get(groupPosition).UID).get(childPosition).UID.equals(AppState.result.getUserExtend().getUmId())){
                      childViewHolder.checkIv.setImageResource(R.drawable.unchecked);
                      convertView.setOnClickListener(null);
                  }else{
                      convertView.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {

                              // Tapping a number that is already selected deselects it, with no
                              // checkAttend call.
                              if (selectedList.containsKey(phoneMap.get(nameList.get(groupPosition).UID).get(childPosition).relayPhone)) {
                                  selectedList.remove(phoneMap.get(nameList.get(groupPosition).UID).get(childPosition).relayPhone);

                              } else {
                                  // Finds a selected entry whose UMID is this person's UID; if
                                  // there are several, the last one iterated wins. For example, if
                                  // person P's number A is selected and P's number B is tapped,
                                  // slObj becomes A.
                                  String slObj = "";
                                  String UMID = nameList.get(groupPosition).UID;
                                  for (String key : selectedList.keySet()) {
                                      if (UMID.equals(selectedList.get(key).UMID)) {
                                          slObj = selectedList.get(key).telPhone;
                                      }
                                  }
                                  if(!StringHelp.isEmpty(slObj)) {
                                      // Looks the earlier entry up under its own telPhone, which
                                      // relies on entries being keyed by their telPhone.
                                      selectedList.remove(selectedList.get(slObj).telPhone);
                                  }
                                  // Replacing the person's other number needs no room. Otherwise,
                                  // if checkAttend refuses, nothing is added and setAttend is
                                  // skipped.
                                  if(StringHelp.isEmpty(slObj) && !localAttendListener.checkAttend()){
                                      return ;
                                  }
                                  // The order index defaults to the map size. When the context is
                                  // an AddAttendeeActivity, its shared addIndex is used and
                                  // advanced: with two selected and addIndex 5, the new entry gets
                                  // 5 and addIndex becomes 6.
                                  int addIndexX = selectedList.size();
                                  try{
                                      AddAttendeeActivity activity = (AddAttendeeActivity)context;
                                      addIndexX = activity.addIndex++;
                                  }catch (Exception e){

                                  }
                                  // The new MeetingUser takes the phone entry's SURNAME, number
                                  // and UID, with the boolean flag set to false.
                                  selectedList.put(phoneMap.get(UMID).get(childPosition).relayPhone, new MeetingUser(phoneMap.get(UMID).get(childPosition).SURNAME, phoneMap.get(UMID).get(childPosition).relayPhone, false, addIndexX, phoneMap.get(UMID).get(childPosition).UID));
                              }
                              // Runs after a removal or an add, but not after checkAttend refuses.
                              localAttendListener.setAttend();
                          }
                      });
                  }

            }
            return convertView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list never selects children itself; toggling is done by the row click listeners.
        return false;
    }

    class ChildViewHolder{
        TextView phoneTv;
        ImageView checkIv;
    }

    class GroupViewHolder{
        TextView nameTv;
        TextView groupTv;
        ImageView imageView7;
        ProgressBar progressBar;
    }

}
