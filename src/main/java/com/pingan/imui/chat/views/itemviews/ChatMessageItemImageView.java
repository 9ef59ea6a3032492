/*
 * Renders an image message row and shows its upload progress. A progress listener filtered by the
 * message's packet id posts to a Handler, which updates a percentage label and a vertical bar. The
 * listener is created when the view becomes visible with a known id and is registered then. It is
 * removed when the view is hidden or detached, or when the upload reaches 100%. refreshMessageView
 * sets the menu state and whether the progress views show, and a click opens a picture viewer over
 * every image in the session, starting at this one.
 */
package com.pingan.imui.chat.views.itemviews;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.core.im.http.util.BitmapSize;
import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.clickmenus.LongClickMenu;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuCopy;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuDelete;
import com.pingan.imui.chat.views.clickmenus.LongClickMenuForward;
import com.pingan.imui.plugins.picture.PictureActivity;
import com.pingan.imui.plugins.picture.entity.PictureData;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片消息 View
 * 
 */

public class ChatMessageItemImageView extends ChatMessageItemView 
    {
	private static final String TAG = ChatMessageItemImageView.class.getName();
    private ProgressBar progressbar;
	int maxWidth;
    int maxHeight;
    
    private ImageView imageView;
    private TextView progressView;// 上传进度
    private String msgId;
    
    private boolean isShowMenu = false;
    private HttpUploadOrDownload.ProgressNotifyListener notifyListener;

    /**
     * Message code the upload listener uses to post progress to the handler.
     */
    public static final int UPDATE_UI = 1;
    
    public ChatMessageItemImageView(Activity context, AbstractChatFragment fragment) {
        super(context, fragment);
        // mContext is declared in the parent class and is assigned here from the activity.
        mContext = context;
        initView();
        initData();
    }

    public void initNotifyListener(){
        // Does nothing when a listener already exists or msgId is empty, so no listener is made
        // until a message with a packet id has been bound.
        if(notifyListener == null && !TextUtils.isEmpty(msgId)){
            notifyListener = new HttpUploadOrDownload.ProgressNotifyListener(){

                @Override
                public void notifyProgress(String packetId, float progress) {
                    // msgId is read when each event arrives, so after a rebind the filter follows
                    // the new message; events for other packet ids are ignored.
                    if(msgId.equals(packetId)){
                        Message msg = handler.obtainMessage();
                        msg.what = UPDATE_UI;
                        // Progress is truncated to a whole percentage, so 57.8 becomes 57, and
                        // handed to the Handler, which runs on the thread that built this view.
                        msg.obj = (int)progress;
                        handler.sendMessage(msg);
                    }
                }
                
                @Override
                public void onBeginUpload() {
                }
           
            };
        }
    }
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    int cur = (Integer) msg.obj;
                    // At 100% or more, the listener for msgId is unregistered. The label is still
                    // clamped to 99%, so a finished upload reads 99% until a refresh hides the
                    // progress views.
                    if(cur >= 100){
                        HttpUploadOrDownload.removeListener(msgId);
                        PALog.e("upload","界面,上传完成");
                    }
                    if(cur >= 100){
                        cur = 99;
                    }
                    progressView.setText(cur + "%");
                    // The bar shows the share still remaining: 30% uploaded sets it to 70.
                    progressbar.setProgress(100-cur);
                    break;
            }
        }
    };

    private void initView(){
        imageView = (ImageView) findViewById(R.id.image);
        progressView = (TextView) findViewById(R.id.progress);
        progressbar = (ProgressBar) findViewById(R.id.vertical_progress_bar);
    }
    
    private void initData(){
        // Both limits are 30% of the screen width; for example, 324 px on a 1080 px wide screen.
        maxWidth = (int) (Tools.getScreenWidth(getContext()) *0.3);
        maxHeight = (int) (Tools.getScreenWidth(getContext()) *0.3);
    }
    
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Unregisters this message's progress listener when the row leaves the window.
        HttpUploadOrDownload.removeListener(msgId);
    }

    @Override
    public boolean isShowBackground() {
        return true;
    }

    private void loadImageBitmap(ChatMessageImage msg){
        String contentPath = msg.getmLocalPath();
        // The image view is cleared only when the message has neither a local path nor a URL;
        // otherwise it is left as it is.
        if (TextUtils.isEmpty(contentPath) && TextUtils.isEmpty(msg.getmUrlPath())) {
            imageView.setImageBitmap(null);
        }
    }
    
    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_imageview;
    }
    
    private void loadImageProgress(ChatMessageImage msg) {
    	
    }
    
	@Override
	protected void refreshMessageView(BaseChatMessage newUiMessage) {
        if (newUiMessage != null) {
            setTag(newUiMessage);
            if(newUiMessage != null){
                ChatMessageImage msg = (ChatMessageImage)newUiMessage;
                // A row rebound to another message moves its listener to the new id; the old id is
                // dropped only while it is still this row's, as another row may have taken it.
                if (notifyListener != null && !TextUtils.equals(msgId, msg.getMsgPacketId())) {
                    if (new HttpUploadOrDownload(null).getNotifyListener(msgId) == notifyListener) {
                        HttpUploadOrDownload.removeListener(msgId);
                    }
                    HttpUploadOrDownload.addProgressListener(msg.getMsgPacketId(), notifyListener);
                }
                // Must follow the move above, which still needs the previous id.
                msgId = msg.getMsgPacketId();
                
                // A message with proto 0 that is still in state 0 hides Copy and Forward; all
                // others show them.
                if (msg.getMsgProto() == 0 && msg.getMsgState() == 0) {
                    isShowMenu = false;
                } else {
                    isShowMenu = true;
                }
                
                loadImageBitmap(msg);
                // The progress views hide for upload states 1 and -1 and for received messages,
                // and the stored progress for this id is removed. State 2 shows the views. Any
                // other state hides them but keeps the stored progress.
                if( (1 == msg.getIsUpload()) || (-1 == msg.getIsUpload()) || msg.isReceiveMessage()) {
                	UiUtilities.setVisibilitySafe(progressView, View.GONE);
                    UiUtilities.setVisibilitySafe(progressbar, View.GONE);
                    HttpUploadOrDownload.removeProgress(msgId);
                }else if (2 == msg.getIsUpload()) {
                    UiUtilities.setVisibilitySafe(progressView, View.VISIBLE);
                    UiUtilities.setVisibilitySafe(progressbar, View.VISIBLE);
                    loadImageProgress((ChatMessageImage)newUiMessage);
                } else {
                    UiUtilities.setVisibilitySafe(progressView, View.GONE);
                    UiUtilities.setVisibilitySafe(progressbar, View.GONE);
                }
            }else{
                imageView.setImageBitmap(null);
            }
       }
	}
	
	 @Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		 super.onVisibilityChanged(changedView, visibility);
		 
		 // VISIBLE creates the listener if needed and registers it under msgId. INVISIBLE and GONE
		 // unregister it, so hidden rows get no updates.
		 switch (visibility) {
		 case View.VISIBLE:
			 if(notifyListener == null){
				 initNotifyListener();
			 }
			 HttpUploadOrDownload.addProgressListener(msgId, notifyListener);
			 break;
		 case View.INVISIBLE:
			 HttpUploadOrDownload.removeListener(msgId);
			 break;
		 case View.GONE:
			 HttpUploadOrDownload.removeListener(msgId);
			 break;
		 default:
			 break;
		 }
	}

	@Override
	protected void onMessageClick(BaseChatMessage newUiMessage) {
        if(newUiMessage != null){
            ChatMessageImage msg = (ChatMessageImage)newUiMessage;
            // Walks every message loaded from the chat session and keeps only content type 1, so
            // the viewer pages through all images in session order.
            List<BaseChatMessage> msgList = mFragment.baseChatSession.loadChatMessage();
            
            ArrayList<PictureData> pictureList = new ArrayList<PictureData>();
            int index = 0;
            for (int i = 0; i < msgList.size(); i++) {
            	// 1: 图片消息
            	if (1 == msgList.get(i).getMsgContentType()) {
            		ChatMessageImage msgItem = (ChatMessageImage)msgList.get(i);
            		PictureData data = new PictureData();
                	// For a sent image in upload state 2, the local path is passed with mode 2
                	// even if it is empty. Otherwise, a local path that FileUiUtil.isFile accepts
                	// gets mode 2, any other non-empty local path gets mode 1, and an empty one
                	// falls back to the URL with mode 1. Received images always pass the URL with
                	// mode 1.
                	if (msgItem.isSendMessage()) {
                		String contentPath = msgItem.getmLocalPath();
                        if (msgItem.getIsUpload() == 2) {
                            data.setImagePath(contentPath, 2);
                        } else if (!TextUtils.isEmpty(contentPath)) {
                            if (FileUiUtil.isFile(contentPath)) {
                                data.setImagePath(contentPath, 2);
                            } else {
                            	data.setImagePath(contentPath, 1);
                            }
                        } else {
                        	data.setImagePath(msgItem.getmUrlPath(), 1);
                        }   
                	} else {
                		data.setImagePath(msgItem.getmUrlPath(), 1);
                	}
                	pictureList.add(data);
                	
                    // Matching is by reference, so the clicked message must be the same object the
                    // session returns. For example, if it is the third image, index is 2; if no
                    // object matches, index stays 0 and the viewer opens at the first image.
                    if (msg == msgItem) {
                    	index = pictureList.size()-1;
                    }
            	}
            }
            PictureActivity.actionStart(getContext(), pictureList, index, true);
        }		
	}
	
	private void setLayoutParamsSize(ImageView imgview , BitmapSize bitmapSize){
	    // Copies the bitmap size onto the view's existing layout params; the view must already
	    // have params, or this throws NullPointerException.
	    ViewGroup.LayoutParams lp = imgview.getLayoutParams();
	    lp.width = bitmapSize.getWidth();
	    lp.height = bitmapSize.getHeight();
	    imgview.setLayoutParams(lp);
	}
	

	@Override
	protected List<LongClickMenu> createMenuList() {		
		List<LongClickMenu> menuList = new ArrayList<LongClickMenu>();
		// Copy and Forward, in that order, appear only when the last refresh set isShowMenu;
		// Delete is always last.
		if (isShowMenu) {
			menuList.add(new LongClickMenuCopy());
			menuList.add(new LongClickMenuForward());
        }
		menuList.add(new LongClickMenuDelete());
		return menuList;
	}
	



}
