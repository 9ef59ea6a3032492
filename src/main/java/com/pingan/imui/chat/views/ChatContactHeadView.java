/*
 * Builds a horizontal bar in code: a tips text that takes the spare width, then an add-friend
 * button and a blacklist button, all made in the constructor with no layout file. The two buttons
 * and the bar itself share one listener, onClick. It forwards each click to the OnClickCallback
 * that was set last, and clicks are dropped until setOnClickCallback has been called.
 */
package com.pingan.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;

/**
 * 与非好友聊天时显示在聊天界面顶部的提示条：添加到通讯录、加入黑名单
 */
public class ChatContactHeadView extends LinearLayout implements View.OnClickListener {

	public static interface OnClickCallback {
		void onClickAddFriend(View v);

		void onClickAddBlacklist(View v);

		void onClickRemoveBlacklist(View v);

		void onClickHeadView(View v);
	}

	private OnClickCallback callback;
	private Button addFriendButton;
	private Button blacklistButton;

	public ChatContactHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView tips = new TextView(context);
		tips.setText(R.string.imchat_not_friend_tips);
		// Width 0 with weight 1 lets the tips text fill whatever width the two buttons leave.
		addView(tips, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addFriendButton = new Button(context);
		addFriendButton.setText(R.string.imchat_add_friend);
		addFriendButton.setOnClickListener(this);
		addView(addFriendButton);
		blacklistButton = new Button(context);
		blacklistButton.setText(R.string.imchat_add_blacklist);
		blacklistButton.setOnClickListener(this);
		addView(blacklistButton);
		// Registering the bar itself lets a tap anywhere outside the buttons reach onClick too.
		setOnClickListener(this);
	}

	public void setOnClickCallback(OnClickCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (callback == null) {
			return;
		}
		if (v == addFriendButton) {
			callback.onClickAddFriend(v);
		} else if (v == blacklistButton) {
			// The blacklist button always reports an add-blacklist click, whatever its current
			// text says.
			callback.onClickAddBlacklist(v);
		} else {
			// Any other view, which in this class is the bar registered in the constructor,
			// reports a head-view click.
			callback.onClickHeadView(v);
		}
	}
}
