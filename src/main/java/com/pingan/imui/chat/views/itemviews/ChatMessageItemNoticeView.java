/*
 * Renders a notice message as centred text with no bubble background. The constructor finds the
 * notice TextView in the layout named by getContentView, and refreshMessageView copies the notice
 * content into it. Clicks do nothing, and createMenuList supplies no long-click menu list.
 */
package com.pingan.imui.chat.views.itemviews;

import android.app.Activity;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.clickmenus.LongClickMenu;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;

import java.util.List;

public class ChatMessageItemNoticeView extends ChatMessageItemView {

    private TextView notice_content;


    public ChatMessageItemNoticeView(Activity context, AbstractChatFragment fragment) {
        super(context, fragment);
        initView();
    }

    private void initView() {
        notice_content = (TextView) findViewById(R.id.item_notice_content);
    }

    @Override
    protected boolean isShowBackground() {
        return false;
    }

    @Override
    protected boolean isCenterMessage() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_noticeview;
    }

    @Override
    protected void refreshMessageView(BaseChatMessage newUiMessage) {
        // A null message leaves whatever text the view showed before.
        if (newUiMessage!=null){
            // This cast requires callers to bind only ChatMessageNotice instances to this view.
            // Any other BaseChatMessage subtype throws ClassCastException here.
            ChatMessageNotice chatMessageNotice= (ChatMessageNotice) newUiMessage;
            notice_content.setText(chatMessageNotice.getMsgContent());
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
