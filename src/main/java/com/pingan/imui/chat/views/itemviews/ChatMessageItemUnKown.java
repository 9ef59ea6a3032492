/*
 * Shows any bound message as an empty bubble: it reuses the text-message layout with its
 * background, but it never reads the message content. Clicks do nothing, and createMenuList
 * returns null instead of a menu list.
 */
package com.pingan.imui.chat.views.itemviews;

import android.app.Activity;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.clickmenus.LongClickMenu;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.List;

public class ChatMessageItemUnKown extends ChatMessageItemView {

    private TextView mTVMsgContent;

    public ChatMessageItemUnKown(Activity context, AbstractChatFragment fragment) {
        super(context, fragment);
        initView();
    }

    private void initView() {
        mTVMsgContent = (TextView) findViewById(R.id.tv_msg_content);
    }

    @Override
    protected boolean isShowBackground() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_textview;
    }

    @Override
    protected void refreshMessageView(BaseChatMessage newUiMessage) {
        if (newUiMessage != null) {
            // TextView.setMinWidth takes pixels, so the bubble is at least 30 pixels wide even
            // though its text is only a single space.
            mTVMsgContent.setMinWidth(30);
            // The text is fixed and does not depend on the message, so every non-null message
            // looks the same here.
            mTVMsgContent.setText(" ");
        }
    }

    @Override
    protected void onMessageClick(BaseChatMessage newUiMessage) {

    }

    @Override
    protected List<LongClickMenu> createMenuList() {
        return null;
    }
}
