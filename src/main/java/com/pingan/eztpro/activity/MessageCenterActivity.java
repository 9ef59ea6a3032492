/*
 * Hosts the message center: two tabs swap a chat fragment and the system message fragment into
 * frag_content, and a badge shows whether system messages are unread. onCreate builds the views
 * and gets the fragment manager. It then shows the chat tab and then the system tab, and registers
 * the activity in AppState.fragmentMap so other screens can reach it; onDestroy removes it.
 * initSystemMessageData fetches system messages on a worker, sums their unread counts into
 * unReadCount and AppState.result, and posts to the handler, which hides the loading dialog and
 * updates the badge. The mark-read button clears those counts locally and reports the read action
 * on a worker.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.message.SystemMessageDto;
import com.pingan.imui.chat.fragment.ChatFragment;
import com.pingan.eztpro.fragment.SystemMessageFragment;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.eztpro.util.MessageUtil;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 * 
 */
public class MessageCenterActivity extends FcBaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Key for AppState.fragmentMap; MessageActivity looks this activity up by the same simple
	 * class name.
	 */
	private final String TAG = MessageCenterActivity.class.getSimpleName();
	private TextView chatTv, systemTv, chatTvButtom, systemTvButtom,
			systemMessageTv;
	public TextView charMessageTv;
	public Dialog loadDialog;
	private ImageButton title_back_btn;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private ChatFragment chat;
	public SystemMessageFragment system;
	private TextView readmessage;
	private Fragment messageFragment;
	private final int SYSTEM_DATA = 1111;
	public int unReadCount = 0; // 未读消息数
	public List<SystemMessageDto> templist = new ArrayList<SystemMessageDto>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_activity);
		initViews();
		// fm must be set before initChat and initSystemMessage, which start transactions on it;
		// the system tab is called last, so it is the one shown at start.
		fm = getSupportFragmentManager();
		initChat();
		initSystemMessage();
		AppState.fragmentMap.put(TAG, this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the map does not keep a destroyed activity.
		AppState.fragmentMap.remove(TAG);
		super.onDestroy();
	}

	private void initViews() {
		readmessage = (TextView) findViewById(R.id.readmessage);
		readmessage.setOnClickListener(this);
		title_back_btn = (ImageButton) findViewById(R.id.title_back_btn);
		title_back_btn.setOnClickListener(this);
		chatTv = (TextView) findViewById(R.id.chat_tv);
		chatTv.setOnClickListener(this);
		systemTv = (TextView) findViewById(R.id.system_tv);
		systemTv.setOnClickListener(this);
		chatTvButtom = (TextView) findViewById(R.id.chat_tv_buttom);
		systemTvButtom = (TextView) findViewById(R.id.system_tv_buttom);
		systemMessageTv = (TextView) findViewById(R.id.system_message_tv);
		charMessageTv = (TextView) findViewById(R.id.chat_message_tv);
		loadDialog = Util.getLoadingDialog(this, "加载中");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.readmessage:
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Reports the read action on a worker thread; the local counts below are
					// cleared without waiting for its result.
					LoginUtil.insertHaveReadMsg(MessageCenterActivity.this,AppState.result.getIdUserInfo(), "",
							AppState.UserState,"");
				}
			}).start();
			// Only the count for the current user state is reset.
			if("1".equals(AppState.UserState)){
				AppState.result.setInCount(0);
			}else if("2".equals(AppState.UserState)){
				AppState.result.setOutCount(0);
			}
			systemMessageTv.setVisibility(View.GONE);
			// system is created by initSystemMessage during onCreate, so it is set by the time
			// this button is tapped.
			system.cancelHongdian();
			break;
		case R.id.system_tv:
			initSystemMessage();
			break;
		case R.id.chat_tv:
			initChat();
			break;
		}

	}

	public void initSystemMessage() {
		// The system fragment is created once and reused on each tab switch; replace swaps it in
		// place of the chat fragment.
		if (system == null) {
			system = SystemMessageFragment.getInstance();
		}
		chatTvButtom.setVisibility(View.GONE);
		systemTvButtom.setVisibility(View.VISIBLE);
		transaction = fm.beginTransaction();
		transaction.replace(R.id.frag_content, system);
		transaction.commit();
		readmessage.setVisibility(View.VISIBLE);
		systemTv.setTextColor(Color.parseColor("#369ad8"));
		chatTv.setTextColor(Color.parseColor("#333333"));
	}

	protected void onResume() {
		super.onResume();
		UmengUtil.umengPageStart(this, "消息中心页面");
	}

	protected void onPause() {
		super.onPause();
		UmengUtil.umengPageEnd(this, "消息中心页面");
	}

	/**
	 * 消息界面
	 */
	private void initChat() {
		if (messageFragment == null) {
			// The chat tab shows a plain Fragment, created once and reused.
			messageFragment = new Fragment();
		}
		chatTvButtom.setVisibility(View.VISIBLE);
		systemTvButtom.setVisibility(View.GONE);
		transaction = fm.beginTransaction();
		transaction.replace(R.id.frag_content, messageFragment);
		transaction.commit();
		readmessage.setVisibility(View.GONE);
		systemTv.setTextColor(Color.parseColor("#333333"));
		chatTv.setTextColor(Color.parseColor("#369ad8"));
	}

	public void setUnreadCount() {
		// The badge is shown for any positive count and hidden for zero.
		if (unReadCount > 0) {
			systemMessageTv.setVisibility(View.VISIBLE);
		} else {
			systemMessageTv.setVisibility(View.GONE);
		}
	}

	public void initSystemMessageData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The list is fetched a second time and kept only when the first fetch
					// returned rows. An empty result keeps the previous templist, so the unread
					// count below is then computed from the older data.
					List<SystemMessageDto> templistN = MessageUtil.getSystemMessages(MessageCenterActivity.this);
					if (templistN.size() > 0) {
						templist = MessageUtil.getSystemMessages(MessageCenterActivity.this);
					}
					unReadCount = getUnreadCount(templist);
					Message msg = new Message();
					msg.what = SYSTEM_DATA;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// A failed fetch is logged and no handler message is posted, so the badge
					// keeps its current state.
					FcLog.e(TAG, e.toString());
				}
			}
		}).start();

	}

	/**
	 * 获取未读的消息数
	 * 
	 * @param list
	 */
	public int getUnreadCount(List<SystemMessageDto> list) {
		// Sums the per-message unread counts and stores the total for the current user state.
		// Example: counts 2, 0 and 3 give 5, written to inCount when UserState is "1" and to
		// outCount for any other state.
		int unReadCount = 0;
		for (SystemMessageDto sys : list) {
			unReadCount += sys.getNotReadCount();
		}
		if("1".equals(AppState.UserState)){
			AppState.result.setInCount(unReadCount);
		}else{
			AppState.result.setOutCount(unReadCount);
		}
		
		return unReadCount;

	}

	private void disMissDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message clears the loading dialog, whatever code it carries.
			disMissDialog();
			switch (msg.what) {
			case SYSTEM_DATA:
				setUnreadCount();
				break;
			default:
				break;
			}
		};
	};
}
