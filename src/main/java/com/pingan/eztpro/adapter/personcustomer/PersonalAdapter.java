/*
 * Shows each same-name personal customer by account name, reusing convertView when the list
 * supplies one and inflating the platform single-line row otherwise.
 */
package com.pingan.eztpro.adapter.personcustomer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 同名个人客户列表，每行显示客户名称。
 */
public class PersonalAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalDto> list;

    public PersonalAdapter(Context context, List<PersonalDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; there is no fallback to 0 rows here.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, because the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getPsAccntName());
        return convertView;
    }
}
