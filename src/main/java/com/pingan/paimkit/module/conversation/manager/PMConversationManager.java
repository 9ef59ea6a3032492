/*
 * Keeps the conversation list in step with chat traffic and tells registered listeners when it
 * changes. notifiMessage takes command messages from the connection layer and either routes chat
 * messages to onChatMessage, clears unread counts, or rebuilds every row through
 * updateConversationAll. The public methods let the UI read the list, which getAllConversation
 * completes from other tables, and change stick time or the last message. Each operation opens a
 * fresh ConversationDao. insertOrUpdateConversation notifies only when asked to, and
 * setConversationStick and deleteConversation never notify.
 */
package com.pingan.paimkit.module.conversation.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.dao.ConversationColumns;
import com.pingan.paimkit.module.conversation.dao.ConversationDao;
import com.pingan.paimkit.module.conversation.listerner.IConversationListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话列表管理，单例。
 * 收发聊天消息（命令1）时更新会话，消息被读（命令2带消息）时清除未读数，
 * 草稿或界面需要刷新（命令4）、删除全部消息（命令2 "delete"）时通知界面。
 */
public class PMConversationManager extends BaseManager {

	private static PMConversationManager sConversationManager;

	/**
	 * A copy-on-write list, so notifyUpdate iterates over a snapshot, and a listener may add or
	 * remove listeners from inside onUpdate without breaking the loop.
	 */
	private final List<IConversationListener> mListeners = new CopyOnWriteArrayList<IConversationListener>();

	public synchronized static PMConversationManager getInstance() {
		if (sConversationManager == null) {
			sConversationManager = new PMConversationManager();
		}
		return sConversationManager;
	}

	private PMConversationManager() {
		super(new BaseProcessor(PAConnectManager.getInstace()));
	}

	public void addListener(IConversationListener listener) {
		// Duplicates are skipped, so each listener is called once per update.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(IConversationListener listener) {
		mListeners.remove(listener);
	}

	public void removeAllListener() {
		mListeners.clear();
	}

	private void notifyUpdate() {
		for (IConversationListener listener : mListeners) {
			listener.onUpdate();
		}
	}

	private ConversationDao getConversationDao() {
		// A new DAO on every call; nothing is cached, so each operation uses whatever
		// PMDataManager.defaultDbHelper() returns at that moment.
		return new ConversationDao(PMDataManager.defaultDbHelper());
	}

	/**
	 * 所有会话，补上名称、头像、最后一条消息和草稿，置顶的在前，其余按最后消息时间倒序
	 */
	public List<ChatConversation> getAllConversation() {
		List<ChatConversation> list = getConversationDao().getConversationList();
		for (ChatConversation conversation : list) {
			// Filled before sorting, so ChatConversation's own ordering sees the completed beans.
			fillConversation(conversation);
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * 新增或更新一个会话
	 * @param jid 会话对象的jid，会话按其中的用户名保存
	 * @param isUpdate 是否通知界面刷新
	 */
	public void insertOrUpdateConversation(ChatConversation conversation, String jid, boolean isUpdate) {
		ConversationDao dao = getConversationDao();
		// Only the user-name part of the jid is stored, and the caller's bean is changed to carry
		// it.
		String username = JidManipulator.Factory.create().getUsername(jid);
		ChatConversation old = dao.getConversation(username);
		conversation.setmUsername(username);
		// A stick time of 0 counts as "not given", so the stored value is kept: old 1700 with new
		// 0 gives 1700. The other columns, unread count included, are written exactly as the
		// caller's bean holds them.
		if (old != null && conversation.getStickTime() == 0) {
			conversation.setStickTime(old.getStickTime());
		}
		dao.insertOrUpdate(conversation);
		if (isUpdate) {
			notifyUpdate();
		}
	}

	/**
	 * 删除消息后更新会话的最后一条消息
	 */
	public void updateConversation(String username, String lastPacketId) {
		ContentValues values = new ContentValues();
		values.put(ConversationColumns.LASTPACKETID, lastPacketId);
		// Only last_packet_id changes, and listeners are told even when no row had this user name.
		getConversationDao().updateColumns(username, values);
		notifyUpdate();
	}

	/**
	 * 按消息表和聊天设置重新整理所有会话（最后一条消息、置顶），并通知界面
	 */
	public void updateConversationAll() {
		ConversationDao dao = getConversationDao();
		BaseProcessing processing = new BaseProcessing();
		for (ChatConversation conversation : dao.getConversationList()) {
			String username = conversation.getmUsername();
			conversation.setmLastPacketId(processing.getLastPacketId(username));
			boolean stick = processing.getStick(username);
			// Flag set and no time yet: stamp the current time. Flag set with a time: keep that
			// time. Flag cleared: write 0. For example, flag true with time 0 gives the current
			// millis, and flag false with time 5000 gives 0.
			if (stick && conversation.getStickTime() == 0) {
				conversation.setStickTime(System.currentTimeMillis());
			} else if (!stick) {
				conversation.setStickTime(0);
			}
			dao.insertOrUpdate(conversation);
		}
		// Listeners are told once after the loop, even when the table is empty.
		notifyUpdate();
	}

	/**
	 * 置顶或取消置顶，同时写入聊天设置
	 */
	public boolean setConversationStick(String username, boolean stick) {
		ContentValues values = new ContentValues();
		// Sticking stamps the current time in millis; unsticking writes 0, the value the rest of
		// this class reads as not stuck.
		values.put(ConversationColumns.STICKTIME, stick ? System.currentTimeMillis() : 0);
		boolean result = getConversationDao().updateColumns(username, values);
		// Chat settings are written only if a conversation row was updated, so for a user name
		// with no row neither place changes and false is returned.
		if (result) {
			new BaseProcessing().setStick(username, stick);
		}
		return result;
	}

	/**
	 * 从会话列表删除（消息记录保留）
	 */
	public boolean deleteConversation(String username) {
		return getConversationDao().deleteConversation(username);
	}

	/**
	 * 未读数变化后通知界面重新读取
	 */
	public void updateUnreadCountShow() {
		notifyUpdate();
	}

	@Override
	protected void notifiMessage(MessageBean message) {
		if (!(message instanceof CommandMessage)) {
			return;
		}
		CommandMessage command = (CommandMessage) message;
		Object data = command.getData();
		// Null data fails every instanceof and equals check, so such commands do nothing except
		// type 4.
		switch (command.getCommandType()) {
		case 1:
			if (data instanceof BaseChatMessage) {
				onChatMessage((BaseChatMessage) data);
			}
			break;
		case 2:
			if (data instanceof BaseChatMessage) {
				// 该会话的消息已读
				String username = JidManipulator.Factory.create().getUsername(((BaseChatMessage) data).getMsgTo());
				ContentValues values = new ContentValues();
				values.put(ConversationColumns.UNREADCOUNT, 0);
				getConversationDao().updateColumns(username, values);
				notifyUpdate();
			} else if ("delete".equals(data)) {
				updateConversationAll();
			}
			break;
		case 4:
			notifyUpdate();
			break;
		default:
			break;
		}
	}

	/**
	 * 收到或发出一条消息：更新会话的最后一条消息，收到的新消息未读数加一
	 */
	private void onChatMessage(BaseChatMessage message) {
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		String jid = message.getChatJid();
		String username = jidManipulator.getUsername(jid);
		// A jid without a user name is dropped before any database access.
		if (TextUtils.isEmpty(username)) {
			return;
		}
		ConversationDao dao = getConversationDao();
		ChatConversation conversation = dao.getConversation(username);
		if (conversation == null) {
			conversation = new ChatConversation();
			conversation.setmUsername(username);
		}
		// The type is recomputed on every message, so a stored type is refreshed from the current
		// host names.
		conversation.setmConversationType(getConversationType(jidManipulator.getServerName(jid), username));
		String packetId = message.getMsgPacketId();
		// A received message is counted once: the count rises only if the packet id is non-null
		// and differs from the stored last one. For example, with unread 2 and last id a,
		// receiving b gives 3, receiving b again keeps 3, and a sent message leaves it at 3.
		if (message.isReceiveMessage() && packetId != null && !packetId.equals(conversation.getmLastPacketId())) {
			conversation.setmUnreadCount(conversation.getmUnreadCount() + 1);
		}
		// Set for sent messages too, and set to null when the message has no packet id.
		conversation.setmLastPacketId(packetId);
		dao.insertOrUpdate(conversation);
		notifyUpdate();
	}

	/**
	 * 按jid的服务器名区分：群 room，公众号 public，自己 self，其它 friends
	 */
	private String getConversationType(String serverName, String username) {
		PMDataManager dataManager = PMDataManager.getInstance();
		if (serverName != null && serverName.equals(dataManager.getConferenceHost())) {
			return "room";
		} else if (serverName != null && serverName.equals(dataManager.getPublicSpaceName())) {
			return "public";
		} else if (username.equals(dataManager.getUsername())) {
			return "self";
		}
		return "friends";
	}

	/**
	 * 名称和头像取自好友、群或公众号表，最后一条消息取自该会话的消息表
	 */
	private void fillConversation(ChatConversation conversation) {
		DBHelper helper = PMDataManager.defaultDbHelper();
		String username = conversation.getmUsername();
		String type = conversation.getmConversationType();
		String nickname = null;
		String headImg = null;
		// Rooms and public accounts read their own tables; every other type, including self and a
		// null type, reads the friends table.
		if ("room".equals(type)) {
			GroupContact group = new GroupDao(helper).getGroup(username);
			if (group != null) {
				nickname = group.getNickname();
				headImg = group.getImagePath();
			}
		} else if ("public".equals(type)) {
			PublicAccountContact account = new PublicAccountDao(helper).getPublicAccount(username);
			if (account != null) {
				nickname = account.getNickname();
				headImg = account.getImagePath();
			}
		} else {
			FriendsContact friend = new FriendsDao(helper).getUserInfoByUsername(username);
			if (friend != null) {
				nickname = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickname() : friend.getRemarkName();
				headImg = friend.getImagePath();
			}
		}
		// Falls back to the user name when no contact row or no name was found; the head image may
		// stay null.
		conversation.setmNickname(TextUtils.isEmpty(nickname) ? username : nickname);
		conversation.setmUserHeadImg(headImg);

		// The message table is chosen by user name and searched by the stored last packet id. When
		// no message matches, the last message and time keep whatever the bean already held.
		BaseChatMessage last = new ChatMessgeDao(helper, username).getChatMessageByPacketId(conversation.getmLastPacketId());
		if (last != null) {
			conversation.setmLastMessage(last.getShowContent());
			conversation.setmLastMsgTime(last.getMsgCreateCST());
		}
		conversation.setmDraftContent(new BaseProcessing().getDraft(username));
	}
}
