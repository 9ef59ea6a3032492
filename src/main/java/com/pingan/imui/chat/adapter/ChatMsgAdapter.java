package com.pingan.imui.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pingan.core.im.log.PALog;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemAudioView;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemForwardSlinkView;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemImageView;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemNoticeView;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemTextView;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemUnKown;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemVideoView;
import com.pingan.imui.chat.views.itemviews.ChatMessageItemView;
import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 聊天消息适配器
 */
public class ChatMsgAdapter extends BaseAdapter {

	private final static String TAG = ChatMsgAdapter.class.getSimpleName();

	private final static int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private final static int HANDLER_MESSAGE_SELECT_LAST = 1;
	private final static int HANDLER_MESSAGE_SEEK_TO = 2;

	private List<BaseChatMessage> mMsgList;
	private Activity mContext;
	private boolean mShowGroupMemberNickName;
	private BaseChatSession baseChatSession;

	private boolean headViewClickable = true;

	/**
	 * -1 means there is no first-unread marker, and isUnreadTips returns false while this is
	 * negative.
	 */
	private int mFirstUnreadMsgID;

	private AbstractChatFragment mFragment;
	public ChatMsgAdapter(Activity context,AbstractChatFragment fragment,BaseChatSession baseChatSession) {
		mMsgList =  new ArrayList<BaseChatMessage>();
		mFirstUnreadMsgID = -1;
		mContext = context;
		mFragment = fragment;
		this.baseChatSession = baseChatSession;

	}

	public void setFirstUnreadMsgID(int msg_id) {
		PALog.i("unread", "firstUnreadMsgID  "+msg_id);
		mFirstUnreadMsgID = msg_id;
	}

	/**
	 * A non-empty list is adopted by reference. Null or empty clears the list currently held in
	 * place, and that may be a list the caller passed earlier.
	 */
	public  void setData(List<BaseChatMessage> list) {
		if(list != null && list.size() > 0){
			mMsgList = list;
		}else{
			mMsgList.clear();
		}
		notifyDataSetChanged();
	}
	public  List<BaseChatMessage> getData() {
		return mMsgList;
	}
	public void setLongClickConvertEnabled(boolean enabled) {
	}

	public void setShowGroupMemberNickName(boolean showGroupMemberNickName) {
		mShowGroupMemberNickName = showGroupMemberNickName;

		notifyDataSetChanged();
	}

	// 以下继承自BaseAdapter的方法

	@Override
	public int getCount() {
		return mMsgList == null ? 0 : mMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mMsgList == null || mMsgList.isEmpty())
			return null;

		return mMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatMessageItemView messageView = null;
		// A recycled view is cast and reused as is. This relies on ListView passing back a view of
		// the same getItemViewType, so getItemViewType and createViewByType must stay in step.
		if (convertView == null){
			messageView = createViewByType(position);
		}else{
			messageView = (ChatMessageItemView) convertView;
		}

		BaseChatMessage message = mMsgList.get(position);
		String image_path = null;
		String nickName = null;
		/**
		 * 类型为 -1 的消息不查询联系人
		 */
		if (message.getMsgContentType() != -1) {
			IContact contact = baseChatSession.getContact(message.getSendUsername());
			if (contact != null) {
				// A nickname is passed only for received group messages while the option is on. In
				// every other case it stays null.
				if (mShowGroupMemberNickName && message.isGroupChat()&&message.isReceiveMessage()) {
					nickName = contact.getNickname();
				}
				image_path = contact.getImagePath();
			} else {
				// A missing contact is only logged, and the row is still refreshed with null
				// values.
				PALog.e(TAG, "有问题:" + message.getSendUsername() + "   message:" + message);
			}
		}
		messageView.refreshView(mMsgList.get(position), nickName, image_path,isUnreadTips(position));

		if (!headViewClickable) {
			messageView.setHeadPortraitLeftClickable(false);
		}
		
		return messageView;
	}

	/** Default textContent type */  
	//默认项
	private final int CONTENT_TYPE_UNKOWN = 0;
	//通知
	private final int CONTENT_TYPE_NOTICE = 1;
	//文本
	private final int CONTENT_TYPE_TEXT = 2;
	//图片
	private final int CONTENT_TYPE_IMAGE = 3;
	//音频
	private final int CONTENT_TYPE_AUDIO = 4;
	//视频
	private final int CONTENT_TYPE_VIDEO = 5;
	//位置
	private final int CONTENT_TYPE_LOCATION = 6;
	//名片
	private final int CONTENT_TYPE_VCARD = 7;
	//贴图
	private final int CONTENT_TYPE_TIETU = 8;
	//链接
	private final int CONTENT_TYPE_LINK = 9;
	//超链接
	private final int CONTENT_TYPE_HYPERLINK = 10;
	//webView
	private final int CONTENT_TYPE_WEBVIEW = 11;
	//Template
	private final int CONTENT_TYPE_TEMPLATE = 12;
	//ROS
	private final int CONTENT_TYPE_SLINK = 13;
	//转发
	private final int CONTENT_TYPE_FORWARDSLINK = 14;

	/**
	 * Maps the message content type to a view type that must lie in 0 to getViewTypeCount() - 1.
	 * For example, content type 0 gives TEXT (2). Content types 8 and 11, and any value not
	 * listed, fall back to UNKOWN (0).
	 */
	@Override
	public int getItemViewType(int position) {
		BaseChatMessage msg = mMsgList.get(position);
		//获得消息体的类型
		int msgType = msg.getMsgContentType();
		int contentType = CONTENT_TYPE_UNKOWN;
		switch (msgType) {
		case -1:
			contentType = CONTENT_TYPE_NOTICE;
			break;
		case 0:
			contentType = CONTENT_TYPE_TEXT;
			break;
		case 1:
			contentType = CONTENT_TYPE_IMAGE;
			break;
		case 2:
			contentType = CONTENT_TYPE_AUDIO;
			break;
		case 3:
			contentType = CONTENT_TYPE_VIDEO;
			break;
		case 4:
			contentType = CONTENT_TYPE_LOCATION;
			break;
		case 5:
			contentType = CONTENT_TYPE_VCARD;
			break;
		case 6:
			contentType = CONTENT_TYPE_TIETU;
			break;
		case 7:
			contentType = CONTENT_TYPE_LINK;
			break;
		case 9:
			contentType = CONTENT_TYPE_HYPERLINK;
			break;
		case 10:
			contentType = CONTENT_TYPE_WEBVIEW;
			break;
		case 12:
			contentType = CONTENT_TYPE_TEMPLATE;
			break;
		case 13:
			contentType = CONTENT_TYPE_SLINK;
			break;
		case 14:
			contentType = CONTENT_TYPE_FORWARDSLINK;
			break;
		default:
			break;
		}

		return contentType ;
	}

	@Override
	public int getViewTypeCount() {
		// This must be larger than the biggest view-type constant, 14. A value of 15 covers 0
		// through 14.
		return 15;
	}

	private ChatMessageItemView createViewByType(int position) {

		int msgType = getItemViewType(position);
		ChatMessageItemView messageItemView = null;
		switch (msgType) {
		case CONTENT_TYPE_NOTICE:
			messageItemView = new ChatMessageItemNoticeView(mContext, mFragment);
			break;
		case CONTENT_TYPE_TEXT:
			messageItemView = new ChatMessageItemTextView(mContext, mFragment);
			break;
		case CONTENT_TYPE_IMAGE:
			messageItemView = new ChatMessageItemImageView(mContext, mFragment);
			break;
		case CONTENT_TYPE_TIETU:
			break;
		case CONTENT_TYPE_AUDIO:
			messageItemView = new ChatMessageItemAudioView(mContext, mFragment);
			break;
		case CONTENT_TYPE_VIDEO:
			messageItemView = new ChatMessageItemVideoView(mContext, mFragment);
			break;
		case CONTENT_TYPE_LOCATION:
			messageItemView = new ChatMessageItemTextView(mContext, mFragment);
			break;
		case CONTENT_TYPE_VCARD:
			break;
		case CONTENT_TYPE_LINK:
			break;
		case CONTENT_TYPE_HYPERLINK:
			break;
		case CONTENT_TYPE_WEBVIEW:
			break;
		case CONTENT_TYPE_TEMPLATE:
			break;
		case CONTENT_TYPE_SLINK:
			break;
		case CONTENT_TYPE_FORWARDSLINK:
			messageItemView = new ChatMessageItemForwardSlinkView(mContext, mFragment);
			break;
		case CONTENT_TYPE_UNKOWN:
		default:
			messageItemView = new ChatMessageItemUnKown(mContext, mFragment);
			break;
		}

		messageItemView.setContextType(msgType);

		return messageItemView;
	}

	/**
	 * A full refresh lets rows already on screen pick up the new flag.
	 */
	public void setheadViewLeftClickable(boolean isCilckable) {
		this.headViewClickable = isCilckable;
		notifyDataSetChanged();
	}

	/**
	 * True on the first state-3 message whose predecessor is not state 3, or on the message whose
	 * id equals mFirstUnreadMsgID. For example, states [1, 3, 3] mark only position 1.
	 */
	private boolean isUnreadTips(int position){
		if(mFirstUnreadMsgID < 0 || position < 0)
			return false;
		BaseChatMessage m = mMsgList.get(position);
		// 第一条消息没有上一条
		boolean prevUnread = position > 0 && mMsgList.get(position-1).getMsgState() == 3;
		if(m.getMsgState() == 3 && !prevUnread ||
				(m.get_Id() == mFirstUnreadMsgID)){
			return true;
		}else{
			return false;
		}
	}
}
