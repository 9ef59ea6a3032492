/*
 * Base adapter for list rows. getView asks ViewHolder.get for the row's holder, passing
 * convertView along, then calls the subclass's convert with the item and its position, and returns
 * the holder's root view. Subclasses supply only the layout id and convert.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pingan.eztpro.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行用 layoutId 布局，子类在 convert 中填充一行。
 */
public abstract class ComAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private int layoutId;

    public ComAdapter(Context context, int layoutId) {
        // Starts with an empty list, so getCount is 0 until setData is called.
        this(new ArrayList<T>(), context, layoutId);
    }

    public ComAdapter(List<T> datas, Context context, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    /**
     * Keeps the list reference it is given and redraws; passing null shows no rows.
     */
    public void setData(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so a row's id changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(position, parent, mContext, layoutId, convertView);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getmConvertViews();
    }

    public abstract void convert(ViewHolder viewHodler, T t, int postion);
}
