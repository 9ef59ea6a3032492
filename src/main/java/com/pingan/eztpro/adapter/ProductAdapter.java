/*
 * Backs a list of appointment rows, each showing a 1-based row number and two text values from a
 * Product_Data item, plus a delete button. The list passed in is held, not copied, so a delete
 * also removes the item from the caller's list. After a delete the adapter refreshes and then
 * calls the hosting AppointmentActivity to resize the list view and update its input index, so the
 * context must be that activity.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.AppointmentActivity;
import com.pingan.eztpro.dto.product.Product_Data;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    private List<Product_Data> list;

    public ProductAdapter(Context context, List<Product_Data> list) {
        this.context = context;
        this.list = list;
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
        // Recycled rows keep their child views in the tag, so findViewById runs only when a new
        // row is inflated.
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.appointment_title, null);
            vh.row_num = (TextView) convertView.findViewById(R.id.row_num_tv_title);
            vh.yuyue_edit = (TextView) convertView
                    .findViewById(R.id.yuyue_edit_title);
            vh.lilv_edit = (TextView) convertView.findViewById(R.id.lilv_edit_title);
            vh.delete_btn = (ImageButton) convertView.findViewById(R.id.delete_btn_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.yuyue_edit.setText(list.get(position).getYuyuee());
        vh.lilv_edit.setText(list.get(position).getLilv());
        // Row numbers start at 1, so position 0 shows "1".
        vh.row_num.setText((position + 1) + "");

        // The listener is replaced on every bind, so a recycled row deletes the item at the
        // position it now shows, not the one it was first built for.
        vh.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(position);
                notifyDataSetChanged();
                ((AppointmentActivity) context).setListViewHeightBasedOnChildren();
                ((AppointmentActivity) context).setInputIndex();
            }
        });

        return convertView;
    }


    private static class ViewHolder {
        TextView row_num;
        TextView yuyue_edit;
        TextView lilv_edit;
        ImageButton delete_btn;
    }
}
