/*
 * Forward entry of the long-press menu: opens ForwardMessageActivity from the fragment's activity
 * with the pressed message; a null message does nothing.
 */
package com.pingan.imui.chat.views.clickmenus;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.ForwardMessageActivity;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

public class LongClickMenuForward extends LongClickMenu{

    @Override
    public String getMenuTitle() {
        return PMDataManager.getInstance().getContext().getResources()
                .getString(R.string.convrt);
    }

    @Override
    public void click(BaseChatMessage uiMessage , AbstractChatFragment chatFragment) {
        if (uiMessage != null) {
            
            // Requires a non-null chatFragment, since its activity is read without a check.
            ForwardMessageActivity.actionStart(chatFragment.getActivity(), uiMessage);
        }
    }

}
