/*
 * Opens the in-conversation content search screen. onCreate checks the user name extra and then
 * the type extra, and finishes the activity if either is empty. Otherwise it sets the title and
 * places a ChatSearchContentFragment in the content container.
 */
package com.pingan.imui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.ChatSearchContentFragment;
import com.pingan.imui.commonbase.BaseActivity;

public class ChatSearchContentActivity extends BaseActivity {

	private static final String EXTRA_USERNAME = "extra_username";
	private static final String EXTRA_TYPE = "extra_type";
	private static final String EXTRA_SHOWNAME = "extra_show_name";

	private String mUserName;
	private String mType;
	private boolean isNeedShowNickName = false;

	public static void actionStart(Context context, String userName, String type, boolean isNeedShowName) {
		Intent intent = new Intent(context, ChatSearchContentActivity.class);
		intent.putExtra(EXTRA_USERNAME, userName);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_SHOWNAME, isNeedShowName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserName = getIntent().getStringExtra(EXTRA_USERNAME);
		if (TextUtils.isEmpty(mUserName)) {
			PALog.w(TAG, this + " contact can not be empty.");
			finish();
		} else {
			mType = getIntent().getStringExtra(EXTRA_TYPE);
			if (TextUtils.isEmpty(mType)) {
				PALog.w(TAG, this + " type can not be empty.");
				finish();
			} else {
				// Defaults to false when the caller passed no flag.
				isNeedShowNickName = getIntent().getBooleanExtra(EXTRA_SHOWNAME, false);
				setTitle(R.string.group_setting_findcontent);
				// Looking in the container first reuses the fragment the system restored after
				// recreation, so a second copy is not added on top.
				Fragment fragment = getSupportFragmentManager().findFragmentById(getContendId());
				if (fragment == null) {
					fragment = ChatSearchContentFragment.newInstance(mUserName, mType, isNeedShowNickName);
					showFragment(getContendId(), fragment);
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {

	}

}
