/*
 * Turns the chat screen into a message search over one conversation by reusing
 * AbstractChatFragment's list and adapter and placing a PASearchView on top. The search view
 * drives the fragment through its callbacks: onSearch starts a SearchMessageTask, and onChange
 * with state 0 brings back the normal history. Search state 1 switches loadMessages and onRefresh
 * over to search behaviour. Each SearchMessageTask queries PMGroupManager in the background and
 * replaces the adapter data on the main thread. It also toggles the empty tip and positions the
 * list according to the superclass's scrollType.
 */
package com.pingan.imui.chat.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.adapter.ChatMsgAdapter;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.views.PASearchView;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.List;

/**
 * 聊天搜索界面
 */
public class ChatSearchContentFragment extends AbstractChatFragment implements PASearchView.SearchStateCallback {

	private PASearchView csv;

	private TextView emptyTips;// 空提示布局

	private SearchMessageTask searchMessageTask;

	protected List<BaseChatMessage> uiMessageList;// 当前聊天信息列表

	/**
	 * Arguments key for a boolean that turns on group-member nicknames in the adapter; it defaults
	 * to false when absent.
	 */
	public static final String ARG_SHOW_NAME = "arg_show_name";
	private boolean isNeedShowNickName = false;

	public static Fragment newInstance(String userName, String userType, boolean isNeedShowNickName) {
		Fragment mFragment = new ChatSearchContentFragment();
		Bundle b = new Bundle();
		b.putString("arg_user_name", userName);
		b.putString("arg_user_type", userType);
		b.putBoolean(ARG_SHOW_NAME, isNeedShowNickName);
		mFragment.setArguments(b);
		return mFragment;
	}

	/**
	 * The search view is brought to the front and the bottom input area is hidden. The list gets
	 * 45 dp of top padding, converted by Tools.dip2px, so it starts below the search bar.
	 */
	@Override
	protected void initViews(View mainView) {
		super.initViews(mainView);
		csv = (PASearchView) mainView.findViewById(R.id.chatSearchView);
		csv.setSearchStateCallback(this);
		csv.setVisibility(View.VISIBLE);
		csv.onCreateView(getActivity(), mUsername, mType, this);
		csv.bringToFront();
		bottomContainer.setVisibility(View.GONE);
		resizeLayout.setPadding(0, Tools.dip2px(getActivity(), 45), 0, 0);
		emptyTips = (TextView) mainView.findViewById(R.id.search_empty_tips);
	}

	@Override
	protected void initViewsData() {
		chatMsgAdapter = new ChatMsgAdapter(activity, this, baseChatSession);

		// Loading older pages by pulling is turned off, and the session listener is added here and
		// removed in onDestroy.
		chatMsgListView.setPullLoadEnable(false);
		chatMsgListView.setAdapter(chatMsgAdapter);
		chatMsgListView.setOnScrollListener(this);
		baseChatSession.addListener(myChatSessionListener);

		firstUnreadMsgID = -1;

		isNeedShowNickName = getArguments().getBoolean(ARG_SHOW_NAME, false);
		if(isNeedShowNickName){
			chatMsgAdapter.setShowGroupMemberNickName(true);
		}
	}

	/**
	 * Left empty, so the search screen never stores draft text.
	 */
	@Override
	protected void setDraftText(String tempDraftText) {
	}

	@Override
	public boolean isNeedQuickLocate() {
		return false;
	}

	@Override
	public void onDestroy() {
		// The listener must be removed before the field is set to null, or removeListener would
		// run on null.
		baseChatSession.removeListener(myChatSessionListener);
		baseChatSession = null;
		super.onDestroy();
	}

	@Override
	public synchronized void loadMessages() {
		// state 1: a search is active, so reload the search results
		if (1 == csv.getCurrentSearchState()) {
			// Re-running the search with the current text keeps the results in place while the
			// search is active.
			onSearch(csv.getSearchEditText().getText().toString());
		} else {
			// The previous loader is cancelled first, so only the newest LoaderMessageTask
			// delivers history.
			if(loaderMessageTask != null){
				loaderMessageTask.cancel(true);
				loaderMessageTask = null;
			}
			loaderMessageTask = new LoaderMessageTask(mUsername, -1);
			loaderMessageTask.execute(new Void[] { });
		}
	}

	@Override
	public View.OnTouchListener getTalkTouchListener() {
		 return null;
	}

	@Override
	public void onChange(int state) {
		// Only state 0 is handled; it hides the empty tip and restores the history, from the
		// cached list when there is one. It also turns pull-refresh back on, which onPostExecute
		// turns off.
		if (state == 0) {
			emptyTips.setVisibility(View.GONE);
			if (uiMessageList == null) {
				loadMessages();
			} else {
				chatMsgAdapter.setData(uiMessageList);
			}
			chatMsgListView.setPullRefreshEnable(true);
		}
	}

	@Override
	public void onSearch(String keyWord) {
		PALog.i("search", "onSearch");
		// Each call starts a new task with the given keyword.
		searchMessageTask = new SearchMessageTask(keyWord);
		searchMessageTask.execute(new Void[] { });
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh history loading is skipped while a search is active (state 1).
		if (1 != csv.getCurrentSearchState()) {
			super.onRefresh();
		}
	}

	private class SearchMessageTask extends AsyncTask<Void, Void, List<BaseChatMessage>> {

		private String keyWord;

		public SearchMessageTask(String keyWord) {
			this.keyWord = keyWord;
		}

		@Override
		protected List<BaseChatMessage> doInBackground(Void... params) {
			// An empty keyword returns null, so onPostExecute clears the list and shows the empty
			// tip.
			if (TextUtils.isEmpty(keyWord)) {
				return null;
			} else {
				PALog.i("search", "doInBackground keyword" + keyWord);
				// Searches with the user-name part that JidManipulator extracts from mUsername.
				List<BaseChatMessage> list = PMGroupManager.getInstance().searchChatMsg(
						JidManipulator.Factory.create().getUsername(mUsername), keyWord);
				PALog.i("search", "list" + list);
				// An empty result becomes null, matching the empty-keyword case.
				if (list == null || list.size() == 0) {
					list = null;
				}
				return list;
			}
		}

		@Override
		protected void onPostExecute(List<BaseChatMessage> result) {
			// The count is taken before setData so scrollType 2 can keep position: with 5 old and
			// 12 new items it selects position 7, 10 px from the top.
			int oldMsgCount = chatMsgAdapter.getCount();
			chatMsgAdapter.setData(result);
			if (result == null || result.size() == 0) {
				emptyTips.setVisibility(View.VISIBLE);
			} else {
				emptyTips.setVisibility(View.GONE);
			}
			chatMsgListView.setPullRefreshEnable(false);
			// scrollType 1 jumps to the end. scrollType 3 jumps to the top once and becomes 4,
			// which no branch handles, so later results leave the position alone.
			if (scrollType == 1) {
				chatMsgListView.setSelection(chatMsgAdapter.getCount());
			} else if (scrollType == 2) {
				chatMsgListView.setSelectionFromTop(chatMsgAdapter.getCount() - oldMsgCount, 10);
			} else if (scrollType == 3) {
				scrollType = 4;
				chatMsgListView.setSelection(0);
			}
		}
	}

}
