/*
 * Binds one contact row in a flat recycler list and toggles that contact in the selection map
 * keyed by telephone number. The toggle follows the same rules as the expandable department list:
 * the signed-in user's own row cannot be ticked, and another number already selected for the same
 * person is replaced. The attendee limit is checked only for new people, and setAttend runs after
 * each change. Unlike the expandable list, the click handler also sets the check icon itself
 * instead of waiting for a rebind.
 */
package com.pingan.eztpro.ui.contacts.adapter;

import android.view.View;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.dto.meeting.SecurityAddressItem;
import com.pingan.eztpro.ui.contacts.AddAttendeeActivity;
import com.pingan.eztpro.ui.contacts.SecurityAddressFragment;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecurityItemDelegate implements ItemViewDelegate<SecurityAddressItem> {

    private SecurityAddressFragment securityFragment;
    private AddAttendeeActivity.AttendListener localAttendListener;
    private Map<String, MeetingUser> securityList;
    /**
     * The same list the adapter displays, so a bound position indexes the row's own item.
     */
    private List<SecurityAddressItem> datas;

    public SecurityItemDelegate(SecurityAddressFragment securityFragment, AddAttendeeActivity.AttendListener localAttendListener,
                                Map<String, MeetingUser> securityList, List<SecurityAddressItem> datas) {
        this.securityFragment = securityFragment;
        this.localAttendListener = localAttendListener;
        this.securityList = securityList;
        this.datas = datas;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.fragment_security_addressitem;
    }

    @Override
    public boolean isForViewType(SecurityAddressItem item, int position) {
        // True for every non-null item, so this single delegate handles all rows.
        return (item instanceof SecurityAddressItem);
    }

    @Override
    public void convert(final ViewHolder holder,final SecurityAddressItem t, final int position) {
        holder.setText(R.id.contact_name_tv, t.name);
        holder.setText(R.id.contact_phone_tv, t.telephone);
        holder.setText(R.id.org_tv, t.orgName);
        if (securityList.containsKey(t.telephone)) {
            holder.setImageResource(R.id.check_iv, R.drawable.checked);
        } else {
            holder.setImageResource(R.id.check_iv, R.drawable.unchecked);
        }
        // The logged-in user cannot select themselves
        if (t.umId.equals(AppState.result.getUserExtend().getUmId())) {
            holder.setImageResource(R.id.check_iv, R.drawable.unchecked);
            // Clears any handler left on a recycled row so it cannot toggle the contact that row
            // showed before.
            holder.getConvertView().setOnClickListener(null);
        } else {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id;
                    if (securityList.containsKey(t.telephone)) {
                        securityList.remove(t.telephone);
                        // Changing the map alone does not rebind the row, so the icon is updated
                        // here directly.
                        holder.setImageResource(R.id.check_iv, R.drawable.unchecked);
                    } else {
                        // Uses the position captured at bind time; matches are gathered first and
                        // then removed to avoid ConcurrentModificationException on the keySet.
                        String umId = datas.get(position).umId;
                        List<String> staleKeys = new ArrayList<>();
                        for(String key: securityList.keySet()) {
                            if (umId.equals(securityList.get(key).UMID)) {
                                staleKeys.add(securityList.get(key).telPhone);
                            }
                        }
                        for (String staleKey : staleKeys) {
                            securityList.remove(staleKey);
                        }
                        if (staleKeys.isEmpty() && !localAttendListener.checkAttend()) {
                            // On refusal the icon stays unchecked and setAttend is not called.
                            return;
                        }
                        try {
                            // If the fragment has no host or the host is another activity, the
                            // exception falls back to the map size as the id.
                            id = ((AddAttendeeActivity) securityFragment.getActivity()).addIndex++;
                        } catch (Exception e) {
                            id = securityList.size();
                        }

                        securityList.put(t.telephone, new MeetingUser(t.name, t.telephone, false, id, t.umId));
                        holder.setImageResource(R.id.check_iv, R.drawable.checked);
                    }
                    localAttendListener.setAttend();
                }
            });
        }
    }
}
