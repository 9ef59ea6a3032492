/*
 * Shows a list of interests with checkboxes. The checked state is kept in isCheckMap, keyed by
 * position, and seeded from the entities marked selected; the adapter never writes back to the
 * entities. A checkbox toggle and a row tap both update the map and set isUpdate on the hosting
 * InterestActivity, so the context must be that activity. The map is public so the caller can read
 * the final selection.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.InterestActivity;
import com.pingan.eztpro.dto.personalcustomer.InterestEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestAdapter extends BaseAdapter {
    private Context context;
    private List<InterestEntity> alist;
    /**
     * Keys are list positions, and a missing key means unchecked. Only true values are seeded at
     * first; later taps can store false.
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public InterestAdapter(List<InterestEntity> alist, Context context) {
        this.alist = alist;
        this.context = context;
        // Example: if the entities at 0 and 2 are selected, the map starts as {0: true, 2: true}.
        for (int i = 0; i < alist.size(); i++) {
            if (alist.get(i).getSelected()) {
                isCheckMap.put(i, alist.get(i).getSelected());
            }
        }
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public Object getItem(int position) {
        return alist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_interest_title, null);
            viewHolder.interestName = (TextView) convertView.findViewById(R.id.interest_name);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.is_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.interestName.setText(alist.get(position).getInterestName());
        // The tag is updated before setChecked. The previous listener of a recycled checkbox is
        // detached first, so restoring the state here is not recorded as a change.
        viewHolder.cb.setTag(position);
        viewHolder.cb.setOnCheckedChangeListener(null);
        // The position is captured at bind time, so a recycled row toggles the entry it currently
        // shows.
        convertView.setOnClickListener(new MyOnclickListener(viewHolder, position));
        if (isCheckMap != null && isCheckMap.containsKey(position)) {
            // The checkbox is restored from the map, and any position without a key shows as
            // unchecked.
            viewHolder.cb.setChecked(isCheckMap.get(position));
        } else {
            viewHolder.cb.setChecked(false);
        }

        // The listener is attached only after the state is restored, so only toggles made by the
        // user reach the map.
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                int radiaoId = Integer
                        .parseInt(buttonView.getTag().toString());
                isCheckMap.put(radiaoId, isChecked);
                isCheckMap.put(radiaoId, isChecked);
                ((InterestActivity) context).isUpdate = true;
            }
        });
        return convertView;
    }

    class MyOnclickListener implements View.OnClickListener {
        int position;
        ViewHolder viewHolder;

        public MyOnclickListener(ViewHolder viewHolder, int position) {
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the row flips the stored state; an absent key counts as unchecked and
            // becomes checked, and the activity is marked as changed. The list then redraws from
            // the map.
            ((InterestActivity) context).isUpdate = true;
            if (isCheckMap.containsKey(position)) {
                if (isCheckMap.get(position)) {
                    isCheckMap.put(position, false);
                } else {
                    isCheckMap.put(position, true);
                }
            } else {
                isCheckMap.put(position, true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView interestName;
        CheckBox cb;
    }
}
