/*
 * Base for one long-press menu entry on a chat message: a title to display, and an action run on
 * the pressed message and its chat fragment.
 */
package com.pingan.imui.chat.views.clickmenus;

import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

/**
 * 长按菜单父类
 *
 */
public abstract class LongClickMenu {

    public abstract String getMenuTitle();//返回名称
    
    public abstract void click(BaseChatMessage uiMessage , AbstractChatFragment chatFragment);//点击事件
    
}
