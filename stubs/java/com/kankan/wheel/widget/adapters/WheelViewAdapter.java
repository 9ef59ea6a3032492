package com.kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the android-wheel library's adapter: the number of items and the view of each.
 * The wheel asks for the count every time it draws, so a list that grows is picked up.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
