package com.zhy.adapter.recyclerview.base;

/**
 * Stand-in for the base-adapter library's row delegate (com.zhy:base-rvadapter): one row type of a
 * MultiItemTypeAdapter, with its layout, the test that picks it and the binding.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
