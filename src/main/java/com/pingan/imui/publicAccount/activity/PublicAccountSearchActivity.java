/*
 * Search screen for public accounts. Typing in the edit field, or tapping the right-hand title
 * button, sends the keyword to PMPublicAccountManager.searchPublicAccountList, and the listener
 * posts the reply to mHandler as a message. handleMessage drops any reply whose sequence number is
 * not the latest one. Otherwise it either builds a new PublicAccountSearchAdapter over the
 * returned list or clears the shown list and shows the empty tip. mContacts and mAdapter are
 * shared by the text watcher, the delete button and the message handler, and tapping a row opens
 * that account's info screen.
 */
package com.pingan.imui.publicAccount.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.publicAccount.adapter.PublicAccountSearchAdapter;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

import java.util.List;

public class PublicAccountSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

	private EditText mSearchEdit;
	private ImageView mSearchBtn;
	private TextView emptyTips;
	private AsyncTask<?, ?, ?> queryContactTask;
	private ListView mContactListView;
	private PublicAccountSearchAdapter mAdapter;
	private List<PublicAccountContact> mContacts;
	/**
	 * Message codes for mHandler; only the success message carries the query's sequence number, in
	 * arg1.
	 */
	private final int HANDLE_MSG_SEARCH_SUCCESS = 200;
	private final int HANDLE_MSG_SEARCH_FAIL = 201;
	private Dialog mLoadingDialog;
	private Context mContext;
	/**
	 * Last text sent as a query from a text change. It is reset to "" when the field is cleared.
	 */
	private String before = "";
	/** Sequence number of the latest query; replies carrying an older number are ignored. */
	private int mQuerySeq;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PublicAccountSearchActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_account_search);
		mContext = this;
		onCreateView();
	}

	private void onCreateView() {
		setTitle(R.string.search_public_account);
		mSearchEdit = (EditText) findViewById(R.id.public_account_edit);
		mSearchBtn = (ImageView) findViewById(R.id.public_account_icon_delete);
		emptyTips = (TextView) findViewById(R.id.empty_tips);
		mSearchEdit.addTextChangedListener(this);
		mContactListView = (ListView) findViewById(R.id.public_account_search_list);
		mSearchBtn.setOnClickListener(this);

	}

	private void showLengthToast(int content) {
		if (mContext != null)
			Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
	}

	private void showLodingDialog(int content) {
		if (mContext != null) {
			mLoadingDialog = DialogFactory.getLoadingDialog(mContext, content);
			mLoadingDialog.show();
		}
	}

	private void dismissLodingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 搜索按钮
	 */
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		// The keyword is trimmed, so whitespace-only input such as "  " becomes "" and shows the
		// toast instead of querying.
		String keyWord = mSearchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyWord)) {
			
            showLengthToast(R.string.add_search_condition);
			
		} else {
			// Unlike the text watcher, this path leaves `before` unchanged. Of these arguments,
			// only the keyword and the count of 100 reach the manager.
			queryContactsAsync(keyWord, 0, 100, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.public_account_icon_delete://delete Id
				onClickDelete();
				break;
		}

	}

	/**
	 * 搜索按钮变化
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit. The delete icon shows only when the trimmed text is non-empty, and
		// the right button is made visible again each time.
		initDeleteButton();
		setRightBtnVisibility(View.VISIBLE);
        setRightBtnBackground(R.drawable.transparent,R.string.add_search);
		// The empty check uses the untrimmed text, so "  " still reaches the query branch here
		// even though the right button would reject it.
		if (TextUtils.isEmpty(s.toString())) {
			if (mContacts != null) {
				mContacts.clear();
				mAdapter.notifyDataSetChanged();
			}
			emptyTips.setVisibility(View.GONE);
			before = "";
			// Bumping the sequence makes any reply still in flight stale, so a late result cannot
			// refill the list after the field is cleared.
			mQuerySeq++;
		} else if(before.equalsIgnoreCase(s.toString())){
			
		} else {
			// Reached only when the text differs from `before` ignoring case. For example, editing
			// "News" to "news" falls into the empty branch and sends nothing. The raw, untrimmed
			// text is sent.
			queryContactsAsync(s.toString(), 0, 100, false);
			before = s.toString();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }
	
	private void initDeleteButton() {
        if (TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
        	mSearchBtn.setVisibility(View.GONE);
        } else {
        	mSearchBtn.setVisibility(View.VISIBLE);
        }
	}

	public void onClickDelete() {
        // setText("") fires afterTextChanged, which clears the list, hides the tip and bumps the
        // sequence. The right button is hidden after that call, overriding the VISIBLE the watcher
        // just set.
        mSearchEdit.setText("");
        setRightBtnVisibility(View.GONE);
        if(mContacts!=null){
        	mContacts.clear();
		    mAdapter.notifyDataSetChanged();
        }
	}

	/**
	 * 搜索
	 */
	private void queryContactsAsync(String keyWord, final int offset, final int fetchCount, boolean isShowProgress) {
		// Each query takes a new number. Typing "a" then "ab" issues 1 then 2, so a reply tagged 1
		// arriving afterwards fails the check in handleMessage and is ignored.
		final int seq = ++mQuerySeq;
		PMPublicAccountManager.getInstance().searchPublicAccountList(keyWord, fetchCount, new PublicAccountResponseListener() {
			@Override
			public void onExecuteSuccess(int methodType, List<PublicAccountContact> object) {
				// The sequence number travels in arg1 so the handler can compare it with
				// mQuerySeq.
				Message msg = mHandler.obtainMessage(HANDLE_MSG_SEARCH_SUCCESS, seq, 0, object);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onExecuteError(int methodType, int errorCode) {
				mHandler.sendEmptyMessage(HANDLE_MSG_SEARCH_FAIL);
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// 请求搜索公众号成功
			case HANDLE_MSG_SEARCH_SUCCESS:
				if (msg.arg1 != mQuerySeq) {
					break;
				}
				dismissLodingDialog();
				List<PublicAccountContact> result = (List<PublicAccountContact>) msg.obj;
				if (result != null && result.size() > 0) {//有数据
					// The list from the listener is used by reference as both mContacts and the
					// adapter's data, so a later clear() empties what the adapter shows.
					mContacts = result;
					mAdapter = new PublicAccountSearchAdapter(mContacts, this);
					mContactListView.setAdapter(mAdapter);
					mContactListView.setOnItemClickListener(this);
					mAdapter.notifyDataSetChanged();
					emptyTips.setVisibility(View.GONE);
				} else {// 没有数据
					// mContacts and mAdapter are only assigned together above, so a non-null
					// mContacts means mAdapter is set too.
					if (mContacts != null) {
						mContacts.clear();
						mAdapter.notifyDataSetChanged();
					}
					emptyTips.setText(getResources().getString(R.string.public_search_empty_tips));
					emptyTips.setVisibility(View.VISIBLE);
				}
				break;
			case HANDLE_MSG_SEARCH_FAIL:
				dismissLodingDialog();
				Toast.makeText(mContext, "查询失败", Toast.LENGTH_SHORT).show();
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are ignored when there are no results or the contact's username is empty.
		PublicAccountContact contact = validateContact(position);
		if (contact != null) {
			contact.getUsername();
			PublicAccountInfoActivity.actionStartActivity(this,contact);
		}
	}

	/**
	 * position must be within mContacts, because get(position) runs before the username check.
	 */
	private PublicAccountContact validateContact(int position) {
		PublicAccountContact contact = null;
		// 如果索引位置对应的人员的id为空或者为null，直接返回null的contact对象
		if (mContacts == null || TextUtils.isEmpty(mContacts.get(position).getUsername())) {
			return contact;
		}

		contact = mContacts.get(position);
		return contact;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is cancelled, with interruption, only while it is in RUNNING state.
		if (queryContactTask != null) {
			if (AsyncTask.Status.RUNNING == queryContactTask.getStatus()) {
				queryContactTask.cancel(true);
			}
		}
	};

}
