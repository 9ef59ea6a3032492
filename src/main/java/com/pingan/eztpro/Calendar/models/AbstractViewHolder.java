package com.pingan.eztpro.Calendar.models;

/**
 * 日历中随展开/收起动画变化的部件：onAnimate 收到动画进度（0 到 1），onFinish 在动画结束时调用。
 */
public abstract class AbstractViewHolder {

    protected abstract void onAnimate(float progress);

    public abstract void onFinish(boolean isPreLoad);
}
