/*
 * Shows a one-to-one chat screen built on AbstractChatFragment, adding a contact header whose
 * add-friend action runs through the contact manager. The superclass builds the content view,
 * after which initView binds the header and makes this fragment its click callback. A friend
 * request posts HANDLER_MSG_ADD_FRIEND_SUCCESS to mHandler when the contact manager reports back,
 * and handleMessage then closes the loading dialog and hides the header. The loadingDialog field
 * is shared by the add-friend and blacklist callbacks, and onDestroy closes the session that the
 * superclass holds.
 */
package com.pingan.imui.chat.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.views.ChatContactHeadView;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

public class ChatFragment extends AbstractChatFragment implements ChatContactHeadView.OnClickCallback {

	private ChatContactHeadView newFriendLayout;
	public static final Uri CHATSET_URI = Uri.parse("chatset://change");

	private Dialog loadingDialog;

	private FriendsContact contact;

	/**
	 * Message code that links the add-friend callback to handleMessage; super.handleMessage runs
	 * first for every message, so the superclass also receives this code.
	 */
	private final int HANDLER_MSG_ADD_FRIEND_SUCCESS = 10086;

	public static Fragment newInstance(String userName, String userType) {
		// Delegates with searchchatFlag -1 and a null forward message.
		return newInstance(userName, userType, -1, null);
	}

	public static Fragment newInstance( String userName, String userType, int searchchatFlag, BaseChatMessage mBaseChatMessage ) {
		Fragment mFragment = new ChatFragment();
		// The superclass reads these argument keys back; onClickAddFriend here reads
		// arg_user_name.
		Bundle b = new Bundle();
		b.putString("arg_user_name", userName);
		b.putString("arg_user_type", userType);
		b.putInt("arg_searchchat_flag", searchchatFlag);
		b.putSerializable("arg_forward_message", mBaseChatMessage);
		mFragment.setArguments(b);
		return mFragment;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Built before the superclass creates the view, so the blacklist callbacks find a dialog
		// once the screen exists.
		loadingDialog = DialogFactory.getLoadingDialog(getActivity(), R.string.dialog_default_text);

		View mContentView = super.onCreateContentView(inflater, container, savedInstanceState);
		// Needs the inflated view, because the header is looked up by the new_friend_ll id inside
		// it.
		initView(mContentView);

		return mContentView;
	}

	@Override
	public View.OnTouchListener getTalkTouchListener() {
		 return null;
	}

	// initialization of the view
	private void initView(View view) {
		newFriendLayout = (ChatContactHeadView) view.findViewById(R.id.new_friend_ll);
		newFriendLayout.setOnClickCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// sends a friend request for the contact and shows a loading dialog
	@Override
	public void onClickAddFriend(View v) {
		// addFriend reports back through the listener, and only onFinishFriend acts; the two query
		// callbacks are left empty.
		PMContactManager.getInstance().addFriend(getArguments().getString("arg_user_name"), new FriendProcessListener() {

			@Override
			public void onQueryFinish(FriendsContact contacts) {
			}

			@Override
			public void onQueryByMixFinish(List<FriendsContact> contacts) {
			}

			@Override
			public void onFinishFriend(int retCode, ContactProcessResult body) {
				// Posted whatever retCode and body hold, so any finished request closes the dialog
				// and hides the header through handleMessage.
				mHandler.sendEmptyMessage(HANDLER_MSG_ADD_FRIEND_SUCCESS);
			}
		});

		// Replaces the dialog made in onCreateContentView with one showing its own text, so
		// handleMessage dismisses this newer dialog.
		loadingDialog = DialogFactory.getLoadingDialog(getActivity(), "正在添加");
		loadingDialog.show();
	}

	@Override
	public void handleMessage(Message m) {
		super.handleMessage(m);
		switch (m.what) {
			case HANDLER_MSG_ADD_FRIEND_SUCCESS:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Hiding the header removes the add action once a request has finished.
				newFriendLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onClickAddBlacklist(View v) {
		DialogFactory.showDialog(loadingDialog);
	}

	@Override
	public void onClickRemoveBlacklist(View v) {
		DialogFactory.showDialog(loadingDialog);
	}

	@Override
	public void onClickHeadView(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// baseChatSession comes from the superclass; the null check covers a session that was
		// never set.
		if (baseChatSession != null) {
			baseChatSession.colseSession();
		}
	}
}
