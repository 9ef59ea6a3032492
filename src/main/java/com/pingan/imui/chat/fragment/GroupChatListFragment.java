/*
 * Shows the user's group chats in a list that can be filtered from a search box, opened with a tap
 * and deleted with a long press. initData loads every group from PMGroupManager once, when the
 * view is created. Later reloads go through LoadGroupChatTask, which fetches either the keyword
 * matches or all groups in the background and hands them to the shared adapter. Delete results
 * come back through a listener and are posted as messages to mHandler. handleMessage then
 * dismisses the loading dialog, reloads with the current search text and refreshes conversations.
 * initView must run before initData, because initData wires listeners onto the list view that
 * initView finds.
 */
package com.pingan.imui.chat.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.adapter.GroupChatListAdapter;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.imui.views.dialog.PupDialog;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, TextWatcher {

	private ListView mListview;

	private GroupChatListAdapter mAdapter;

	private View root;

	private List<GroupContact> data;

	private PupDialog menuWindow;

	private EditText mSearchEdit;

	private Dialog loadingDialog;
	
	private TextView emptyTips;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's current data, which may be a filtered list, so the
		// tap maps to the row that is actually shown.
		GroupContact groupContact = mAdapter.getData().get(position);
		if (groupContact != null) {
			ChatActivity.actionStart(getActivity(), groupContact.getGroupId(), groupContact.getGroupType(), groupContact.getNickname());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.grouplist_layout, container, false);
		initView(root);
		initData();
		return root;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 隐藏软键盘
		CommonUtils.hideSoftKeyboard(getActivity());
		showDialog(position);
		// Returning true consumes the long press, so the plain item click does not also fire.
		return true;
	}

	/**
	 * The index is captured by both callbacks. It picks the group id to delete and is carried in
	 * the success message. Only menu item 0 does anything.
	 */
	public void showDialog(final int index) {
		menuWindow = new PupDialog(getActivity(), "27", new PupDialog.PupEvent() {

			@Override
			public void itemOnClick(PupDialog dialog, View item, int position) {
				// 关闭菜单
				menuWindow.dismiss();
				switch (position) {
				case 0:
					loadingDialog = DialogFactory.getLoadingDialog(getActivity(), "正在删除");
					loadingDialog.show();
					// The listener does no UI work itself; it posts to mHandler, and handleMessage
					// handles the dialog and toasts.
					PMGroupManager.getInstance().deleteGroup(mAdapter.getData().get(index).getGroupId(), new GroupListener() {

						@Override
						public void onExecuteSuccess(int methodType) {
							Message message = mHandler.obtainMessage(DELETE_GROUP_SUCCESS);
							message.obj = index;
							mHandler.sendMessage(message);
						}

						@Override
						public void onExecuteError(int methodType, ChatProcessResult result) {
							Message msg = mHandler.obtainMessage(DELETE_GROUP_ERROR, result);
							mHandler.sendMessage(msg);

						}
					});

					break;
				}
			}
		});
		// Anchors the menu at the bottom center of this fragment's root view.
		menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	public void initView(View root) {
		mListview = (ListView) root.findViewById(R.id.grouplist_listview);
		mSearchEdit = (EditText) root.findViewById(R.id.group_search_et);
		emptyTips = (TextView) root.findViewById(R.id.empty_tips);
		// Registers this fragment as the watcher, so every edit of the search box ends in
		// afterTextChanged and a reload.
		mSearchEdit.addTextChangedListener(this);
	}

	public void initData() {
		data = PMGroupManager.getInstance().getAllGroupList();
		mAdapter = new GroupChatListAdapter(data, this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when a search is active. For example, if "abc" is typed, the user leaves
		// and then returns, the keyword search for "abc" runs again. With empty text, the list
		// already shown is kept.
		if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
			new LoadGroupChatTask(mSearchEdit.getText().toString()).execute();
		}
	}

	public static final int DELETE_GROUP_SUCCESS = 1000;
	public static final int DELETE_GROUP_ERROR = 1001;

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case DELETE_GROUP_SUCCESS:
			DialogFactory.dismissLoadingDialog(loadingDialog);
			// Reloads with the current search text, so any filter stays applied after the group is
			// removed.
			new LoadGroupChatTask(mSearchEdit.getText().toString()).execute();
			Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
			PMConversationManager.getInstance().updateConversationAll();
			break;
		case DELETE_GROUP_ERROR:
			DialogFactory.dismissLoadingDialog(loadingDialog);
			Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both branches start a task. Empty text passes "", which makes doInBackground fall back
		// to the full list. Each edit starts a new task, so several can run at once.
		String name = "";
		if (s.length() > 0) {
			name = s.toString();
			new LoadGroupChatTask(name).execute();
		} else {
			name = "";
			new LoadGroupChatTask(name).execute();
		}

	}

	class LoadGroupChatTask extends AsyncTask<Void, Void, List<GroupContact>> {
		private String keyword;

		public LoadGroupChatTask(String key) {
			keyword = key;
		}

		@Override
		protected List<GroupContact> doInBackground(Void... params) {

			List<GroupContact> list = new ArrayList<GroupContact>();
			// A non-empty keyword selects a search by keyword; otherwise every group is fetched.
			if (!TextUtils.isEmpty(keyword)) {
				list = PMGroupManager.getInstance().getGroupsListByKeywordAddress(keyword);
			} else {
				list = PMGroupManager.getInstance().getAllGroupList();
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<GroupContact> result) {
			super.onPostExecute(result);
			// A null result leaves the list and the tip as they were. An empty list clears the
			// rows and shows the empty tip.
			if (result != null) {
				if(result != null && result.size() != 0){
					emptyTips.setVisibility(View.GONE);
				}else{
					emptyTips.setVisibility(View.VISIBLE);
				}
				mAdapter.setData(result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
