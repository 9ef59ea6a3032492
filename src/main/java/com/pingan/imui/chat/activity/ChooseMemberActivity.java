/*
 * Lists the private members of a group and returns the tapped member's nickname to the caller.
 * onCreate reads the group id, builds the views, then starts LoadContactsDataTask, which fetches
 * members off the main thread, gives each a sort key and catalog letter, and sorts them.
 * onPostExecute stores the list and calls onLoadDataFinish, which hands it to the adapter and
 * posts a message that handleMessage turns into showing or hiding the empty-result text.
 */
package com.pingan.imui.chat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.adapter.MemberListAdapter;
import com.pingan.imui.chat.beans.UiMemberContact;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseMemberActivity extends BaseActivity {
	public static final String INTENT_KEY_USERNAME = "userName";
	private static final int NODATA = 1;
	private static final int HASDATA = 2;
	public static final String RETURN_REMEMBER_NAME = "Return_remember";
	private ListView memberListView;
	private TextView member_result;
	private MemberListAdapter adapter;
	private String groupId;
	private List<UiMemberContact> uiContactList = new ArrayList<UiMemberContact>();
	private static String TAG =ChooseMemberActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getStringExtra(INTENT_KEY_USERNAME);
		// The raw extra is passed through JidManipulator's getUsername, and that result is the id
		// later given to getPrivateMembers.
		groupId = JidManipulator.Factory.create().getUsername(groupId);
		initView();
		initData();
		setListeners();
	}
	private void initView() {
		setContentView(R.layout.chat_choose_member);
		memberListView = (ListView) findViewById(R.id.memberListView);
		member_result = (TextView) findViewById(R.id.member_result);
		adapter = new MemberListAdapter(this);
		memberListView.setAdapter(adapter);
		setTitle(getResources().getString(R.string.chat_choose_reminder));
	}
	private void initData() {
		new LoadContactsDataTask().execute();
	}

	private void setListeners() {
		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before loading finishes do nothing, because uiContactList starts empty;
				// afterwards the position indexes the same sorted list the adapter was given.
				if (uiContactList.size() > 0) {
					UiMemberContact sysM = uiContactList.get(position);
					Intent it = new Intent();
							// The caller reads the chosen member's nickname from the result intent
							// under RETURN_REMEMBER_NAME.
							it.putExtra(RETURN_REMEMBER_NAME, sysM.getGroupMemberContact().getMemberNick());
							setResult(RESULT_OK, it);
							finish();
						}
				}
		});
	}

	private class LoadContactsDataTask extends AsyncTask<Void, Void, List<UiMemberContact>> {
		@Override
		protected List<UiMemberContact> doInBackground(Void... arg0) {
			List<UiMemberContact> uiContacts = new ArrayList<UiMemberContact>();
			List<GroupMemberContact> contacts = PMGroupManager.getInstance()
					.getPrivateMembers(groupId);
			// A null from the manager is passed on as null, so onPostExecute leaves the list and
			// the empty-state text untouched.
			if (contacts == null) {
				uiContacts = null;
			} else {
				for (GroupMemberContact groupMemberContact : contacts) {
					UiMemberContact uiContact = new UiMemberContact(groupMemberContact);
					processContact(uiContact, uiContact.getPinyin());
					uiContacts.add(uiContact);
				}

				Collections.sort(uiContacts);
			}

			return uiContacts;
		}

		@Override
		protected void onPostExecute(List<UiMemberContact> result) {
			super.onPostExecute(result);
			if (null != result) {
				uiContactList = result;
				onLoadDataFinish();
			}
		}

		private void processContact(UiMemberContact uiContact, String pinyin) {
			// Keys start with "1" plus the pinyin; for pinyin "zhang" the key is "1zhang" and the
			// catalog is "z".
			uiContact.setSortKey("1" + pinyin);
			char firstLetter = '#';

			if (pinyin == null || pinyin.trim().length() == 0) {
				// With no pinyin the key falls back to the nickname after character 255, which is
				// above every ASCII letter, so as a string it compares after any "1"-plus-letter
				// key; the catalog stays '#'.
				uiContact.setSortKey("1" + String.valueOf((char) 255) + uiContact.getNickName().toString());
			} else {
				firstLetter = pinyin.charAt(0);

				// Only ASCII letters count; pinyin "3abc" gives catalog "#" and key "1" + char 255
				// + "3abc".
				if (!isLetter(firstLetter)) {
					firstLetter = '#';
					uiContact.setSortKey("1" + String.valueOf((char) 255) + pinyin);
				}
			}

			uiContact.setCatalog(String.valueOf(firstLetter));
		}

		private boolean isLetter(char firstLetter) {
			return (firstLetter >= 'A' && firstLetter <= 'Z')
					|| (firstLetter >= 'a' && firstLetter <= 'z');
		}
	}
	protected void onLoadDataFinish() {
		adapter.setData(uiContactList);
		// Setting the adapter again after setData makes the list view rebuild from the new data.
		memberListView.setAdapter(adapter);
		if (uiContactList.size() > 0) {
			// Visibility changes go through mHandler, so handleMessage applies them as a separate
			// queued step.
			mHandler.sendEmptyMessage(HASDATA);
		} else {
			mHandler.sendEmptyMessage(NODATA);
		}
	}
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case NODATA:
                UiUtilities.setVisibilitySafe(member_result,View.VISIBLE);
                break;
            case HASDATA:
                UiUtilities.setVisibilitySafe(member_result,View.GONE);
                break;
            default:
                break;
        }
    }

}
