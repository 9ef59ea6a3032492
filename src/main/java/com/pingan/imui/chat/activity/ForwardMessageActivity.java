/*
 * Lets the user pick an existing conversation to forward a chat message to, or branch off to a
 * contact picker for a new chat. initData reads the message from the intent and starts
 * LoadConversationAsyncTask, whose result filterList orders with pinned conversations first; that
 * list is kept in chatList and shown through ChatForwardAdapter. Typing in the search box narrows
 * the shown list via filterData, and confirming a tapped row makes moveToChat open ChatActivity
 * with the message and close this screen.
 */
package com.pingan.imui.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.adapter.ChatForwardAdapter;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.activity.ForwardSelectContactAvtivity;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForwardMessageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout newChatList;
	private ListView oldChatList;
	private EditText searchContent;
	private ImageView delete;
	private ChatForwardAdapter crAdapter;
	private LoadConversationAsyncTask loadConversationAsyncTask;
	private List<ChatConversation> chatList;
	private BaseChatMessage uimessage;
	
	/**
	 * Intent extra key shared by actionStart and initData for the message being forwarded.
	 */
	public static class Params{
		public static final String FORWARDMESSAGE = "forwardmessage";
	};
	
	/**
	 * 
	 * @param activity
	 *            上下文
	 * @param msg
	 *            要转发的消息
	 */
	public static void actionStart(Activity activity, BaseChatMessage msg) {
		// The message goes in as a Serializable extra and is read back with getSerializableExtra
		// in initData.
		Intent intent = new Intent(activity, ForwardMessageActivity.class);
		intent.putExtra(Params.FORWARDMESSAGE, msg);
		activity.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_message);
		setTitle(R.string.forwarding_message);
		initView();
		initData();

	};

	private void initView() {
		searchContent = (EditText) findViewById(R.id.search_chat);
		newChatList = (RelativeLayout) findViewById(R.id.new_chat_list);
		oldChatList = (ListView) findViewById(R.id.oldchat_list);
		newChatList.setOnClickListener(this);
		delete = (ImageView) findViewById(R.id.forward_search_delete);
		delete.setOnClickListener(this);

		searchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the text also hides the keyboard; in both cases the list is refiltered
				// on every change.
				if (!TextUtils.isEmpty(s)) {
					delete.setVisibility(View.VISIBLE);
				} else {
					hideSoftKeyboard();
					delete.setVisibility(View.GONE);
				}

				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}
	
	/** 
	* @Title: hideSoftKeyboard 
	* @Description: 隐藏键盘
	* @return void 
	*/
	public void hideSoftKeyboard() {
	    View view = getCurrentFocus();
	    if (view != null) {
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
	}

	private void initData() {
		crAdapter = new ChatForwardAdapter(this);
		// onItemClick reads the adapter back from this tag, so the tag must stay set to the
		// adapter.
		oldChatList.setTag(crAdapter);
		oldChatList.setAdapter(crAdapter);
		oldChatList.setOnItemClickListener(this);
		uimessage = (BaseChatMessage)getIntent().getSerializableExtra(Params.FORWARDMESSAGE);
		loadConversationAsyncTask = new LoadConversationAsyncTask();
		loadConversationAsyncTask.execute();
	}

	private void filterData(String filterStr) {
		List<ChatConversation> filterDateList = new ArrayList<ChatConversation>();
		// An empty filter shows the full chatList again; a non-empty one keeps conversations whose
		// nickname contains the text, matched case-sensitively, so "li" matches "Oliver" but not
		// "Li".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = chatList;
		} else if (chatList != null) {
			filterDateList.clear();
			for (ChatConversation UiChatSession : chatList) {
				String name = UiChatSession.getmNickname().toString();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(UiChatSession);
				}
			}
		}
		crAdapter.setData(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_chat_list:
			ForwardSelectContactAvtivity.actionStart(this, uimessage);
			break;
		case R.id.forward_search_delete:
			searchContent.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps on a list whose tag is not the forward adapter.
		if (parent.getTag() == null
				|| !(parent.getTag() instanceof ChatForwardAdapter)) {
			return;
		}
		final ChatForwardAdapter adapter = (ChatForwardAdapter) parent
				.getTag();
		// The row is taken from the adapter, whose data is the list last passed to setData, so
		// positions follow the filtered view rather than chatList.
		final ChatConversation conversation = (ChatConversation) adapter
				.getItem(position);

		DialogFactory.chooseDialog(ForwardMessageActivity.this,
				"确定发送给：" + conversation.getmNickname() + "吗？", "确定",
				new View.OnClickListener() {
					public void onClick(View v) {
						moveToChat(conversation, uimessage);
					}
				});
	}

	private void moveToChat(ChatConversation conversation, BaseChatMessage msgs) {
		if (conversation == null || msgs == null) {
			return;
		}
		// ChatActivity receives the target's username, conversation type and nickname along with
		// the message.
		ChatActivity.actionStart(this, conversation.getmUsername(),conversation.getmConversationType(),
				conversation.getmNickname(), msgs);
		// Finishing removes this picker from the back stack once the chat opens.
		finish();
	}

	private class LoadConversationAsyncTask extends
			AsyncTask<Void, Void, List<ChatConversation>> {
		@Override
		protected List<ChatConversation> doInBackground(Void... params) {
			return PMConversationManager.getInstance().getAllConversation();
		}

		@Override
		protected void onPostExecute(List<ChatConversation> result) {
			// A null result leaves chatList null and the list empty.
			if (result != null) {
				chatList = filterList(result);
				crAdapter.setData(chatList);
			}
		}
	}
	
	/**
	 * @Title: filterList
	 * @Description: 置顶聊天:1>根据是否置顶区分集合,2>区分后的集合排序,3>最后将两个集合合并为一个集合
	 */
	public List<ChatConversation> filterList(List<ChatConversation> list) {
		List<ChatConversation> stickyList = new ArrayList<ChatConversation>();
		List<ChatConversation> normalList = new ArrayList<ChatConversation>();
		List<ChatConversation> resultList = new ArrayList<ChatConversation>();
		// For A (stick time 0), B (5) and C (3), the result is B and C in their natural order,
		// then A; only a stick time above zero counts as pinned.
		for (ChatConversation cs : list) {
			if (cs.getStickTime() > 0)
				stickyList.add(cs);
			else
				normalList.add(cs);
		}
		Collections.sort(stickyList);
		Collections.sort(normalList);
		resultList.addAll(stickyList);
		resultList.addAll(normalList);
		return resultList;
	}
}
