/*
 * Copy entry of the long-press menu: writes the pressed message's content to the system clipboard,
 * then shows a success toast. Image messages (content type 1) copy a path prefixed with
 * "[msg:type]". Text messages (type 0) copy their text. Any other type copies an empty string.
 */
package com.pingan.imui.chat.views.clickmenus;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;

/**
 * 长按菜单-复制
 *
 */
public class LongClickMenuCopy extends LongClickMenu{

    @Override
    public String getMenuTitle() {
        // The title comes from string resources through the app context held by PMDataManager, not
        // from the fragment.
        return PMDataManager.getInstance().getContext().getResources()
                .getString(R.string.copy);
    }

    @Override
    public void click(BaseChatMessage uiMessage , AbstractChatFragment chatFragment) {
        if (uiMessage != null) {
            BaseChatMessage baseMessage = uiMessage;
            ClipboardManager clip = (ClipboardManager) PMDataManager
                    .getInstance().getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            
            // 1: 图片消息
            if (1 == baseMessage.getMsgContentType()) {
                // The cast assumes every content-type-1 message is a ChatMessageImage; any other
                // class here would throw ClassCastException.
                ChatMessageImage imageMessage = (ChatMessageImage) baseMessage;
                
                // A sent image prefers its local file path and falls back to the remote URL when
                // that path is empty. A received image always uses the URL.
                if (isSendMessage(baseMessage)) {
                    String path = imageMessage.getmLocalPath();
                    if (TextUtils.isEmpty(path)) {
                        path = imageMessage.getmUrlPath();
                    }
                    clip.setText("[msg:type]" + path);
                } else {
                     clip.setText("[msg:type]" + imageMessage.getmUrlPath());
                }
            } else {
                // Starts empty, so every type other than text overwrites the clipboard with an
                // empty string, and the toast below still reports success.
                String message = "";
                switch (baseMessage.getMsgContentType()) {
                case 0: // 文本消息

                    ChatMessageText chatMessageText = (ChatMessageText) baseMessage;
                    // Requires a non-null content, because toString is called on it directly.
                    message = chatMessageText.getMsgContent().toString();
                    break;

                default:
                    break;
                }
                clip.setText(message);
            }
            Toast.makeText(PMDataManager.getInstance().getContext(), R.string.copy_successful, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 是否为发送消息
     */
    private boolean isSendMessage(BaseChatMessage baseMessage) {
        // Returns false for null instead of throwing, although click has already checked for null
        // before calling it.
        if (baseMessage == null) return false;
        return baseMessage.isSendMessage();
    }

}
