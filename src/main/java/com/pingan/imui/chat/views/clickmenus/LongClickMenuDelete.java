/*
 * Delete entry of the long-press menu: removes the pressed message from the fragment's chat
 * session, then refreshes that peer's conversation summary with whatever message is now last.
 */
package com.pingan.imui.chat.views.clickmenus;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

/**
 * 长按菜单-删除
 *
 */
public class LongClickMenuDelete extends LongClickMenu{

    @Override
    public String getMenuTitle() {
        return PMDataManager.getInstance().getContext().getResources()
                .getString(R.string.delete);
    }

    @Override
    public void click(BaseChatMessage uiMessage , AbstractChatFragment chatFragment) {
        // Both arguments are needed: the fragment supplies the session, and the message supplies
        // the peer.
        if (null == chatFragment || null == uiMessage) {
            return;
        }

        BaseChatMessage baseMessage = uiMessage;
        String jid;
        // The peer is the recipient of a sent message and the sender of a received one; that JID
        // keys the deletion.
        if (baseMessage.isSendMessage()) {
            jid = baseMessage.getMsgTo();
        } else {
            jid = baseMessage.getMsgFrom();
        }
        // The username part of the peer JID names the conversation record to update.
        String ownerAccount = JidManipulator.Factory.create().getUsername(jid);
        
        chatFragment.getBaseChatSession().deleteMessage(jid, baseMessage);
        
        // Must run after the delete, so that the last packet id read reflects the remaining
        // messages.
        String lastContent = PMChatBaseManager.getInstace().getLastPacketId(ownerAccount);
        PMConversationManager.getInstance().updateConversation(ownerAccount, lastContent);
    }


}
