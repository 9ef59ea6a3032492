/*
 * Lists local contacts with a check icon, an optional letter header, a name and a phone number,
 * sharing with the caller a selection map keyed by phone number. Tapping a row removes its number
 * from the map, or adds it as a MeetingUser once the AttendListener's checkAttend allows it. Both
 * paths then call setAttend and redraw the list. A header letter shows only on the first item
 * whose pinyin starts with that letter, so in a list sorted by pinyin each letter heads its run.
 */
package com.pingan.eztpro.ui.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.LocalAddressItem;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.net.StringHelper;
import com.pingan.eztpro.ui.contacts.AddAttendeeActivity;
import com.pingan.eztpro.view.RoundImageView;

import java.util.List;
import java.util.Map;

public  class MeetingContactsAdapter extends BaseAdapter {
    private List<LocalAddressItem> list;

    private Context context;
    private ListView listView;
    private Map<String, MeetingUser> selectedList;
    private AddAttendeeActivity.AttendListener localAttendListener;
    public MeetingContactsAdapter(List<LocalAddressItem> list, Context context, AddAttendeeActivity.AttendListener attendListener,Map<String,MeetingUser> mselectedList) {
        this.list = list;
        this.context = context;
        this.localAttendListener=attendListener;
        this.selectedList=mselectedList;
    }

    /**
     * Replaces the map reference without redrawing; later clicks and rows use the new map.
     */
    public void updateList(Map<String,MeetingUser> selectedList){
        this.selectedList=selectedList;
    }


    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast throws unless the parent is a ListView.
        listView = (ListView) parent;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_item, null);
            viewHolder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
            viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.contact_photo_iv = (RoundImageView) convertView.findViewById(R.id.contact_photo_iv);
            viewHolder.contact_name_tv = (TextView) convertView.findViewById(R.id.contact_name_tv);
            viewHolder.contact_phone_tv = (TextView) convertView.findViewById(R.id.contact_phone_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The photo view is always hidden, though it still receives a tag below.
        viewHolder.contact_photo_iv.setVisibility(View.GONE);

        // A new listener is set on each bind, so a recycled view acts on the position it was last
        // bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedList.containsKey(list.get(position).getPhone())){
                    selectedList.remove(list.get(position).getPhone());
                }else{
                    if(!localAttendListener.checkAttend()){
                       return ;
                    }
                    // Order indices come from the activity's shared addIndex when the context is
                    // an AddAttendeeActivity, and from the map size otherwise.
                    int addIndexX = selectedList.size();
                    try{
                        AddAttendeeActivity activity = (AddAttendeeActivity)context;
                        addIndexX = activity.addIndex++;
                    }catch (Exception e){

                    }

                    // Local contacts carry no UID, so an empty string is passed.
                    selectedList.put(list.get(position).getPhone(),new MeetingUser(list.get(position).getName(),list.get(position).getPhone(),false,addIndexX,""));

                }
                localAttendListener.setAttend();
                MeetingContactsAdapter.this.notifyDataSetChanged();
            }
        });
        if(selectedList.containsKey(list.get(position).getPhone())){
            viewHolder.check_iv.setImageResource(R.drawable.checked);
        }else{
            viewHolder.check_iv.setImageResource(R.drawable.unchecked);
        }
        final LocalAddressItem localItem = list.get(position);
        if (!StringHelper.isEmpty(localItem.getFirstPinyin())) {
            // For example, with first pinyin letters A, A, B at positions 0 to 2,
            // getFirstChar('B') returns 2, so only row 2 shows the header B.
            int firstChar = getFirstChar(localItem.getFirstPinyin().charAt(0));
            if (firstChar == position) {
                viewHolder.title_tv.setVisibility(View.VISIBLE);
                viewHolder.title_tv.setText(""+localItem.getFirstPinyin().charAt(0));

            } else {
                viewHolder.title_tv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.title_tv.setVisibility(View.GONE);
        }


        viewHolder.contact_name_tv.setText(localItem.getName());
        viewHolder.contact_phone_tv.setText(localItem.getPhone());
        viewHolder.contact_photo_iv.setTag(Integer.valueOf(localItem.getUserId()));
        return convertView;
    }


    /**
     * Returns the index of the first item whose first pinyin letter is s, or -1 if none. Items
     * with an empty first pinyin are skipped.
     */
    private int getFirstChar(char s) {
        // Each call scans from the start, so binding a row costs one pass over the list.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            String pinyin = list.get(i).getFirstPinyin();
            if (!StringHelper.isEmpty(pinyin) && s == pinyin.charAt(0)) {
                return i;
            }
        }

        return -1;
    }

    class ViewHolder {
        ImageView check_iv;
        TextView title_tv;
        RoundImageView contact_photo_iv;
        TextView contact_name_tv;
        TextView contact_phone_tv;
    }
}
