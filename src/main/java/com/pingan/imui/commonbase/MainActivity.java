/*
 * Main screen with three bottom tabs for chat, contacts and settings. All three share the
 * R.id.content container, and the header is restyled whenever a tab is selected. onCreate places
 * the layout inside BaseActivity's container, registers this screen for kick-out callbacks and
 * message notifications, and builds the tabs. BottomPaneView reports tab selections back through
 * TabListener. A kick notice is passed through mHandler to handleMessage, which opens
 * KickActivity. While the screen is started, message notifications are suppressed.
 */
package com.pingan.imui.commonbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.MessageNotification;
import com.pingan.imui.chat.fragment.MessageFragment;
import com.pingan.imui.contact.activity.AddFriendActivity;
import com.pingan.imui.contact.fragment.ContactFragment;
import com.pingan.imui.login.activity.KickActivity;
import com.pingan.imui.setting.fragment.SettingFragment;
import com.pingan.imui.utils.CheckVersionUtil;
import com.pingan.imui.views.AddChating;
import com.pingan.imui.views.BottomPaneView;
import com.pingan.imui.views.dialog.RoundProgressDialog;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.datasysnc.manager.DataSyncManager;
import com.pingan.paimkit.module.login.listener.OnKickListener;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

public class MainActivity extends BaseActivity implements BottomPaneView.TabListener, OnKickListener {

	/**
	 * Each tab array lists, in the same order, a layout, two drawables, two colors and a string.
	 * Each array is passed whole to BottomPaneView.ViewData.
	 */
	private static int[] CHAT_RES_IDS = new int[]{
			R.layout.bottom_pane_chat_item,
			R.drawable.tab_bottom_chat,
			R.drawable.tab_bottom_chat_s,
			R.color.bottom_bar_text_color_off,
			R.color.light_red,
			R.string.chat
	};
	private static int[] CONTACT_RES_IDS = new int[]{R.layout.bottom_pane_contact_item, R.drawable.tab_bottom_contact,
			R.drawable.tab_bottom_contact_s, R.color.bottom_bar_text_color_off, R.color.light_red, R.string.contact};
	private static int[] MORE_RES_IDS = new int[]{R.layout.bottom_pane_more_item, R.drawable.tab_bottom_more,
			R.drawable.tab_bottom_more_s, R.color.bottom_bar_text_color_off, R.color.light_red, R.string.setting};
	
	public static class Param {
		public static final String LOGINFLAG = "loginFlag";
		public static final String MSGFLAG = "msgFlag";
	}

	private BottomPaneView.Tab<MessageFragment> chatTab;
	private BottomPaneView.Tab<?> contactTab, moreTab;

	private BottomPaneView bottomPane;
	private int mIndex;
	/**
	 * This is the message code that routes a kick notice through mHandler to handleMessage.
	 */
	private static final int USER_KICK_CODE = 111409;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must follow super.onCreate, because BaseActivity's setContentView needs the
		// inflater and container that onCreate sets up.
		setContentView(R.layout.layout_main);
		PMLoginManager.getInstance().setKickListener(this);
		PMChatBaseManager.getInstace().setMessageNotificationListener(MessageNotification.getInstance(this));
		initView();
		CheckVersionUtil.getInstance().checkUpdateAuto(this);
	}

	private void initView2() {

		this.setLeftBtnVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction().add(R.id.content, new MessageFragment()).commit();

	}
	
	private void initView() {

		this.setLeftBtnVisibility(View.VISIBLE);
		this.setLeftBtnBackground(R.drawable.selector_btn_back);

		Class<MessageFragment> fc = MessageFragment.class;
		BottomPaneView.ViewData chatData = new BottomPaneView.ViewData(CHAT_RES_IDS);

		// Every tab targets R.id.content and is registered with this activity as its listener,
		// which is how onTabSelected gets called.
		chatTab = new BottomPaneView.Tab<MessageFragment>(this, R.id.content, "chat", fc, null,
				chatData, this);
		contactTab = new BottomPaneView.Tab<ContactFragment>(this, R.id.content, "contact", ContactFragment.class, null,
				new BottomPaneView.ViewData(CONTACT_RES_IDS), this);
		moreTab = new BottomPaneView.Tab<SettingFragment>(this, R.id.content, "more", SettingFragment.class, null,
				new BottomPaneView.ViewData(MORE_RES_IDS), this);
		bottomPane = (BottomPaneView) findViewById(R.id.bottom_pane);
		bottomPane.addTab(chatTab);
		bottomPane.addTab(contactTab);
		bottomPane.addTab(moreTab);
	}

	public static void actionStart(Context context, int index) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("index", index);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity already exists in the task, the
		// activities above it are closed rather than a second copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/*
	 * ===============================================================
	 * BottomPaneView.TabListener
	 */

	@Override
	public void onTabSelected(BottomPaneView.Tab<?> tab, FragmentTransaction ft) {
		// Tabs are matched by identity against the stored fields; any other tab leaves the header
		// unchanged.
		if (tab == chatTab) {
			setHeadStyleToMessageTab();
		} else if (tab == contactTab) {
			setHeadStyleToContactTab();
		} else if (tab == moreTab) {
			setHeadStyleToMoreTab();
		}
	}

	@Override
	public void onTabUnselected(BottomPaneView.Tab<?> tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(BottomPaneView.Tab<?> tab, FragmentTransaction ft) {

	}

	/*
	 * ===============================================================
	 * Setting
	 */

	private void setHeadStyleToMessageTab() {
		setLeftBtnVisibility(View.GONE);
		setRightBtnVisibility(View.VISIBLE);
		setHeadViewVisibility(View.VISIBLE);
		setTitle(getResources().getString(R.string.chat));
		setRightBtnBackground(R.drawable.add_chat_selector);
		// Each selection installs a new listener that replaces the previous one, so the right
		// button always does what the current tab needs. Here it opens an AddChating popup
		// anchored to the tapped button.
		setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddChating addChat = new AddChating(MainActivity.this, v);
				addChat.ShowUp();
			}
		});
	}

	private void setHeadStyleToContactTab() {
		setLeftBtnVisibility(View.GONE);
		setRightBtnVisibility(View.VISIBLE);
		setHeadViewVisibility(View.VISIBLE);
		setTitle(getResources().getString(R.string.text_head_contact));
		// The image resource is cleared with 0 because this tab's right button shows text and a
		// content description instead of an icon.
		setRightBtnBackground(0);
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnText(R.string.batch_add_friend);
        setRightBtnDescription(getResources().getString(R.string.ta_addfriend));
		setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFriendActivity.actionStart(MainActivity.this);
			}
		});
	}

	private void setHeadStyleToMoreTab() {
		setTitle(R.string.setting);
		setLeftBtnVisibility(View.GONE);
		// The settings tab hides both header buttons, so any listener left over from another tab
		// cannot be triggered.
		setRightBtnVisibility(View.GONE);
		setHeadViewVisibility(View.VISIBLE);
	}

	/*
	 * ===============================================================
	 * Activity
	 */

	@Override
	public void onBackPressed() {
		// The whole task is sent to the background instead of finishing, so the main screen
		// survives the back key.
		moveTaskToBack(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// While this screen is visible, message notifications are suppressed and any notification
		// already shown is hidden. onStop re-enables them.
		MessageNotification.getInstance(this).setNoShow(true);
		MessageNotification.getInstance(this).setNoShowUserName(null);
		MessageNotification.getInstance(this).hideNotification();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		MessageNotification.getInstance(this).setNoShow(false);
	}

	/*
	 * ===============================================================
	 * BottomPaneView
	 */

	public BottomPaneView.Tab<?> getCurSelectedTag() {
		return bottomPane.getSelectedTag();
	}

	public void setVisibleBottomPane(int visibility) {
		bottomPane.setVisibility(visibility);
	}

	public BottomPaneView getBottomPaneView() {
		return bottomPane;
	}

	public interface MyOnTouchLister {
		public void onTouchEvent(MotionEvent event);
	}

	@Override
	public void onLogoutResult(boolean isKick,String fromName) {
		PALog.v(TAG,"**************被踢了，被踢了~" + isKick);
		// Only a real kick is acted on, and fromName is not used. The launch goes through
		// mHandler, so it runs on the thread that created the handler.
		if (isKick) {
			mHandler.sendEmptyMessage(USER_KICK_CODE);
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		if (msg.what == USER_KICK_CODE) {
			PALog.v(TAG,"******111111********被踢了，被踢了~");
			Intent intent12 = new Intent();
			intent12.setClass(MainActivity.this, KickActivity.class);
			// setFlags replaces all existing flags on the intent, leaving only
			// FLAG_ACTIVITY_NEW_TASK.
			intent12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent12);
		}
	}
	
	private void showDialog() {
			if(DataSyncManager.getInstace().isShowProgress()) {
				final RoundProgressDialog loadingDialog = new RoundProgressDialog(this, R.style.dialog);
				loadingDialog.setCancelable(true);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
				DataSyncManager.getInstace().addListener(new DataSyncManager.IDataSyncListener() {
					
					@Override
					public void onUpdate() {
						int currentPro = DataSyncManager.getInstace().getSyncProgress();
						PALog.e(TAG, ""+ currentPro);
						loadingDialog.setProgress(currentPro);
						if(currentPro == 100) {
							loadingDialog.dismiss();
						}
					}
				});
			}
	}

}
