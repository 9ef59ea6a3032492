package com.pingan.eztpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.dto.ProductDto;

import java.util.List;

/**
 * 提供商机时可选的产品列表，每行显示产品名称。
 */
public class SelectProductAdapter extends BaseAdapter {
    private Context context;
    private List<ProductDto> list;

    public SelectProductAdapter(List<ProductDto> list, Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getProductName());
        return convertView;
    }
}
