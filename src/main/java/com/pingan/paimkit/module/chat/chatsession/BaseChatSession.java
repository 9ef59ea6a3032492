/*
 * One open conversation. It holds the peer jid, the chat manager and a list of listeners guarded
 * by a lock on that list. The manager calls processingTheMessage, which notifies every registered
 * listener. Loading, deleting, resending and re-downloading are delegated to the manager, and
 * subclasses map a sender's username to a contact. Closing drops the listeners and unregisters the
 * session from the manager.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.listener.IChatSessionListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话（单聊、群聊或公众号）：把该会话的消息变化分发给打开的界面
 */
public abstract class BaseChatSession {

	protected final String mJid;
	protected final PMChatBaseManager mChatManager;
	/**
	 * Every access locks on this list, because the manager may deliver messages on a different
	 * thread from the screens that add or remove listeners.
	 */
	private final List<IChatSessionListener> mListeners = new ArrayList<IChatSessionListener>();

	public BaseChatSession(String jid, PMChatBaseManager chatManager) {
		mJid = jid;
		mChatManager = chatManager;
	}

	public String getJid() {
		return mJid;
	}

	/**
	 * 会话对方的用户名（群聊为群ID）
	 */
	public String getUsername() {
		return JidManipulator.Factory.create().getUsername(mJid);
	}

	/**
	 * 消息发送者对应的联系人，username为发送者用户名
	 */
	public abstract IContact getContact(String username);

	/**
	 * 本人
	 */
	protected IContact getSelf() {
		return PMDataManager.getInstance().getUserInformation();
	}

	public void addListener(IChatSessionListener listener) {
		synchronized (mListeners) {
			// Null and duplicates are ignored, so a listener added twice is called once.
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void removeListener(IChatSessionListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	/**
	 * 由PMChatBaseManager调用。sendingType：0 收到，1 发送成功，2 发送失败，3/4 传输成功/失败，8 清空消息。
	 * 群通知另外回调onChatMessageNotice。
	 */
	public void processingTheMessage(String packetId, BaseChatMessage message, int sendingType, boolean isUpdate) {
		List<IChatSessionListener> listeners;
		synchronized (mListeners) {
			// Callbacks run on a copy outside the lock, so a listener may remove itself or add
			// others during onUpdate without disturbing the loop.
			listeners = new ArrayList<IChatSessionListener>(mListeners);
		}
		for (IChatSessionListener listener : listeners) {
			// For a received notice, a listener gets onChatMessageNotice before its onUpdate.
			// Every other type only triggers onUpdate.
			if (sendingType == 0 && message instanceof ChatMessageNotice) {
				listener.onChatMessageNotice((ChatMessageNotice) message);
			}
			listener.onUpdate();
		}
	}

	/**
	 * 会话的全部消息，按时间先后
	 */
	public List<BaseChatMessage> loadChatMessage() {
		// Queries by the session's username (the group id for a group chat), not by the full jid.
		return mChatManager.getMessageListById(getUsername(), 0, true);
	}

	/**
	 * 删除一条本地消息，删除后通知监听者刷新
	 */
	public boolean deleteMessage(String jid, BaseChatMessage message) {
		boolean deleted = mChatManager.deleteChatMessage(jid, message.getMsgPacketId());
		if (deleted) {
			// Notifies with type 8, so listeners refresh through onUpdate. Nothing is sent when
			// the manager reports no deletion.
			processingTheMessage(message.getMsgPacketId(), message, 8, true);
		}
		return deleted;
	}

	/**
	 * 重发失败的消息
	 */
	public void resendChatMessage(BaseChatMessage message) {
		// The state goes back to 0 before the manager resends, so the message reads as sending
		// instead of failed (-1).
		message.setMsgState(0);
		mChatManager.resendChatMessage(message);
	}

	/**
	 * 重新下载消息的文件
	 */
	public void reDownloadChatMessage(BaseChatMessage message) {
		mChatManager.reDownloadChatMessage(message);
	}

	/**
	 * 关闭会话：去掉全部监听并从管理器中移除
	 */
	public void colseSession() {
		// Listeners are dropped first, so a processingTheMessage call that begins after this point
		// reaches none of them.
		synchronized (mListeners) {
			mListeners.clear();
		}
		mChatManager.removeChatSession(this);
	}
}
