/*
 * Shows the group chat list through GroupChatListFragment under a fixed title, with a header
 * button on the right that opens CreateGroupActivity.
 */
package com.pingan.imui.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.GroupChatListFragment;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.activity.CreateGroupActivity;

public class GroupChatListActivity extends BaseActivity {
	public static final String INTENT_RESULT_JID_KEY = "intent_result_jid_key";
	private int type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				getContendId());
		// A fragment already in the container, as after recreation, is reused instead of adding
		// another.
		if (fragment == null) {
			Fragment chatListFragment = new GroupChatListFragment();
			showFragment(getContendId(), chatListFragment);
		}
		// The header is styled on every creation, including recreation, because the title and
		// button belong to the activity rather than the fragment.
		setHeadTitleStyle();
	}

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, GroupChatListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 设置列表头部样式
	 */
	@SuppressLint("ResourceAsColor")
    private void setHeadTitleStyle() {
		this.setTitle("群聊");
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnBackground(0);
		setRightBtnText(R.string.text_head_title);
		// The right button shows the text_head_title string and starts group creation with this
		// activity as context.
		setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateGroupActivity.actionStart(GroupChatListActivity.this);
			}

		});
	}
}
