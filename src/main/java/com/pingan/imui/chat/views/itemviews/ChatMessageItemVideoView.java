/*
 * Shows a video message in the chat list using the shared image item layout. refreshMessageView
 * draws a square frame from the local video file, about 30% of the screen width on a side, and
 * falls back to a video icon when no frame comes back. A click opens the player with the local
 * file if it exists and with the remote URL otherwise, and the long-press menu offers only delete.
 * Both handlers cast the message to ChatMessageNetData, so only that message type can be bound
 * here.
 */
package com.pingan.imui.chat.views.itemviews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.CommonVideoPlayerActivity;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.clickmenus.LongClickMenu;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuDelete;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.VideoUtil;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频消息 View：显示视频的一帧，点击播放（本地文件，否则下载地址）
 */
public class ChatMessageItemVideoView extends ChatMessageItemView {

    private ImageView imageView;

    public ChatMessageItemVideoView(Activity context, AbstractChatFragment fragment) {
        super(context, fragment);
        imageView = (ImageView) findViewById(R.id.image);
        // The image layout's two progress bars are hidden once here, and this class never shows
        // them again.
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.vertical_progress_bar).setVisibility(View.GONE);
    }

    @Override
    protected boolean isShowBackground() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_imageview;
    }

    @Override
    protected void refreshMessageView(BaseChatMessage newUiMessage) {
        if (newUiMessage != null) {
            // On a 1080 px wide screen this asks for a 324 x 324 frame.
            int size = (int) (Tools.getScreenWidth(getContext()) * 0.3);
            Bitmap frame = VideoUtil.getFrameAtTime(((ChatMessageNetData) newUiMessage).getmLocalPath(), size, size);
            if (frame != null) {
                imageView.setImageBitmap(frame);
            } else {
                // Used whenever VideoUtil returns no frame for the local path.
                imageView.setImageResource(R.drawable.chat_bottom_function_video_btn_bg);
            }
        }
    }

    @Override
    protected void onMessageClick(BaseChatMessage newUiMessage) {
        if (newUiMessage != null) {
            ChatMessageNetData msg = (ChatMessageNetData) newUiMessage;
            // The local copy is preferred when the path names an existing file; otherwise the
            // player streams or downloads from the URL.
            String path = FileUiUtil.isFile(msg.getmLocalPath()) ? msg.getmLocalPath() : msg.getmUrlPath();
            CommonVideoPlayerActivity.actionStart(getContext(), path, msg.getSendUsername(), msg.getMsgPacketId());
        }
    }

    @Override
    protected List<LongClickMenu> createMenuList() {
        List<LongClickMenu> menuList = new ArrayList<LongClickMenu>();
        menuList.add(new LongClickMenuDelete());
        return menuList;
    }
}
