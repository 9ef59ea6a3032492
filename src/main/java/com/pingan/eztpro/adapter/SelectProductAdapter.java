/*
 * Shows each product's name in the platform's single-line list row, with no selection marker.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pingan.eztpro.dto.ProductDto;
import com.pingan.eztpro.util.ViewHolder;

import java.util.List;

/**
 * 提供商机时可选的产品列表，每行显示产品名称。
 */
public class SelectProductAdapter extends ComAdapter<ProductDto> {

    /**
     * Keeps the given list by reference, so later changes to it show after notifyDataSetChanged.
     */
    public SelectProductAdapter(List<ProductDto> list, Context context) {
        super(list, context, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(ViewHolder viewHodler, ProductDto t, int postion) {
        ((TextView) viewHodler.getView(android.R.id.text1)).setText(t.getProductName());
    }
}
