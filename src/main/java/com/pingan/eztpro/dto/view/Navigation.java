/*
 * Lays out one navigation bar for an interface response: a single NavButton on the left and in the
 * center, and an array of NavButton on the right, so only the right side can hold several buttons;
 * each slot stays null until set.
 */
package com.pingan.eztpro.dto.view;

/**
 * 导航条定义,用于接口返回使用
 */
public class Navigation
{
    /**
     * 左侧按钮
     */
    private NavButton leftArea;

    public NavButton getLeftArea()
    {
        return leftArea;
    }

    public void setLeftArea(NavButton leftArea)
    {
        this.leftArea = leftArea;
    }

    /**
     * 中间区域按钮
     */
    private NavButton centerArea;

    public NavButton getCenterArea()
    {
        return centerArea;
    }

    public void setCenterArea(NavButton centerArea)
    {
        this.centerArea = centerArea;
    }

    /**
     * 右侧区域按钮
     */
    private NavButton[] rightArea;

    public NavButton[] getRightArea()
    {
        return rightArea;
    }

    public void setRightArea(NavButton[] rightArea)
    {
        this.rightArea = rightArea;
    }

}
