/*
 * Keeps one process-wide stack of BaseActivity pages, matched by their url field, so pages can be
 * found, kept unique and closed by address. getInstance lazily creates both the single instance
 * and the stack. Pages are pushed when they open and popped when they are destroyed. Every url
 * comparison first passes both sides through initUrl, so "a.html?x=1" and "a.html" count as the
 * same page. The popping loops take the top page through currentActivity, finish it and remove it
 * until a stop condition holds.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import java.util.Stack;

/**
 * 页面管理器
 */
public class Activitymanager {
    private static Activitymanager instance;

    /**
     * Static, so the stack is shared by every caller; pushActivity recreates it if it is still
     * null. Elements keep insertion order: firstElement is the earliest pushed page and
     * lastElement the most recent.
     */
    private static Stack<BaseActivity> activityStack;

    private Activitymanager() {
    }


    public static Activitymanager getInstance() {
        if (instance == null) {
            instance = new Activitymanager();
        }
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        return instance;
    }

    /**
     * popActivity 弹出一个Activity,并销毁它
     *
     * @param aty
     */
    public void popActivity(BaseActivity aty) {
        if (aty != null && activityStack != null) {
            aty.finish();
            activityStack.remove(aty);
        }
    }

    /**
     * currentActivity 获取当前Activity（堆栈中最后一个压入的）
     */
    public BaseActivity currentActivity() {
        BaseActivity activity = null;
        // Assumes getInstance already created the stack. An empty stack gives null, which is what
        // ends the popping loops below.
        if (!activityStack.empty()) {
            activity = activityStack.lastElement();
        }
        return activity;
    }

    /**
     * pushActivity 添加一个Activity到堆栈
     */
    public void pushActivity(BaseActivity aty) {
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        activityStack.add(aty);
    }

    /**
     * popAllActivityExceptOne 从栈顶移除并销毁Activity,直到遇到指定url的Activity
     *
     * @param url
     */
    public void popAllActivityExceptOne(String url) {
        while (true) {
            BaseActivity currentActivity = currentActivity();
            // Stops when the stack is empty or when the top page's url without its query equals
            // the target's. The matching page itself stays open.
            if (currentActivity == null || initUrl(currentActivity.url).equals(initUrl(url))) {
                break;
            }
            // Removing here, without waiting for onDestroy to call popActivity, keeps the next
            // pass from seeing the same page on top again.
            currentActivity.finish();
            activityStack.remove(currentActivity);
        }
    }

    /**
     * removeAll 移除全部activity
     */
    public void removeAll() {
        while (true) {
            BaseActivity aty = currentActivity();
            if (aty == null) {
                break;
            }
            aty.finish();
            activityStack.remove(aty);
        }
    }

    /**
     * goToActivityByUrl 判断该Url的视图是否存在
     *
     * @param url
     * @return 是否存在
     */
    public boolean goToActivityByUrl(String url) {
        for (BaseActivity b : activityStack) {
            if (initUrl(b.url).equals(initUrl(url))) {
                return true;
            }
        }
        return false;
    }

    /**
     * getActivityByUrl 获取堆栈中的视图实例
     *
     * @param url
     */
    public BaseActivity getActivityByUrl(String url) {
        try {
            for (BaseActivity b : activityStack) {
                if (initUrl(b.url).equals(initUrl(url))) {
                    return b;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 判断是第一个启动的页面
     *
     * @param url
     */
    public boolean isFirstActivity(String url) {
        // A null url or a stack that was never created both count as the first page.
        if (url == null) {
            return true;
        }

        if (activityStack == null) {
            return true;
        }

        // Compares against the bottom of the stack, the page pushed earliest, ignoring query
        // strings.
        if (activityStack.size() > 0 && initUrl(activityStack.firstElement().url).equals(initUrl(url))) {
            return true;
        }
        return false;
    }

    /**
     * Cuts everything from the first '?' on, so "list.html?id=3" becomes "list.html". The url must
     * not be null, because contains is called on it.
     */
    private String initUrl(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        return url;
    }


}
