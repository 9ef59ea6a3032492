/*
 * Plain data holder for one function menu entry; ChatFunctionMenuGridView shows iconResId as the
 * entry's image and nameResId as its label.
 */
package com.pingan.imui.chat.views.messageitems;

/**
 * 聊天功能菜单项：菜单id、图标和名称资源
 */
public class ChatFunctionMenuItem {

    private int id;
    private int iconResId;
    private int nameResId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }
}
