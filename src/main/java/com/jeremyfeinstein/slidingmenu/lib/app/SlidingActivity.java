/*
 * Hosts every screen's content inside one sliding-menu view. onCreate installs that view as the
 * real window content; after that, each setContentView overload routes the given view into its
 * content slot, and setBehindContentView fills its menu slot. All of these overloads use the menu
 * view, so they must run after super.onCreate here.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的页面基类：内容放在 SlidingMenu 的上层，setBehindContentView 的布局是菜单
 */
public class SlidingActivity extends BaseActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        // Calls the superclass directly so the sliding menu itself becomes the window content; the
        // overridden version would hand the menu to itself.
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with the menu as parent but not attached, so the layout root's params resolve
        // against the menu before the View overload places it.
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        slidingMenu.setContent(view);
    }

    /**
     * 设置侧滑菜单的布局
     */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
