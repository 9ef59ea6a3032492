/*
 * Serves as the chat module's hub. It keeps an in-memory map of chat sessions keyed by jid,
 * forwards message persistence and settings to BaseProcessing and the DAOs, and pushes
 * CommandMessage notifications to listeners. Outgoing messages are stored first, announced, then
 * sent, with media uploaded before sending. eventMessage turns connection events into state
 * updates and calls processingTheMessage, which looks up the jid's session and passes it the
 * event. A session only gets events after createChatSession or addChatSession has registered it.
 * Most data methods build a fresh BaseProcessing each call and hold no state of their own.
 */
package com.pingan.paimkit.module.chat.manager;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.chatsession.FriendChatSession;
import com.pingan.paimkit.module.chat.chatsession.GroupChatSession;
import com.pingan.paimkit.module.chat.chatsession.PublicChatSession;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.chat.processing.ChatProcessing;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <strong>Description: </strong><br/><br/>
 * IM聊天模块Manager,用于管理由本地发起的聊天所需的各类操作
 *
 * <ul>
 * <li><code><b>sendChatMessage</b></code>发送IM消息</li>
 * </ul>
 */
public class PMChatBaseManager extends BaseManager {
	
	private static PMChatBaseManager s_chat_mamager;
	
	/**
	 * Sessions keyed by full jid. Every access locks on this map.
	 */
	private final Map<String, BaseChatSession> mChatMap = new HashMap<String, BaseChatSession>(1);
	
	public PMChatBaseManager(IBaseProcessor processor) {
		super(processor);
	}
	/**
	 *
	 * @return PMChatBaseManager instance
	 */
	public static PMChatBaseManager getInstace() {
		// Locking on the class object lets two threads racing on the first call create only one
		// manager.
		synchronized (PMChatBaseManager.class) {
			if (s_chat_mamager == null) {
				s_chat_mamager = new PMChatBaseManager(new BaseProcessor());
			}
		}
		return s_chat_mamager;
	}
	/**
	 * 创建会话
	 * 未设置超时机制
	 * @param jid
	 *            会话jid，格式例如:10001@im.example
	 * @return BaseChatSession instance
	 */
	public BaseChatSession createChatSession(String jid) {
	
		BaseChatSession _session = null;
		JidManipulator jidManipulator = JidManipulator.Factory.create();
		// A jid with no server part yields an empty name, and the method then returns null without
		// touching the map.
		String server_name = jidManipulator.getServerName(jid);
		if(!TextUtils.isEmpty(server_name)) {
			
			// The lock is released before the session is built, so session constructors never run
			// while the map is held.
			synchronized (mChatMap) {
				_session = mChatMap.get(jid);
				if(_session != null) {
					return _session;
				}
			}
			
			PMDataManager pmDataManager = PMDataManager.getInstance();
			// The session type comes from the jid's server part, compared in turn with the
			// conference host, the user server and the public space name.
			if(server_name.equals(pmDataManager.getConferenceHost())) {
				_session = new GroupChatSession(jid,this);		
			}else if(server_name.equals(pmDataManager.getServerName())) {
				_session = new FriendChatSession(jid,this);
			}else if(server_name.equals(pmDataManager.getPublicSpaceName())) {
				_session = new PublicChatSession(jid,this);
			}
			
			synchronized (mChatMap) {
				// A second check under the lock covers a thread that registered the same jid while
				// this one was building a session. The entry already stored wins, and this
				// thread's new session is dropped.
				BaseChatSession _existing = mChatMap.get(jid);
				if(_existing != null) {
					return _existing;
				}
				mChatMap.put(jid, _session);
			}
		}
		return _session;
	}
	/**
	 * 删除会话
	 * @param jid
	 * @return boolean
	 */
	public boolean removeChatSession(String jid) {

		// Returns true only when a mapping existed. A null or empty jid returns false without
		// locking.
		boolean _result =false;		
		if(!TextUtils.isEmpty(jid)) {
			synchronized (mChatMap) {
				Object object = mChatMap.remove(jid);
				if(object != null) {
					_result = true;
				}
			}
		}
		return _result;
	}
	/**
	 * 删除会话
	 * @param chat_session BaseChatSession instance
	 * @return boolean
	 */
	public boolean removeChatSession(BaseChatSession chat_session) {
		boolean _result =false;	
		synchronized (mChatMap) {
			Set<String> _keys = mChatMap.keySet();
			if (!_keys.isEmpty()) {
				String _key = null;
				for (String key : _keys) {
					BaseChatSession _session = mChatMap.get(key);
					// Sessions are matched by identity, not equals, and the loop stops at the
					// first key found. If one session sits under two jids, only one entry is
					// removed.
					if (_session == chat_session) {
						_key = key;
						break;
					}
				}
				
				if (!TextUtils.isEmpty(_key)) {
					mChatMap.remove(_key);
					_result = true;
				}
			}
		}
		return _result;

	}
	/**
	 * 添加会话
	 * @param jid 发送方|接收方ID
	 * @param chat_session BaseChatSession instance
	 * @return boolean
	 */
	public boolean addChatSession(String jid, BaseChatSession chat_session) {
		
		boolean result =false;
		synchronized (mChatMap) {
			BaseChatSession _session = mChatMap.get(jid);
			// An existing entry is never replaced. The caller gets false and the old session stays
			// registered.
			if (_session != null) {
				result =false;
			}else {
				mChatMap.put(jid, chat_session);
				result =true;
			}
		}
		
		return result;
	}
	
	/**
	 * 发送IM文本消息、语音消息、图片消息、公共显示消息
	 * @param message  BaseChatMessage instance			
	 */
	public void sendChatMessage(BaseChatMessage message) {
		
		String toJid = message.getMsgTo();
		
		// The message is saved before the notify and the send, so listeners reading the database
		// on the notify already see it.
		insertOrUpdateMessage(toJid, message);

		CommandMessage commandMessage = new CommandMessage(1, message, false);
		sendNotifiMessage(commandMessage);
		
		sendChatMessageToServers(message);
	}
	
	public void resendChatMessage(BaseChatMessage message) {
		
		String toJid = message.getMsgTo();
		
		// A resend rewrites the stored row in place rather than inserting a second copy, and skips
		// the notification that sendChatMessage sends.
		updateMessageAll(toJid, message);
		
		sendChatMessageToServers(message);
	}
	
	/**
	 * 发送消息到服务器，带本地文件的消息先上传文件
	 * @param message
	 */
	public void sendChatMessageToServers(BaseChatMessage message) {
		
		int contentType = message.getMsgContentType();
		// Content types 1, 2 and 3 are cast to ChatMessageNetData, so a message with one of these
		// types must be that class or the cast throws.
		if( 1 == contentType || 2 == contentType || 3 == contentType) {
			
			ChatMessageNetData chatMessageNetData = (ChatMessageNetData)message;
			String loaclPath = chatMessageNetData.getmLocalPath();
			String urlPath = chatMessageNetData.getmUrlPath();
			
			// A local file takes priority: the upload path is used even if a URL is also set. When
			// both the local path and the URL are empty, nothing is sent.
			if(!TextUtils.isEmpty(loaclPath)) { 
				HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(this);
				httpUploadOrDownload.httpUploadFile(loaclPath,contentType,chatMessageNetData);
			}else if(!TextUtils.isEmpty(urlPath)) {
				sendChatMessageToServer(message);
			}
			
		}else {
			sendChatMessageToServer(message);
		}
	}
	
	public void reDownloadChatMessage(BaseChatMessage message) {

		// The stored row is keyed by the sender's jid, because a re-download concerns a received
		// message.
		String toJid = message.getMsgFrom();
		
		updateMessageAll(toJid, message);
		
		int contentType = message.getMsgContentType();
		if( 1 == contentType || 2 == contentType || 3 == contentType) {
			
			ChatMessageNetData chatMessageNetData = (ChatMessageNetData)message;
			String netUrl = chatMessageNetData.getmUrlPath();
			HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(this);
			httpUploadOrDownload.httpDownFile(netUrl,contentType,chatMessageNetData);
		}
	}
	/**
	 * 向数据库插入或修改一条聊天消息。
	 * @param username 用户的用户名
	 * @param baseChatMessage 要接收的聊天消息
	 * @return 插入或修改成功为true
	 */
	public boolean insertOrUpdateMessage(String username,BaseChatMessage baseChatMessage){
		
		BaseProcessing baseProcessing = new BaseProcessing();

		return baseProcessing.insertMessage(username, baseChatMessage);
	}
	
	/**
	 * 查询该用户的聊天记录。
	 * @param username 用户的用户名
	 * @param pageSize 每次请求查询的数据条目
	 * @param offset 偏移量
	 * @param isDesc 是否是降序
	 * @return 该用户的聊天记录
	 */
	public List<BaseChatMessage> getMessageList(String username,int pageSize,int offset,boolean isDesc){
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.getMessageList(username, pageSize, offset, isDesc);
	}
	
	/**
	 * 更新该用户对应的聊天记录为已读
	 * @param username 用户的用户名
	 * @param ids 消息ID
	 * @return 插入或修改成功为true
	 */
	public boolean updateMessageStateRead(String username,List<String> ids){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		
		// A ChatMessageText carrying only the recipient serves as the payload of the read
		// notification.
		ChatMessageText chatMessageText = new ChatMessageText();
		chatMessageText.setMsgTo(username);
		CommandMessage commandMessage = new CommandMessage(2, chatMessageText);
		
		// Listeners are notified before the database update and are notified even when the update
		// returns false.
		sendNotifiMessage(commandMessage);
		
		return baseProcessing.updateMessageStateRead(username, ids);
	}
	
	/**
	 * 搜索聊天表
	 * @param dbName
	 * @param content
	 * @return
	 */
	public List<BaseChatMessage> searchChatMsg(String dbName,String content){
		ChatProcessing chatProcessing=new ChatProcessing();		
		return chatProcessing.searchChatMsg(dbName, content);
	}
	
	/**
	 * 删除该用户的某条本地消息。
	 * @param username 用户的用户名
	 * @param msgId 消息ID
	 * @return 成功时为true
	 */
	public boolean deleteChatMessage(String username,String msgId){
		
		// The jid is cut to its username before the delete, unlike most other methods here, which
		// pass the name through unchanged.
		String username1 = JidManipulator.Factory.create().getUsername(username);
		
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.deleteChatMessage(username1, msgId);
	}
	
	/**
	 * 删除该用户的所有聊天记录。
	 * @param username 用户名
	 * @return 成功时为true
	 */
	public boolean deleteAllChatMessage(String username,String chatType){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		boolean result = baseProcessing.deleteAllChatMessage(username);
		if(result){
			String username_jid = username;
			// Rebuilds the session key from the bare username. For example "10001" with "friends"
			// becomes "10001@" plus the server name. Any chatType other than "friends" or
			// "public", null included, gets the conference host.
			if("friends".equals(chatType)) {
				username_jid = username_jid+"@"+PMDataManager.getInstance().getServerName();
			}else if("public".equals(chatType)) {
				username_jid = username_jid+"@"+PMDataManager.getInstance().getPublicSpaceName();
			}else {
				username_jid = username_jid+"@"+PMDataManager.getInstance().getConferenceHost();
			}
			processingTheMessage(username_jid, 8, null , null, result);
		}
		return result;
	}
	
	/**
	 * 更新该用户的该条信息状态。
	 * @param username 用户名
	 * @param packetId 消息ID
	 * @param state 消息状态
	 * @return 成功时为true
	 */
	public boolean updateMessageState(String username,String packetId,int state){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.updateMsgState(username,packetId,state);
	}
	/**
	 * 修改所有消息的状态
	 */
	public void updateAllMessageState() {
		
		BaseProcessing baseProcessing = new BaseProcessing();
		baseProcessing.updateAllMessageState();
	}
	
	/**
	 * 更新该用户的该条信息的上传进度。
	 * @param username 用户名
	 * @param packetId 消息ID
	 * @param loadValue 进度值
	 * @return 成功时为true
	 */
	public boolean updateMessageUpload(String username,String packetId, int loadValue){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		// The notification is sent before the progress is written and carries only the packet id.
		CommandMessage commandMessage = new CommandMessage(2, packetId);
		sendNotifiMessage(commandMessage);
		return baseProcessing.updateMsgUploadState(username, packetId, loadValue);
	}
	
	/**
	 * 更新BaseChatMessage
	 * @param username 用户名
	 * @param baseChatMessage BaseChatMessage instance
	 * @return 成功时为true
	 */
	public boolean updateMessageAll(String username,BaseChatMessage baseChatMessage){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.updateMessageAll(username,baseChatMessage);
	}
	
	/**
	 * 通过群ID查询群信息。
	 * @param groupid 群ID
	 * @return 查询出的群信息
	 */
	public GroupContact getGroupInfo(String groupid){
		GroupProcessing groupProcessing = new GroupProcessing();
		return groupProcessing.getGroupInfo(groupid);
	}
	
	/**
	 * 通过用户名查询好友信息。
	 * @param username 用户名
	 * @return 查询出的好友信息
	 */
	public FriendsContact getFriendInfo(String username){
		
		FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
		return dao.getUserInfoByUsername(username);
	}
	
	/**
	 * 通过群ID和用户名查询群成员信息。
	 * @param groupid 群ID
	 * @param username 用户名
	 * @return 查询出的群成员信息
	 */
	public GroupMemberContact getGroupMemberInfo(String groupid,String username){

		GroupMemeberDao dao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
		return dao.getGroupMember(groupid, username, true);
	}
	
	/**
	 * 通过公众平台用户名查询公众号信息。
	 * @param publicAccountId 公众号用户名
	 * @return 查询出的公众号信息
	 */
	public PublicAccountContact queryPublicAccountInfo(String publicAccountId){
		
		PublicAccountDao dao = new PublicAccountDao(PMDataManager.defaultDbHelper());
		return dao.getPublicAccount(publicAccountId);
	}
	
	/**
	 * 查询该用户的聊天背景图片。
	 * @param username 用户名
	 * @return 聊天背景图片路径
	 */
	public String getChatBackground(String username){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.getChatBackground(username);
	}
	
	/**
	 * 查询该用户的草稿
	 * @param username 用户名
	 * @return 草稿
	 */
	public String getDraft(String username){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.getDraft(username);
	}
	
	public List<BaseChatMessage> getMessageListById(String username,int id,boolean isDesc){
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.getMessageListById(username, id,  isDesc);
	}
	
	/**
	 * 保存该用户的草稿
	 * @param username 用户名
	 * @param draft 草稿
	 * @return 成功时为true
	 */
	public boolean setDraft(String username,String draft){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		boolean result = baseProcessing.setDraft(username, draft);
		// The notification is sent whatever setDraft returned.
		CommandMessage commandMessage = new CommandMessage(4, null);
		sendNotifiMessage(commandMessage);
		return result;
	}
	
	/**
	 * 获取上次保存的输入法状态
	 * @param username
	 * @return
	 */
	public int getLastInputStyle(String username){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.getLastInputStyle(username);
	}
	
	/**
	 * 设置键盘类型
	 * @param username
	 * @param text
	 * @return
	 */
	public boolean setLastInputStyle(String username,int text){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.setLastInputStyle(username, text);
	}
	
	/**
	 * 查询该用户的聊天设置。
	 * @param username 用户名
	 * @return 聊天设置
	 */
	public ChatSetting getChatSetting(String username){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		
		return baseProcessing.getChatSetting(username);
	}
	
	/**
	 * 获取是否置顶
	 * @param username
	 * @return
	 */
	public boolean getStick(String username){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		
		return baseProcessing.getStick(username);
	}
	
	/**
	 * 设置是否置顶
	 * @param username
	 * @param stick
	 * @return
	 */
	public boolean setStick(String username,boolean stick){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		
		return baseProcessing.setStick(username, stick);
	}
	
	/**
	 * 设置该用户的聊天背景图片。
	 * @param username 用户名
	 * @param path 聊天背景图片路径
	 * @return
	 */
	public boolean setChatBackground(String username, String path){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		
		return baseProcessing.setChatBackground(username, path);
	}
	
	@Override
	protected void eventMessage(int pack_type, int event_id, int event_type, String to_jid, Object data, boolean isUpdate) {
		
		CommandMessage commandMessage;
		switch (event_type) {


			case 1: {//消息接收
				
				// A received message goes through, in order: an optional notification callback, a
				// UI refresh, media download for types 2 and 3, and dispatch to its session.
				if (data instanceof BaseChatMessage) {

					BaseChatMessage message = (BaseChatMessage)data;
					
					int msgType = message.getMsgContentType();
					// The callback fires only for content types other than -1 and only while an
					// access token is set.
					if(-1 != msgType){
						if(!TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken())){
							notification(to_jid,message);
						}
					}
					
					commandMessage = new CommandMessage(1,message,isUpdate);//刷新聊天表业务层，不主动更新会话表
					sendNotifiMessage(commandMessage);
					
					int contentType = message.getMsgContentType();
					if(2 == contentType || 3 == contentType ) {
						ChatMessageNetData chatMessageNetData = (ChatMessageNetData)message;
						String urlPath = chatMessageNetData.getmUrlPath();
						HttpUploadOrDownload httpUploadOrDownload = new HttpUploadOrDownload(this);							
						httpUploadOrDownload.httpDownFile(urlPath,contentType,chatMessageNetData);						
					}
					
					PALog.d("test", "收到消息  to："+message.getMsgTo()+"  form:"+message.getMsgFrom()+" --- "+to_jid);
					
					android.util.Log.e("DEMO", "收到一条消息："+message.toString());
					
					processingTheMessage(to_jid, 0, message.getMsgPacketId(), message, isUpdate);
				}	
				// This check is separate from the one above, so a String payload on the same event
				// type is handled independently. Only "update_ui" does anything.
				if( data instanceof String) {
					
					String comm = (String)data;
					if("update_ui".equals(comm)) {
						commandMessage = new CommandMessage(4, "update",true);//更新UI列表
						sendNotifiMessage(commandMessage);
					}
				}
				break;
			}

			//消息发送成功
			case 2: {

				
				if (data instanceof String) {
					
					String packet_id = (String) data;
					PALog.d("test","发送成功："+to_jid);
					// The session is told first, then the stored state becomes 1. Cases 3 and 4
					// share one path and set -1.
					processingTheMessage(to_jid, 1, packet_id, null, true);
					
					updateMessageState(to_jid, packet_id, 1);
				}
				
				break;
			}
			
			//消息发送失败
			case 3:
			case 4:{
	
				if (data instanceof String) {

					String packet_id = (String) data;
					PALog.d("test","发送失败："+to_jid);
					processingTheMessage(to_jid, 2, packet_id, null, true);
					
					updateMessageState(to_jid, packet_id, -1);
				}
				break;
			}
			// Resets every stored message state, clears the message filter cache and detaches all
			// conversation listeners.
			case 7:
				
				updateAllMessageState();
				
				MessageFilter.getInstance().resetCache();
				PMConversationManager.getInstance().removeAllListener();
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Does nothing when no session is registered for to_jid, so events for jids never opened in a
	 * session are dropped quietly.
	 */
	private void processingTheMessage(String to_jid,int sending_type,String packet_id,BaseChatMessage message,boolean isUpdate){
		Log.e("DEMO", "开始到分发。。。");
		BaseChatSession _session;
		// Only the map lookup holds the lock, and the session's own processing runs outside it.
		synchronized (mChatMap) {
			_session = mChatMap.get(to_jid);
		}
		
		// createChatSession may store a null session for an unknown server name
		if(_session != null){
			Log.e("DEMO", "找到session");
			_session.processingTheMessage(packet_id,message,sending_type,isUpdate);
		}
	}
	
	/**
	 * 更新发送成功
	 * @param to_jid 接收方jid
	 * @param packet_id 消息的packet id
	 * @param message 
	 */
	public void updateTransmissionSuccess(String to_jid,String packet_id,BaseChatMessage message){
		// Codes 3 and 4 here are separate from eventMessage's 1 and 2, so a session can tell these
		// transfer outcomes from server acknowledgements.
		processingTheMessage(to_jid, 3, packet_id,message,true);
	}
	
	/**
	 * 更新发送失败
	 * @param to_jid 发送失败的jid
	 * @param packet_id 发送失败的packet id
	 * @param message 
	 */
	public void updateTransmissionFailed(String to_jid,String packet_id,BaseChatMessage message){
		processingTheMessage(to_jid, 4, packet_id,message,true);
	}
	
	/**
	 * 查询本地聊天列表中最后一条聊天记录的ID
	 * 
	 * @param username 
	 * @return
	 */
	public int getLastMesssageId(String username) {
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.getLastMesssageId(username);
	}
	
	/**
	 * 查询本地聊天列表中最后一条聊天记录的packetId
	 * 
	 * @param username 
	 * @return
	 */
	public String getLastPacketId(String username){
		BaseProcessing baseProcessing = new BaseProcessing();
		return baseProcessing.getLastPacketId(username);
	}
	
	public interface MessageNotificationListener{
		
		public void notification(String jid,BaseChatMessage message);
		
	}
	/**
	 * Holds at most one listener, and a later set replaces the earlier one.
	 */
	private MessageNotificationListener messageNotificationListener;
	
	public void setMessageNotificationListener(MessageNotificationListener messageNotificationListener) {
		this.messageNotificationListener = messageNotificationListener;
	}
	
	public void removeMessageNotificationListener(){
		if(messageNotificationListener !=null ){
			messageNotificationListener=null;
		}
	}
	private void notification(String jid,BaseChatMessage baseChatMessage){
		if(messageNotificationListener!=null){
			messageNotificationListener.notification(jid, baseChatMessage);
		}
	}
	/**
     * 删除本地所有消息
     * */
	public boolean deleteAllMessage(){
		
		BaseProcessing baseProcessing = new BaseProcessing();
		boolean result = baseProcessing.deleteAllMessage();
		if(result){
			// A single "delete" notification goes out only when the bulk delete succeeded.
			MessageBean message=new CommandMessage(2, "delete");
			sendNotifiMessage(message);
		}
		return result;
	}
}
