package com.kankan.wheel.widget;

/**
 * Stand-in for the android-wheel library's listener: told each time the wheel's current item
 * changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
