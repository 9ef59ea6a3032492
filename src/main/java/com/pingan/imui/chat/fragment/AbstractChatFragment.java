/*
 * Base fragment for a chat screen that ties one BaseChatSession to a message list and a
 * ChatBottomView. onCreate reads the arguments, builds the full jid and creates a session
 * listener. onCreateContentView builds the views, loads the draft and the messages, and sends any
 * forwarded message. Every load goes through loadMessages, which cancels the running
 * LoaderMessageTask before starting a new one; the shared scrollType field tells onPostExecute how
 * to position the list, and pageLoader grows by one page on pull-down. Sending shows the message
 * first, sends it on a plain thread and then reloads; group chats also refresh membership and
 * settings through LoadGroupStatusTask.
 */
package com.pingan.imui.chat.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.eztpro.R;
import com.pingan.eztpro.view.xlistview.XListView;
import com.pingan.imui.chat.PageLoader;
import com.pingan.imui.chat.adapter.ChatMsgAdapter;
import com.pingan.imui.chat.views.ChatBottomView;
import com.pingan.imui.chat.views.ExpressFace;
import com.pingan.imui.chat.views.Expression;
import com.pingan.imui.chat.views.messageitems.ChatFunctionMenuItem;
import com.pingan.imui.chat.views.messageitems.ChatFunctionMenuItemFactory;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.plugins.maplocation.PALocationUtils;
import com.pingan.imui.plugins.photoalbum.PhotoAlbumActivity;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.utils.VideoUtil;
import com.pingan.imui.views.ResizeLayout;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.listener.IChatSessionListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面基类：分页加载聊天记录、底部输入（文字、表情、功能菜单）、发送、草稿，
 * 并通过会话监听在收发消息后刷新列表。子类为单聊、群聊、公众号和聊天记录搜索。
 *
 * 参数：arg_user_name 对方用户名（或jid），arg_user_type friends|room|public|self，
 * arg_searchchat_flag 要定位到的消息id（-1不定位），arg_forward_message 进入后要转发的消息。
 */
public abstract class AbstractChatFragment extends BaseFragment implements ChatBottomView.Callback,
		XListView.IXListViewListener, AbsListView.OnScrollListener {

	/**
	 * 聊天界面通知宿主Activity的回调，宿主Activity实现此接口时自动注册
	 */
	public static interface Callback {
		/**
		 * Receives true when the logged-in user is no longer a member of the group.
		 */
		void onLoadGroupStatus(boolean hasKicked);

		void onLoadGroupName(String groupName);

		void onCheckMessageState(boolean checkMessage);

		void onNewMsgNotifyStatus(boolean notifyStatus);

		/**
		 * 其它会话的未读消息数
		 */
		void onUnreadMessageCount(int count);
	}

	/** 两条消息相隔超过3分钟时显示时间 */
	private static final long TIME_INTERVAL = 3 * 60 * 1000;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_PHOTO_ALBUM = 101;
	private static final int REQUEST_CODE_TAKE_PHOTO = 102;
	private static final int REQUEST_CODE_VIDEO = 103;

	/** 功能菜单：图片 */
	private static final int MENU_ID_PHOTO = 1;
	/** 功能菜单：拍照 */
	private static final int MENU_ID_PHOTOGRAPH = 2;
	/** 功能菜单：位置 */
	private static final int MENU_ID_POSITION = 3;
	/** 功能菜单：视频 */
	private static final int MENU_ID_VIDEO = 6;

	/**
	 * Set in onAttach by casting the context, so attaching to a context that is not an Activity
	 * throws ClassCastException.
	 */
	protected Activity activity;
	/**
	 * Null unless the host implements Callback; every use below checks for null.
	 */
	protected Callback callback;

	protected String mUsername;
	protected String mType;
	/** 会话jid，例如 10001@服务器名 */
	protected String mChatJid;

	/**
	 * Created in onCreate from mChatJid; the listener is added in initViewsData and removed in
	 * onDestroy.
	 */
	public BaseChatSession baseChatSession;
	protected IChatSessionListener myChatSessionListener;

	protected ResizeLayout resizeLayout;
	protected XListView chatMsgListView;
	protected ChatMsgAdapter chatMsgAdapter;
	protected ChatBottomView bottomContainer;

	/** 第一条未读消息的id，-1表示不显示未读提示 */
	protected int firstUnreadMsgID = 0;
	/**
	 * At most one load is kept: loadMessages cancels this task before replacing it, and onDestroy
	 * cancels it.
	 */
	protected LoaderMessageTask loaderMessageTask;
	/** 群成员，@群成员时使用 */
	protected List<GroupMemberContact> memberList = new ArrayList<GroupMemberContact>();
	/**
	 * 加载完成后列表的滚动方式：1 滚到最后，2 保持原来的位置（加载了更早的消息），3 滚到最前一次后变为4，4 不滚动
	 */
	protected int scrollType = 1;

	/**
	 * Sets how many of the newest messages a normal load reads; onRefresh adds a page, and a
	 * located load widens it to cover the located messages.
	 */
	private PageLoader pageLoader = new PageLoader();
	/** 要定位到的消息id，只在第一次加载时使用 */
	private int searchMsgId = -1;
	private BaseChatMessage forwardMessage;
	/**
	 * True until the first load finishes; only that load may set the unread marker or jump to the
	 * first unread message.
	 */
	private boolean firstLoad = true;
	/** 存有草稿（进入时读到或离开时存过），清空输入后也要保存空草稿 */
	private boolean hasDraft = false;
	/** 拍照保存的文件 */
	private String cameraPath;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
		if (context instanceof Callback) {
			callback = (Callback) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mUsername = args.getString("arg_user_name");
			mType = args.getString("arg_user_type");
			searchMsgId = args.getInt("arg_searchchat_flag", -1);
			// Skipped when state is restored, so a recreated fragment does not forward the same
			// message again.
			if (savedInstanceState == null) {
				forwardMessage = (BaseChatMessage) args.getSerializable("arg_forward_message");
			}
		}
		// Must run before createChatSession, which takes the full jid; e.g. user name 10001 of
		// type room becomes 10001@ followed by the conference host.
		mChatJid = buildChatJid(mUsername, mType);
		baseChatSession = PMChatBaseManager.getInstace().createChatSession(mChatJid);
		myChatSessionListener = new IChatSessionListener() {
			@Override
			public void onUpdate() {
				// 会话在收发线程中回调，切到主线程刷新
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// getView is null once the view is gone, so late callbacks do nothing.
						if (getView() != null) {
							scrollType = 1;
							loadMessages();
						}
					}
				});
			}

			@Override
			public void onChatMessageNotice(ChatMessageNotice msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getView() != null) {
							scrollType = 1;
							loadMessages();
							// In a group, a notice also reloads membership, the group name and the
							// settings.
							if (isGroupChat()) {
								new LoadGroupStatusTask().execute();
							}
						}
					}
				});
			}
		};
	}

	/**
	 * 用户名不带@时按会话类型补上服务器名：群为会议服务器，公众号为公众号空间，其它为IM服务器
	 */
	private String buildChatJid(String username, String type) {
		// Null stays null, and a value that already holds @ is treated as a full jid and returned
		// unchanged.
		if (username == null || username.contains("@")) {
			return username;
		}
		PMDataManager dataManager = PMDataManager.getInstance();
		String host;
		if ("room".equals(type)) {
			host = dataManager.getConferenceHost();
		} else if ("public".equals(type)) {
			host = dataManager.getPublicSpaceName();
		} else {
			host = dataManager.getServerName();
		}
		return username + "@" + host;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateContentView(inflater, container, savedInstanceState);
	}

	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_content, container, false);
		initViews(view);
		initViewsData();
		// The draft and the messages load asynchronously, so the forwarded message is appended to
		// whatever the adapter holds at that moment; the reload after sending brings the list in
		// line.
		loadDraft();
		loadMessages();
		if (forwardMessage != null) {
			sendForwardMessage(forwardMessage);
			forwardMessage = null;
		}
		return view;
	}

	protected void initViews(View view) {
		resizeLayout = (ResizeLayout) view.findViewById(R.id.chat_resize_layout);
		chatMsgListView = (XListView) view.findViewById(R.id.chat_msg_listview);
		bottomContainer = (ChatBottomView) view.findViewById(R.id.chat_bottom_container);
		bottomContainer.setCallback(this);
		bottomContainer.build();
		chatMsgListView.setPullRefreshEnable(true);
		chatMsgListView.setXListViewListener(this);
		// 键盘弹出后显示最新的消息
		resizeLayout.setOnkbdStateListener(new ResizeLayout.OnKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				if (state == ResizeLayout.KEYBOARD_STATE_SHOW) {
					selectLast();
				}
			}
		});
	}

	protected void initViewsData() {
		chatMsgAdapter = new ChatMsgAdapter(activity, this, baseChatSession);
		// Only pull-down for older messages is used; loading more at the bottom is off, and
		// onLoadMore just stops the footer.
		chatMsgListView.setPullLoadEnable(false);
		chatMsgListView.setAdapter(chatMsgAdapter);
		chatMsgListView.setOnScrollListener(this);
		// Registered only after the adapter exists, because the listener's callbacks reload
		// messages into it.
		baseChatSession.addListener(myChatSessionListener);
	}

	protected boolean isGroupChat() {
		return "room".equals(mType);
	}

	/**
	 * 第一次加载时是否定位到第一条未读消息
	 */
	public boolean isNeedQuickLocate() {
		// Returning false makes the first load scroll to the newest message instead.
		return true;
	}

	public BaseChatSession getBaseChatSession() {
		return baseChatSession;
	}

	public String getChatEditText() {
		return bottomContainer.getInputContentText();
	}

	public void setChatEditText(String text) {
		bottomContainer.setInputContentText(text);
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isGroupChat()) {
			new LoadGroupStatusTask().execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause covers every way of leaving the screen.
		saveDraft();
		if (chatMsgListView != null) {
			UiUtilities.hideInputMethod(activity, chatMsgListView.getWindowToken());
		}
	}

	@Override
	public void onDestroy() {
		if (loaderMessageTask != null) {
			loaderMessageTask.cancel(true);
			loaderMessageTask = null;
		}
		if (baseChatSession != null) {
			baseChatSession.removeListener(myChatSessionListener);
		}
		super.onDestroy();
	}

	/*
	 * ===============================================================
	 * 草稿
	 */

	/**
	 * 输入框有内容，或存有草稿（现在可能已清空）时保存
	 */
	protected void saveDraft() {
		if (bottomContainer == null) {
			return;
		}
		// Whitespace-only input counts as empty.
		final String text = bottomContainer.getInputContentText().trim();
		// Writes when there is text, or when a draft was stored earlier, so clearing the input
		// overwrites the old draft; e.g. draft "hi" loaded and the input cleared leaves hasDraft
		// false and saves an empty draft.
		if (!TextUtils.isEmpty(text) || hasDraft) {
			hasDraft = !TextUtils.isEmpty(text);
			// Drafts are keyed by the bare user name, without the @host part.
			final String username = JidManipulator.Factory.create().getUsername(mUsername);
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Runs off the main thread; text is captured as a final local, so later typing
					// does not change what is saved.
					PMChatBaseManager.getInstace().setDraft(username, text);
					return null;
				}
			}.execute();
		}
	}

	protected void loadDraft() {
		final String username = JidManipulator.Factory.create().getUsername(mUsername);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return PMChatBaseManager.getInstace().getDraft(username);
			}

			@Override
			protected void onPostExecute(String result) {
				// An empty draft leaves the input and hasDraft untouched.
				if (!TextUtils.isEmpty(result)) {
					hasDraft = true;
					setDraftText(result);
				}
			}
		}.execute();
	}

	protected void setDraftText(String tempDraftText) {
		if (bottomContainer != null && !TextUtils.isEmpty(tempDraftText)) {
			bottomContainer.setInputContentText(tempDraftText);
		}
	}

	/*
	 * ===============================================================
	 * 加载聊天记录
	 */

	/**
	 * 重新加载聊天记录；正在进行的加载被取消
	 */
	public synchronized void loadMessages() {
		// The method is synchronized and cancels before replacing, so a single task reference is
		// kept; a cancelled task's result is dropped in onPostExecute.
		if (loaderMessageTask != null) {
			loaderMessageTask.cancel(true);
			loaderMessageTask = null;
		}
		int msgId = searchMsgId;
		// The search id is used by the first call only; later loads read the newest page instead.
		searchMsgId = -1;
		if (msgId >= 0) {
			// A located load sets scrollType to 3, so the list opens at its top, where the located
			// message starts.
			scrollType = 3;
		}
		loaderMessageTask = new LoaderMessageTask(mUsername, msgId);
		loaderMessageTask.execute(new Void[] {});
	}

	/**
	 * 下拉加载更早的一页
	 */
	@Override
	public void onRefresh() {
		// Widens the page by one before reloading; scrollType 2 keeps the reader's place after
		// older rows are added on top.
		pageLoader.addPage(1);
		scrollType = 2;
		loadMessages();
	}

	@Override
	public void onLoadMore() {
		chatMsgListView.stopLoadMore();
	}

	private void selectLast() {
		if (chatMsgListView != null && chatMsgAdapter != null) {
			// Passing the count, one past the last item, scrolls to the end of the list.
			chatMsgListView.setSelection(chatMsgAdapter.getCount());
		}
	}

	/**
	 * 读取一个会话的聊天记录（按时间先后），把收到的未读消息置为已读。
	 * msgId小于0时读最新的一页（页大小随下拉增加），否则读从该消息到最新的全部消息。
	 */
	protected class LoaderMessageTask extends AsyncTask<Void, Void, List<BaseChatMessage>> {

		private String username;
		private int msgId;
		/** 第一条未读消息在列表中的位置 */
		private int firstUnreadPosition = -1;
		private int firstUnreadId = -1;
		private int otherUnreadCount = 0;

		public LoaderMessageTask(String username, int msgId) {
			// Strips any @host, so the manager calls get the bare user name.
			this.username = JidManipulator.Factory.create().getUsername(username);
			this.msgId = msgId;
		}

		@Override
		protected List<BaseChatMessage> doInBackground(Void... params) {
			PMChatBaseManager manager = PMChatBaseManager.getInstace();
			List<BaseChatMessage> result;
			if (msgId >= 0) {
				result = manager.getMessageListById(username, msgId, true);
			} else {
				result = manager.getMessageList(username, pageLoader.getPageSize(), 0, false);
			}
			// Copied into a new list so that null becomes empty and the manager's list is never
			// changed by the loop below.
			List<BaseChatMessage> list = result == null ? new ArrayList<BaseChatMessage>()
					: new ArrayList<BaseChatMessage>(result);

			long lastTime = 0;
			List<String> unreadIds = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				BaseChatMessage msg = list.get(i);
				// A message gets a time header when more than three minutes passed since the
				// previous one, and the first always does because lastTime starts at 0; e.g.
				// messages at 0:00, 0:02 and 0:06 get true, false, true.
				msg.setTimeFlag(msg.getMsgCreateCST() - lastTime > TIME_INTERVAL);
				lastTime = msg.getMsgCreateCST();
				// A message counts as unread only if it was received, has a content type other
				// than -1 and a state other than 2; the first such message sets the position and
				// id used for the unread marker.
				if (msg.isReceiveMessage() && msg.getMsgContentType() != -1 && msg.getMsgState() != 2) {
					if (firstUnreadPosition < 0) {
						firstUnreadPosition = i;
						firstUnreadId = msg.get_Id();
					}
					unreadIds.add(msg.getMsgPacketId());
				}
			}
			if (unreadIds.size() > 0) {
				// All unread messages are marked read in one batch, and only when at least one was
				// found.
				manager.updateMessageStateRead(username, unreadIds);
			}

			List<ChatConversation> conversations = PMConversationManager.getInstance().getAllConversation();
			if (conversations != null) {
				JidManipulator jm = JidManipulator.Factory.create();
				for (ChatConversation conversation : conversations) {
					// Conversations are compared by bare user name, so this chat's own unread
					// count is left out of the total passed to onUnreadMessageCount.
					if (!username.equals(jm.getUsername(conversation.getmUsername()))) {
						otherUnreadCount += conversation.getmUnreadCount();
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BaseChatMessage> result) {
			// A cancelled task or a destroyed view drops the result.
			if (isCancelled() || getView() == null) {
				return;
			}
			// Counted before setData so scrollType 2 can work out how many rows were added on top.
			int oldCount = chatMsgAdapter.getCount();
			// The unread marker is set only on the first load, and only while firstUnreadMsgID is
			// not negative; the field starts at 0.
			if (firstLoad && firstUnreadMsgID >= 0 && firstUnreadId >= 0) {
				firstUnreadMsgID = firstUnreadId;
				chatMsgAdapter.setFirstUnreadMsgID(firstUnreadId);
			}
			chatMsgAdapter.setData(result);
			chatMsgListView.stopRefresh();
			if (msgId >= 0) {
				// 定位加载的消息可能多于一页，以后的刷新保持这些消息
				pageLoader.setPageSize(Math.max(result.size(), PageLoader.MSG_PAGE_SIEZ));
			} else {
				// 不足一页时没有更早的消息了
				chatMsgListView.setPullRefreshEnable(result.size() >= pageLoader.getPageSize());
			}

			if (scrollType == 2) {
				// e.g. 20 rows before and 40 after selects row 20, the first row already shown
				// before, 10 pixels below the top.
				chatMsgListView.setSelectionFromTop(chatMsgAdapter.getCount() - oldCount, 10);
				scrollType = 1;
			} else if (scrollType == 3) {
				// Mode 3 is used once; 4 matches no branch, so a reload left in that mode keeps
				// the list where it is.
				scrollType = 4;
				chatMsgListView.setSelection(0);
			} else if (scrollType == 1) {
				if (firstLoad && isNeedQuickLocate() && firstUnreadPosition >= 0) {
					chatMsgListView.setSelection(firstUnreadPosition);
				} else {
					selectLast();
				}
			}
			firstLoad = false;
			if (callback != null) {
				callback.onUnreadMessageCount(otherUnreadCount);
			}
		}
	}

	/**
	 * 群聊：读取本人是否还在群中、群名称、新消息通知开关、是否显示成员昵称和群成员
	 */
	private class LoadGroupStatusTask extends AsyncTask<Void, Void, Void> {

		private boolean isMember;
		private String groupName;
		private boolean notifyMessage;
		private ChatSetting chatSetting;
		private List<GroupMemberContact> members;

		@Override
		protected Void doInBackground(Void... params) {
			String groupId = JidManipulator.Factory.create().getUsername(mUsername);
			PMGroupManager groupManager = PMGroupManager.getInstance();
			// Checks the logged-in user against the group's members; false means the user has been
			// removed.
			isMember = groupManager.isExistMember(groupId, PMDataManager.getInstance().getUsername());
			groupName = groupManager.getGroupName(groupId);
			notifyMessage = groupManager.isNotifyMessage(groupId);
			chatSetting = PMChatManager.getInstance().getChatSetting(groupId);
			members = groupManager.getPrivateMembers(groupId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (getView() == null) {
				return;
			}
			bottomContainer.dealGroupMemberKick(!isMember);
			// Member nicknames are shown when this group has no stored setting.
			chatMsgAdapter.setShowGroupMemberNickName(chatSetting == null || chatSetting.getShowNickname());
			// A null result keeps the previous member list.
			if (members != null) {
				memberList = members;
			}
			if (callback != null) {
				callback.onLoadGroupStatus(!isMember);
				callback.onLoadGroupName(groupName);
			}
			setNewMsgNotifyStatus(notifyMessage);
		}
	}

	protected void setNewMsgNotifyStatus(boolean newMsgNotify) {
		if (callback != null) {
			callback.onNewMsgNotifyStatus(newMsgNotify);
		}
	}

	/*
	 * ===============================================================
	 * 发送消息
	 */

	/**
	 * 发送消息。type：0 文字，1 图片（text为图片路径或地址），8 公众号菜单事件（text为事件key）
	 */
	@Override
	public void onSendMessage(CharSequence msgContext, int type) {
		onSendMessage(type, msgContext == null ? "" : msgContext.toString(), null);
	}

	/**
	 * privateLetterJid是群聊中被@成员的jid（逗号分隔），为空时是普通消息
	 */
	protected void onSendMessage(int type, String text, String privateLetterJid) {
		BaseChatMessage msg = createMessage(type, text);
		if (msg == null) {
			return;
		}
		if (type == 0) {
			// Only text sends clear the input box.
			bottomContainer.clearSendText();
		}
		sendMessage(msg);
	}

	/**
	 * 生成一条待发送的消息，内容为空或类型不支持时返回null
	 */
	private BaseChatMessage createMessage(int type, String text) {
		// Null, empty and whitespace-only content is rejected before any message object is built.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
			return null;
		}
		BaseChatMessage msg;
		switch (type) {
		case 0:
		case 4:
		case 8:
			msg = new ChatMessageText();
			// Types 0, 4 and 8 share the text message class and differ only by content type; the
			// location menu sends type 4.
			msg.setmContentType(type);
			msg.setMsgContent(text);
			break;
		case 1:
		case 3:
			ChatMessageNetData file = type == 1 ? new ChatMessageImage() : new ChatMessageNetData(3);
			// 本地文件先上传，否则直接发送图片、视频地址
			if (new File(text).isFile()) {
				file.setmLocalPath(text);
			} else {
				file.setmUrlPath(text);
			}
			msg = file;
			break;
		default:
			return null;
		}
		msg.setMsgPacketId(CommonUtils.getPacketId());
		msg.setMsgTo(mChatJid);
		msg.setMsgFrom(PMDataManager.getInstance().getJid());
		msg.setMsgProto(1);
		msg.setMsgState(0);
		msg.setMsgCreateCST(System.currentTimeMillis());
		return msg;
	}

	/**
	 * 先显示在列表末尾（发送中），再在后台入库并发送，完成后重新加载以显示发送结果
	 */
	private void sendMessage(final BaseChatMessage msg) {
		// A copy of the adapter's data, so the appended row does not change the list shown until
		// setData.
		List<BaseChatMessage> list = new ArrayList<BaseChatMessage>(chatMsgAdapter.getData());
		long lastTime = list.isEmpty() ? 0 : list.get(list.size() - 1).getMsgCreateCST();
		// Same three-minute rule as the loader, measured against the last row shown.
		msg.setTimeFlag(msg.getMsgCreateCST() - lastTime > TIME_INTERVAL);
		list.add(msg);
		chatMsgAdapter.setData(list);
		selectLast();
		// 发送可能要等服务器回执，不占用AsyncTask的串行线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Waits on this thread until the manager returns; the reload afterwards replaces
				// the temporary row with the stored message.
				PMChatBaseManager.getInstace().sendChatMessage(msg);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getView() != null) {
							scrollType = 1;
							loadMessages();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 转发：文字消息发送原文，图片消息发送本地文件或图片地址
	 */
	private void sendForwardMessage(BaseChatMessage message) {
		if (message instanceof ChatMessageText) {
			// Keeps the original content type, so a location or menu text forwards as the same
			// type.
			onSendMessage(message.getMsgContentType(), message.getMsgContent(), null);
		} else if (message instanceof ChatMessageImage) {
			ChatMessageNetData image = (ChatMessageNetData) message;
			String path = image.getmLocalPath();
			// Uses the local file while it still exists, else the remote url; createMessage checks
			// isFile again to choose between upload and url.
			if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
				path = image.getmUrlPath();
			}
			onSendMessage(1, path, null);
		}
	}

	/*
	 * ===============================================================
	 * 底部输入的回调
	 */

	@Override
	public void onMoreClick() {
		selectLast();
	}

	@Override
	public void onExpressionClick() {
		selectLast();
	}

	@Override
	public void onReminder() {
	}

	/**
	 * 在记下的光标位置插入表情转义字符；删除键删除光标前的一个表情或一个字
	 */
	@Override
	public void onExpressionItemClick(ExpressFace face) {
		EditText editText = bottomContainer.getInputEditText();
		Editable text = editText.getText();
		int index = bottomContainer.getEmojiInsertIndex();
		// An index outside the text falls back to the end.
		if (index < 0 || index > text.length()) {
			index = text.length();
		}
		if (face.getFlag() == Expression.FLAG_DELETE) {
			if (index > 0) {
				int start = index - 1;
				// e.g. text "ab[smile]" with index 9: the last char is ']' and '[' sits at 2, so
				// if "[smile]" is a known emoji chars 2 to 9 are deleted, leaving "ab"; otherwise
				// only ']' is removed.
				if (text.charAt(index - 1) == ']') {
					int open = text.toString().lastIndexOf('[', index - 1);
					if (open >= 0 && Expression.getEmojiResId(text.subSequence(open, index).toString()) != -1) {
						start = open;
					}
				}
				text.delete(start, index);
				index = start;
			}
		} else {
			text.insert(index, face.getFaceName());
			index += face.getFaceName().length();
		}
		// Stores the new cursor position so the next click continues from it.
		bottomContainer.setEmojiInsertIndex(index);
	}

	/**
	 * 默认的功能菜单：图片、拍照、位置、视频
	 */
	@Override
	public List<ChatFunctionMenuItem> createFuntionMenus() {
		List<ChatFunctionMenuItem> menus = new ArrayList<ChatFunctionMenuItem>();
		menus.add(ChatFunctionMenuItemFactory.createMenuItem(MENU_ID_PHOTO));
		menus.add(ChatFunctionMenuItemFactory.createMenuItem(MENU_ID_PHOTOGRAPH));
		menus.add(ChatFunctionMenuItemFactory.createMenuItem(MENU_ID_POSITION));
		menus.add(ChatFunctionMenuItemFactory.createMenuItem(MENU_ID_VIDEO));
		return menus;
	}

	@Override
	public void onFunctionMenuClick(ChatFunctionMenuItem item) {
		switch (item.getId()) {
		case MENU_ID_PHOTO:
			startActivityForResult(new Intent(activity, PhotoAlbumActivity.class), REQUEST_CODE_PHOTO_ALBUM);
			break;
		case MENU_ID_PHOTOGRAPH:
			File folder = new File(FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// Kept in a field because the camera writes this file and onActivityResult reads it
			// back; the timestamp gives each shot its own name.
			cameraPath = FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH + File.separator + "chat_"
					+ System.currentTimeMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			try {
				startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, R.string.imchat_camera_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		case MENU_ID_POSITION:
			// 位置消息的内容是“纬度,经度”
			PALocationUtils.getLocation(activity, 10000, new PALocationUtils.LocationCallback() {
				@Override
				public void onSucceedCallback(double latitude, double longitude, BDLocation location) {
					onSendMessage(latitude + "," + longitude, 4);
				}

				@Override
				public void onErrorCallback(int errorCode) {
					PALocationUtils.defaultLocationErrorShow(activity, errorCode);
				}
			}, mHandler);
			break;
		case MENU_ID_VIDEO:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
					REQUEST_CODE_VIDEO);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick does nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_PHOTO_ALBUM:
			if (data != null) {
				String[] photos = data.getStringArrayExtra(PhotoAlbumActivity.ResultParam.SELECT_PHOTO_LIST);
				if (photos != null) {
					for (String path : photos) {
						// Each selected photo goes out as its own image message, in the order
						// returned.
						onSendMessage(path, 1);
					}
				}
			}
			break;
		case REQUEST_CODE_TAKE_PHOTO:
			// Sent only if the camera actually wrote the file.
			if (cameraPath != null && new File(cameraPath).isFile()) {
				onSendMessage(cameraPath, 1);
			}
			break;
		case REQUEST_CODE_VIDEO:
			// Missing data is passed on as a null uri.
			VideoUtil.parseVideo(activity, data == null ? null : data.getData(), this);
			break;
		default:
			break;
		}
	}

	/*
	 * ===============================================================
	 * 列表滚动时收起键盘
	 */

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hides the keyboard when the user starts dragging the list.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			UiUtilities.hideInputMethod(activity, view.getWindowToken());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
