/*
 * Shows the home list of chat conversations under a search header, and lets the user open, pin,
 * unpin or delete a conversation. initView builds a ListView whose header holds the search bar and
 * a network warning animation, and ChatRecordAdapter supplies the rows, refreshed at start when a
 * username is set and whenever the registered conversation listener fires. A long press opens one
 * of two popup menus chosen by the row's stick time; each menu action runs an AsyncTask against
 * PMConversationManager and then patches the adapter's list by username. Search text goes to
 * SearchTask, which gathers friends, public accounts, groups and matching chat messages, sorts
 * them by type and marks the first row of each type as a heading.
 */
package com.pingan.imui.chat.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.imui.bitmapUtils.util.PAAsyncTask;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.activity.ChatSessionSearchActivity;
import com.pingan.imui.chat.adapter.ChatRecordAdapter;
import com.pingan.imui.chat.adapter.ChatSessionSearchAdapter;
import com.pingan.imui.chat.beans.ChatSessionSearchBean;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.PASearchView;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.imui.views.dialog.PupDialog;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.listerner.IConversationListener;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页消息界面
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PASearchView.SearchStateCallback,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Header row of mListView; it holds the search bar and the network warning strip, so it
	 * occupies list position 0.
	 */
	private View mHeadView;

	/** 内容列表view */
	private ListView mListView;
	/** 搜索列表view **/
	private ListView mSearchListView;

	/** 搜索遮罩层 **/
	private LinearLayout mSearchMaskingLayout;
	/** 列表空数据 **/
	private TextView mEmpty;

	/** 消息搜索栏 **/
	private PASearchView mSearchView;

	/**
	 * Captured in onCreate from getActivity() and used where the search code starts activities or
	 * builds the search adapter.
	 */
	private Context mActivity;

	/**
	 * Keeps the popup currently shown so its item callback can dismiss the same instance before
	 * acting.
	 */
	private PupDialog menuWindow;

	private View root;
	// 首页登录异常提示
	private LinearLayout network_warning;
	/**
	 * Frame animation taken from the stripbar's background drawable; it is started once in
	 * initView.
	 */
	private AnimationDrawable networkAnim;
	private ImageView mStripbar;
	/**
	 * Created lazily by SearchTask.onPostExecute on the first search, so it stays null until then
	 * and the clearing code checks for null.
	 */
	private ChatSessionSearchAdapter mSearchAdapter;
	private RelativeLayout mSearchLayout;

	// 首页Adapter
	public ChatRecordAdapter crAdapter;

	/**
	 * Loading dialog shown by whichever pin, unpin or delete task is running, and dismissed in
	 * that task's onPostExecute.
	 */
	private Dialog loadingDialog;
	/**
	 * Holds the adapter's row list while a pin, unpin or delete result is applied, before it is
	 * handed back through setData.
	 */
	private List<ChatConversation> conversationList;

	private TextView mSearchResultView;
	/** 更新ui监听器 **/
	private MyConversationListener myConversationListener = new MyConversationListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment system attaches the returned view
		// itself.
		root = inflater.inflate(R.layout.message_content_list, container, false);
		initView(root);
		// 注册监听器
		PMConversationManager.getInstance().addListener(myConversationListener);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		// AppState.UserState selects between two analytics page names, one used when it equals "2"
		// and the other for any other value; onPause ends the same page name.
		if (AppState.UserState.equals("2")) {
			UmengUtil.umengPageStart(getActivity(), "对话列表-外客");
		} else {
			UmengUtil.umengPageStart(getActivity(), "对话列表-内客");
		}

	}

	@Override
	public void onPause() {
		// Uses the same test as onResume so that each page start reported to UmengUtil is paired
		// with the matching page end.
		if (AppState.UserState.equals("2")) {
			UmengUtil.umengPageEnd(getActivity(), "对话列表-外客");
		} else {
			UmengUtil.umengPageEnd(getActivity(), "对话列表-内客");
		}
		super.onPause();
	}

	@SuppressLint("NewApi")
	private void initView(View view) {

		// Inflated with no parent because it is added to the list as a header rather than to a
		// layout.
		mHeadView = getActivity().getLayoutInflater().inflate(R.layout.message_content_list_headview, null);
		// 取对话列表中的ListView
		mListView = (ListView) view.findViewById(R.id.lv_friend_list);
		mEmpty = (TextView) view.findViewById(R.id.message_empty);
		// The empty view is shown by the ListView when the adapter has no rows.
		mListView.setEmptyView(mEmpty);
		mSearchView = (PASearchView) mHeadView.findViewById(R.id.message_search_view);
		// The fragment receives onChange and onSearch from the search bar through this callback.
		mSearchView.setSearchStateCallback(this);
		mSearchLayout = (RelativeLayout) view.findViewById(R.id.message_search_layout);
		mSearchMaskingLayout = (LinearLayout) view.findViewById(R.id.message_search_masking);
		mSearchListView = (ListView) view.findViewById(R.id.message_search_list);
		mSearchResultView = (TextView) view.findViewById(R.id.message_search_result);
		// Search results use their own click listener because their rows are ChatSessionSearchBean
		// items rather than conversations.
		mSearchListView.setOnItemClickListener(searchOnItemClickListener);
		// 取异常框
		network_warning = (LinearLayout) mHeadView.findViewById(R.id.network_warning);
		// 取异常框中正在加载图片
		mStripbar = (ImageView) mHeadView.findViewById(R.id.stripbar);
		// 将图片设置为动画
		networkAnim = (AnimationDrawable) mStripbar.getBackground();
		// 跑起来
		networkAnim.start();

		// The header is added before setAdapter, which Android versions before API 19 require for
		// header views.
		mListView.addHeaderView(mHeadView);
		crAdapter = new ChatRecordAdapter(getActivity(), this);
		mListView.setAdapter(crAdapter);

		// 已登录时刷新会话列表
		String unm = IMClientConfig.getInstance().getUsername();

		// The conversation list is only loaded when the client config already has a username;
		// otherwise it stays empty until the listener reports an update.
		if (!TextUtils.isEmpty(unm)) {
			crAdapter.refreshSelectLast();
		}

		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// Registers this fragment's onGlobalLayout for layout passes of the header view.
		mHeadView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view, so taps on it are ignored.
		if (position <= 0) {
			return;
		}
		// 列表有头部，位置需减一
		ChatConversation uiSession = crAdapter.getItem(position - 1);
		moveToChat(uiSession);
	}

	private void moveToChat(ChatConversation uiSession) {
		// getItem may return null for a row, in which case nothing is opened.
		if (uiSession != null) {
			String type = uiSession.getmConversationType();
			ChatActivity.actionStart(getActivity(), uiSession.getmUsername(), type,uiSession.getmNickname());
		}
	}

	private void removeConversation(List<ChatConversation> list, String username) {
		// Removes the row that findConversation returns, which is the first one with a matching
		// username.
		list.remove(findConversation(list, username));
	}

	private ChatConversation findConversation(List<ChatConversation> list, String username) {
		for (ChatConversation conversation : list) {
			// TextUtils.equals treats two null usernames as equal, so a null username matches a
			// conversation whose username is null.
			if (TextUtils.equals(conversation.getmUsername(), username)) {
				return conversation;
			}
		}
		return null;
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
		// As in onItemClick, index 0 is the header; the method still returns true so the header's
		// long press is consumed too.
		if (index > 0) {

			ChatConversation uiSession = crAdapter.getItem(index - 1);
			if (uiSession == null) {
				return true;
			}

			// A stick time of 0 means the conversation is not pinned, so the pin menu is offered;
			// any other value offers the unpin menu.
			if (uiSession.getStickTime() == 0) {
				showTopDialog(uiSession.getmUsername(),index);
			} else {
				showCancelDialog(uiSession.getmUsername(),index);
			}

		}
		return true;
	}

	/**
	 * 显示置顶框
	 */
	public void showTopDialog(final String username, final int index) {
		//注册Pup事件
		menuWindow = new PupDialog(getActivity(), "28", new PupDialog.PupEvent() {
			@Override
			public void itemOnClick(PupDialog pupid, View item, int position) {
				//关闭Pup
				menuWindow.dismiss();
				//对点击Item单独处理
				switch (position) {
				case 0:
					// 置顶
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected void onPreExecute() {
							loadingDialog = DialogFactory.getLoadingDialog(getActivity(), "正在置顶");
							loadingDialog.show();
						}

						@Override
						protected Boolean doInBackground(Void... params) {
							// Runs off the main thread; the Boolean result decides which toast
							// onPostExecute shows.
							return PMConversationManager.getInstance().setConversationStick(username, true);
						}

						@Override
						protected void onPostExecute(Boolean result) {
							DialogFactory.dismissLoadingDialog(loadingDialog);
							if (result) {
								Toast.makeText(getActivity(), "置顶成功", Toast.LENGTH_SHORT).show();
								// The adapter's own list is edited in place and then passed back
								// so the adapter redraws it.
								conversationList = crAdapter.getData();
								// A non-zero stick time marks the conversation as pinned;
								// onItemLongClick chooses between the pin and unpin menus by
								// checking for 0. The row is found by username, as the list may
								// have been refreshed since the long-press.
								ChatConversation pinned = findConversation(conversationList, username);
								if (pinned != null) {
									pinned.setStickTime(System.currentTimeMillis());
								}
								crAdapter.setData(conversationList);
							} else {
								Toast.makeText(getActivity(), "置顶失败", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
					break;
				case 1:
					// 删除
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected void onPreExecute() {
							loadingDialog = DialogFactory.getLoadingDialog(getActivity(), "正在删除");
							loadingDialog.show();
						}

						@Override
						protected Boolean doInBackground(Void... params) {
							//删除对话列表中的一项
							return PMConversationManager.getInstance().deleteConversation(username);
						}

						@Override
						protected void onPostExecute(Boolean result) {
							DialogFactory.dismissLoadingDialog(loadingDialog);
							if (result) {
								Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
								conversationList = crAdapter.getData();
								// The row is found by username rather than by the long-pressed
								// index, since the list may have changed while the task ran.
								removeConversation(conversationList, username);
								crAdapter.setData(conversationList);
								// 刷新未读数量.
								PMConversationManager.getInstance().updateUnreadCountShow();
							} else {
								Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
					break;
				default:
					break;
				}
			}
		});
		menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 取消置顶框
	 */
	public void showCancelDialog(final String username, final int index) {
		//注册Pup事件
		menuWindow = new PupDialog(getActivity(), "29", new PupDialog.PupEvent() {
			@Override
			public void itemOnClick(PupDialog pupid, View item, int position) {
				//关闭Pup
				menuWindow.dismiss();
				//对点击Item单独处理
				switch (position) {
				case 0:
					// 取消置顶
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected void onPreExecute() {
							loadingDialog = DialogFactory.getLoadingDialog(getActivity(), "正在取消置顶");
							loadingDialog.show();
						}

						@Override
						protected Boolean doInBackground(Void... params) {
							// Passing false clears the pin in the conversation manager.
							return PMConversationManager.getInstance().setConversationStick(username, false);
						}

						@Override
						protected void onPostExecute(Boolean result) {
							DialogFactory.dismissLoadingDialog(loadingDialog);
							if (result) {
								Toast.makeText(getActivity(), "取消置顶成功", Toast.LENGTH_SHORT).show();
								conversationList = crAdapter.getData();
								ChatConversation unpinned = findConversation(conversationList, username);
								if (unpinned != null) {
									// Resetting to 0 makes the next long press on this row offer
									// the pin menu again.
									unpinned.setStickTime(0);
								}
								crAdapter.setData(conversationList);
							} else {
								Toast.makeText(getActivity(), "取消置顶失败", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
					break;

				case 1:
					new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected void onPreExecute() {
							loadingDialog = DialogFactory.getLoadingDialog(getActivity(), "正在删除");
							loadingDialog.show();
						}

						@Override
						protected Boolean doInBackground(Void... params) {
							//在对话列表删除一项
							return PMConversationManager.getInstance().deleteConversation(username);
						}

						@Override
						protected void onPostExecute(Boolean result) {
							DialogFactory.dismissLoadingDialog(loadingDialog);
							if (result) {
								Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
								conversationList = crAdapter.getData();
								// Same removal by username as the delete in showTopDialog,
								// followed by an unread count refresh.
								removeConversation(conversationList, username);
								crAdapter.setData(conversationList);
								// 刷新未读数量.
								PMConversationManager.getInstance().updateUnreadCountShow();
							} else {
								Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
					}.execute();
					break;
				default:
					break;
				}
			}
		});
		menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void actionStartToChat(ChatSessionSearchBean bean) {

		// Only chat record results (type 5) are built with a message list; beans of other types
		// skip this method's work.
		if (bean.getMsgList() != null) {

			// More than one matching message opens a list of the hits instead of a single chat.
			if (bean.getMsgList().size() > 1) {
				ChatSessionSearchActivity.actionStart(mActivity, bean);
			} else {

				// SearchTask only creates type 5 beans when the message list is non-empty, so here
				// the list holds exactly one message.
				BaseChatMessage msg = bean.getMsgList().get(0);
				// Stays -1 when get_Id throws, and that value is passed on to ChatActivity.
				int msgId = -1;
				try {
					msgId = msg.get_Id();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Type 5 is the chat record type assigned in SearchTask; the single hit's id is
				// passed so the chat can open at that message.
				if (5 == bean.getSearchType()) {
					ChatActivity.actionStart(mActivity, bean.getUserName(), bean.getContactType(), bean.getNickName(),
							msgId);
				}

			}

		}
	}

	@Override
	public void onChange(int state) {

		switch (state) {
		// State 1 opens search; every other state closes it.
		case 1:

			// 打开列表
			changeSearchView(true);
			// The conversation list is disabled while search is open so taps on it are ignored
			// under the overlay.
			mListView.setEnabled(false);

			mSearchView.getSearchEditText().requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mSearchView.getSearchEditText(), 0);
			break;

		default:
			// Hides the keyboard using the search field's window token before the search layout is
			// hidden.
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchView.getSearchEditText().getWindowToken(), 0);

			changeSearchView(false);
			mListView.setEnabled(true);
			break;
		}
	}

	private void changeSearchView(boolean isSearch) {

		// setVisibilitySafe is used to show or hide the whole search layout, which holds the
		// masking layer and result views.
		UiUtilities.setVisibilitySafe(mSearchLayout, isSearch ? View.VISIBLE : View.GONE);
		// 背景颜色
		mSearchMaskingLayout.setBackgroundColor(getResources().getColor(R.color.translucent));

		// Closing search clears old results so the next open does not show them.
		if (!isSearch) {
			// 关闭搜索，清空搜索结果
			if (mSearchAdapter != null) {
				mSearchAdapter.setData(null);
			}
		}

	}

	@Override
	public void onSearch(String text) {
		if (!TextUtils.isEmpty(text)) {

			// 关闭之前搜索的线程
			if (mSearchDataTask != null) {
				mSearchDataTask.cancel(true);
				mSearchDataTask = null;
			}

			if (mSearchDataTask == null) {
				mSearchDataTask = new SearchTask();
				mSearchDataTask.executeParallel(text);
			}

		} else {

			// With the text cleared, results are removed and both the list and the no result view
			// are hidden; nothing is done before the first search has built the adapter.
			if (mSearchAdapter != null) {
				mSearchAdapter.setData(null);
				UiUtilities.setVisibilitySafe(mSearchListView, View.GONE);
				UiUtilities.setVisibilitySafe(mSearchResultView, View.GONE);
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		if (mHeadView != null && mHeadView.getLayoutParams() != null) {

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistered here to match the registration in onCreateView, so later updates no longer
		// reach this fragment's adapter.
		PMConversationManager.getInstance().removeListener(myConversationListener);

		// A running search is cancelled because its onPostExecute touches this fragment's views.
		if (mSearchDataTask != null) {
			mSearchDataTask.cancel(true);
			mSearchDataTask = null;
		}
	}

	@Override
	public boolean onBackPressed() {

		// While search is open, back closes it and the event is consumed; otherwise the base class
		// handles it.
		if (mSearchView.getCurrentSearchState() == 1) {

			mSearchView.changeSearchState(0);
			return true;
		}

		return super.onBackPressed();
	}

	/**
	 * Runs on a background thread to build the search results, then shows them on the main thread
	 * in onPostExecute.
	 */
	class SearchTask extends PAAsyncTask<String, Void, List<ChatSessionSearchBean>> {

		@Override
		protected List<ChatSessionSearchBean> doInBackground(String... params) {

			String keyword = params[0];
			List<ChatSessionSearchBean> data = new ArrayList<ChatSessionSearchBean>();

			// 查询联系人
			List<FriendsContact> friendsContacts = PMContactManager.getInstance().getFriendsListByKey(keyword, true);

			if (friendsContacts != null) {

				for (FriendsContact fContact : friendsContacts) {
					ChatSessionSearchBean chatSession = new ChatSessionSearchBean();
					chatSession.setImagePath(fContact.getImagePath());
					chatSession.setNickName(fContact.getNickname());
					// Type 1 marks friends; the sort orders results by type, so friends come
					// first.
					chatSession.setSearchType(1);
					chatSession.setUserName(fContact.getUserName());

					chatSession.setContactType("friends");
					chatSession.setRemarkName(fContact.getRemarkName());
					data.add(chatSession);
				}
			}

			// 查询公共账户
			List<PublicAccountContact> publicAccounts = PMPublicAccountManager.getInstance().getPublicAccountListByKey(
					keyword);

			if (publicAccounts != null) {

				for (PublicAccountContact account : publicAccounts) {
					ChatSessionSearchBean chatSession = new ChatSessionSearchBean();
					chatSession.setImagePath(account.getImagePath());
					chatSession.setNickName(account.getNickname());
					// Type 4 marks public accounts; they sort after groups (type 3) and before
					// chat records (type 5).
					chatSession.setSearchType(4);
					chatSession.setContactType("public");
					chatSession.setUserName(account.getUsername());
					chatSession.setRemarkName(null);
					data.add(chatSession);
				}

			}

			// 查询群组
			List<GroupContact> groupContacts = PMGroupManager.getInstance().getGroupsListByKeyword(keyword);

			if (groupContacts != null) {
				for (GroupContact gContact : groupContacts) {
					ChatSessionSearchBean chatSession = new ChatSessionSearchBean();
					chatSession.setImagePath(gContact.getImagePath());
					chatSession.setNickName(gContact.getNickname());
					chatSession.setSearchType(3);
					chatSession.setContactType("room");
					chatSession.setUserName(gContact.getGroupId());
					chatSession.setRemarkName(null);
					data.add(chatSession);
				}
			}

			// 查询聊天记录
			List<ChatConversation> uiSessionList = crAdapter.getData();
			for (ChatConversation uiContact : uiSessionList) {

				List<BaseChatMessage> msgList = PMChatManager.getInstance().searchChatMsg(uiContact.getmUsername(),
						keyword);

				// A conversation yields a result only if at least one message matches, so every
				// type 5 bean carries a non-empty message list.
				if (msgList != null && msgList.size() > 0) {
					ChatSessionSearchBean chatSession = new ChatSessionSearchBean();
					chatSession.setNickName(uiContact.getmNickname());
					chatSession.setImagePath(uiContact.getmUserHeadImg());
					chatSession.setMsgList(msgList);
					chatSession.setSearchType(5);
					// The conversation type is stored both as chat type, used to pick the default
					// avatar, and as contact type, passed on to ChatActivity.
					chatSession.setChatType(uiContact.getmConversationType());
					chatSession.setContactType(uiContact.getmConversationType());
					chatSession.setUserName(uiContact.getmUsername());
					chatSession.setRemarkName(null);
					data.add(chatSession);
				}
			}

			// Collections.sort is stable, so items keep their query order within each type.
			Collections.sort(data, new SearchComparator());

			Set<Integer> catalogSet = new HashSet<Integer>();

			// Runs after sorting, so processCatalog marks the first item of each type in display
			// order.
			for (ChatSessionSearchBean chatSession : data) {
				chatSession.setKeyword(keyword);
				processChatSession(chatSession);
				processCatalog(chatSession, catalogSet);
			}

			PALog.i(TAG, "doInBackground end...");

			return data;
		}

		@Override
		protected void onPostExecute(List<ChatSessionSearchBean> result) {

			PALog.i(TAG, "onPostExecute ...");

			// An empty list shows the no result view instead of the result list.
			if (result == null || result.size() == 0) {
				UiUtilities.setVisibilitySafe(mSearchResultView, View.VISIBLE);
				UiUtilities.setVisibilitySafe(mSearchListView, View.GONE);
			} else {
				UiUtilities.setVisibilitySafe(mSearchResultView, View.GONE);
				UiUtilities.setVisibilitySafe(mSearchListView, View.VISIBLE);
			}

			if (mSearchAdapter == null) {
				mSearchAdapter = new ChatSessionSearchAdapter(mActivity, MessageFragment.this);
				mSearchListView.setAdapter(mSearchAdapter);
			}

			// The adapter is created once and then receives every later result through setData.
			mSearchAdapter.setData(result);
		}

		private void processChatSession(ChatSessionSearchBean uiChatSession) {

			// Sets the heading text and default avatar for each search type; type 5 derives the
			// avatar from the conversation type, and other values leave the bean unchanged.
			switch (uiChatSession.getSearchType()) {

			case 5:

				uiChatSession.setCatalog(getString(R.string.chat_record));

				if (uiChatSession.getChatType() != null) {

					String chatType = uiChatSession.getChatType();
					// A chat type other than friends, public or room gets no default avatar.
					if ("friends".equals(chatType)) {

						uiChatSession.setDefaultHeadImgResId(R.drawable.common_contact_avatar_bg);
					} else if ("public".equals(chatType)) {

						uiChatSession.setDefaultHeadImgResId(R.drawable.common_public_avatar_bg);
					} else if ("room".equals(chatType)) {

						uiChatSession.setDefaultHeadImgResId(R.drawable.common_groupchat_avatar_bg);
					}

				}

				break;

			case 1:

				uiChatSession.setDefaultHeadImgResId(R.drawable.common_contact_avatar_bg);
				uiChatSession.setCatalog(getString(R.string.contact));
				break;

			case 3:

				uiChatSession.setDefaultHeadImgResId(R.drawable.common_groupchat_avatar_bg);
				uiChatSession.setCatalog(getString(R.string.text_head_groupChat));
				break;

			case 4:

				uiChatSession.setDefaultHeadImgResId(R.drawable.common_public_avatar_bg);
				uiChatSession.setCatalog(getString(R.string.text_head_publicChat));
				break;

			default:
				break;
			}
		}

		/**
		 * Marks a bean as showing its catalog heading only when its type has not been seen yet.
		 * Example: sorted types 1, 1, 3, 5, 5 mark the items at indices 0, 2 and 3.
		 */
		private void processCatalog(ChatSessionSearchBean uiChatSession, Set<Integer> catalogSet) {

			int catalog = uiChatSession.getSearchType();

			if (!catalogSet.contains(catalog)) {

				catalogSet.add(catalog);
				uiChatSession.setShowCatalog(true);
			}
		}
	}

	/**
	 * 更新UI Listener.
	 */
	private class MyConversationListener implements IConversationListener {

		/**
		 * 更新UI.
		 */
		@Override
		public void onUpdate() {

			// The refresh is posted through mHandler rather than run inside the listener callback,
			// so the adapter is updated on the handler's thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					// The adapter may still be null if an update arrives before initView has
					// created it.
					if (crAdapter != null) {
						crAdapter.refreshSelectLast();
					}

				}
			});
		}
	}

    class SearchComparator implements Comparator<ChatSessionSearchBean> {

        @Override
        public int compare(ChatSessionSearchBean lhs, ChatSessionSearchBean rhs) {
            // Orders by search type ascending, returning -1, 0 or 1. Example: types 5 and 1 give
            // 1, so the friend sorts first.
            return lhs.getSearchType() > rhs.getSearchType() ? 1 : (lhs.getSearchType() < rhs.getSearchType() ? -1 : 0);
        }
    }

	/** 搜索结果listner **/
	private AdapterView.OnItemClickListener searchOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Non-bean items are ignored, so a click that does not land on a ChatSessionSearchBean
			// does nothing.
			if (parent.getItemAtPosition(position) instanceof ChatSessionSearchBean) {
				ChatSessionSearchBean bean = (ChatSessionSearchBean) parent.getItemAtPosition(position);

				switch (bean.getSearchType()) {
				// Friend, group and public account results open the chat directly with the bean's
				// username and contact type.
				case 1:
				case 3:
				case 4:

					ChatActivity.actionStart(mActivity, bean.getUserName(),bean.getContactType(), bean.getNickName());
					break;

				// Chat record results go through actionStartToChat, which chooses between the hit
				// list and a single message.
				case 5:

					actionStartToChat(bean);
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * The search currently running, or null when none; onSearch replaces it and onDestroyView
	 * cancels it.
	 */
	private SearchTask mSearchDataTask;
}
