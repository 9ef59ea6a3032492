package com.kankan.wheel.widget;

/**
 * Stand-in for the android-wheel library's listener: told when a drag of the wheel starts and
 * when it has settled.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
