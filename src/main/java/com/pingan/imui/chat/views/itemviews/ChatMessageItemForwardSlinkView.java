/*
 * Shows a forwarded link message as a card with a title, a description and an album image, with
 * the background mirrored by direction. The constructor looks up the card's child views once, and
 * refreshMessageView fills them for each message. The long-press menu always offers Forward, then
 * Delete.
 */
package com.pingan.imui.chat.views.itemviews;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.clickmenus.LongClickMenu;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuDelete;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuForward;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发链接消息展示 View
 *
 */
public class ChatMessageItemForwardSlinkView extends ChatMessageItemView{
    
    private LinearLayout contentView;//链接容器
    private TextView titleView;//标题
    private TextView descView;//描述
    private ImageView albumView;//专辑图片
    
    public ChatMessageItemForwardSlinkView(Activity context, AbstractChatFragment fragment){
        super(context,fragment);
        initView();
    }

    
    private void initView(){
        titleView = (TextView)findViewById(R.id.forwardslink_title);
        descView = (TextView)findViewById(R.id.forwardslink_desc);
        albumView = (ImageView)findViewById(R.id.forwardslink_album);
        contentView = (LinearLayout)findViewById(R.id.forwardslink_contentview);
    }    
    
    @Override
    protected boolean isShowBackground() {
        return false;
    }
    
    

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_forwardslinkview;
    }

    @Override
    protected void refreshMessageView(BaseChatMessage newUiMessage) {
        if(newUiMessage != null){
            // The cast assumes this row is only given ChatMessageForwardSlink messages; any other
            // type throws ClassCastException.
            ChatMessageForwardSlink forwardSlink = (ChatMessageForwardSlink)newUiMessage;
            if(forwardSlink != null){
                setTag(forwardSlink);
                // If either text is missing, the title line is hidden and a single text goes in
                // the description. That text is the description when present, otherwise the title,
                // which may itself be empty. With both present, both lines show.
                if(TextUtils.isEmpty(forwardSlink.getTitle())||TextUtils.isEmpty(forwardSlink.getDesc())){
                    UiUtilities.setVisibilitySafe(titleView, View.GONE);
                    descView.setText(TextUtils.isEmpty(forwardSlink.getDesc())?forwardSlink.getTitle():forwardSlink.getDesc());
                }else{
                    UiUtilities.setVisibilitySafe(titleView, View.VISIBLE);
                    titleView.setText(forwardSlink.getTitle());
                    descView.setText(forwardSlink.getDesc());
                }
                
                // The album image is requested at head-image size in both dimensions, with the
                // share-link drawable passed as the default image, and the load is tied to the
                // fragment's workspace.
                PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mFragment.getWorkspace(),forwardSlink.getAlbum(),PictureUtil.DISPAY_HEAD_IMAGE_SIZE,PictureUtil.DISPAY_HEAD_IMAGE_SIZE,true)
                        , albumView, R.drawable.friendcircle_share_link);
            }
            // Received links get the left-hand background; every other message, sent ones
            // included, gets the right-hand one.
            if(forwardSlink != null && forwardSlink.isReceiveMessage()){
                contentView.setBackgroundResource(R.drawable.chat_content_left_forwardslinkcontent_bg);
            }else{
                contentView.setBackgroundResource(R.drawable.chat_content_right_forwardslinkcontent_bg);
            }
        }
    }

    @Override
    protected void onMessageClick(BaseChatMessage newUiMessage) {
        ChatMessageForwardSlink forwardSlink = (ChatMessageForwardSlink)newUiMessage;
    }

    @Override
    protected List<LongClickMenu> createMenuList() {
        // Both entries are offered whatever the message state, unlike the audio and image rows,
        // which hide Forward for unsent messages.
        List<LongClickMenu> mList = new ArrayList<LongClickMenu>();
        mList.add(new LongClickMenuForward());
        mList.add(new LongClickMenuDelete());
        return mList;
    }

}
