/*
 * Shows and edits the settings of one group chat: its header image, name, member grid, the
 * caller's own nickname in the group, and switches for saving to contacts, sticking to the top,
 * new-message notification and showing member names. Background tasks load the chat setting, group
 * info and member list into shared fields, and their onPostExecute methods paint the views. Server
 * calls report through GroupListener callbacks, which post what codes from Param to mHandler so
 * that handleMessage updates the toggles, dialogs and toasts. Changes the caller should know about
 * go back through setResult with ParamResult keys. A chat-session listener and a content observer
 * reload the members when the group changes elsewhere.
 */
package com.pingan.imui.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageFile;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.adapter.ChatSetAdapter;
import com.pingan.imui.chat.views.MyGridView;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.contact.activity.PersonInfoActivity;
import com.pingan.imui.contact.activity.SelectContactActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.imui.views.dialog.PupDialog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.listener.IChatSessionListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天设置
 */
public class GroupChatSetActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ChatSetAdapter.onMemberChangedCallback {

	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name.
	 */
	protected String TAG = getClass().getSimpleName();

	/**
	 * Loading dialog for the toggle, exit and save-to-contact calls; invites and header uploads
	 * use dealDialog instead, and each handleMessage case dismisses the matching one.
	 */
	private Dialog loadingDialog;

	private RoundAngleImageView groupHeadView; // 头像
	private TextView groupNameView; // 群名称
	private MyGridView gridView;// 头像列表
	private ToggleButton saveToContactBtn;// 保存到通讯录
	private TextView myGroupNickNameView; // 在群里的昵称
	private ToggleButton move2TopBtn; // 置顶
	private ToggleButton newMsgNotifyBtn; // 新消息通知
	private ToggleButton showNickBtn;// 显示成员的名字

	private String groupID; // 群id号
	private String groupType; // 群类型

	/**
	 * Kept in fields so that onDestroy can cancel them through closeTask.
	 */
	private LoadChatSettingInfoAsyncTask mLoadGroupInfoAsyncTask; // 加载群的基本信息
	private LoadGroupMemberInfoAsyncTask loadGroupMemberInfoAsyncTask; // 加载群成员信息

	// data
	private ChatSetAdapter adapter;
	/**
	 * Filled on a background thread by LoadChatSettingInfoAsyncTask; setData replaces a null value
	 * with an empty ChatSetting.
	 */
	private ChatSetting chatSetting;
	private GroupContact groupInfo; // 群的基本信息
	/**
	 * Overwritten by each LoadGroupMemberInfoAsyncTask run; it is the source both for the grid and
	 * for the usernames passed to the contact picker.
	 */
	private List<GroupMemberContact> groupMemberInfoList;// 群成员信息
	/**
	 * The member list reordered with the owner first and followed by the add (and for an owner,
	 * delete) button entries.
	 */
	private List<GroupMemberContact> infoListForDisplay;// 显示用数据
	private String mGroupNickName; // 我在群里的昵称
	
	private ClearRecordAsyncTask clearRecordAsyncTask;
	/**
	 * Read from the member list; an "owner" value makes setMemberInfo add the delete button entry.
	 */
	private String myRole; // 我在群中的角色
	private BaseChatSession chatSession;
	private IChatSessionListener chatListener;
	/**
	 * Registered in initData and unregistered in onDestroy.
	 */
	private ContentObserver groupDataObserver;

	// dialog
	private Dialog dealDialog;

	/**
	 * Lets other code supply the dialog that the invite and header-upload cases of handleMessage
	 * dismiss.
	 */
	public void setDialog(Dialog dealDialog) {
		this.dealDialog = dealDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Both start helpers put the group id and type under the keys initData reads back; this one
	 * does not ask for a result.
	 */
	public static void actionChatset(Activity activity, String groupType, String groupID) {
		Intent intent = new Intent(activity, GroupChatSetActivity.class);
		intent.putExtra(Param.INTENT_KEY_GROUP_TYPE, groupType);
		intent.putExtra(Param.INTENT_KEY_GROUP_ID, groupID);
		activity.startActivity(intent);
	}

	// 带结果返回
	public static void actionChatsetForResult(Activity activity,
			String groupType, String groupID, int request_code) {
		Intent intent = new Intent(activity, GroupChatSetActivity.class);
		intent.putExtra(Param.INTENT_KEY_GROUP_TYPE, groupType);
		intent.putExtra(Param.INTENT_KEY_GROUP_ID, groupID);
		activity.startActivityForResult(intent, request_code);
	}

	/**
	 * Inflates the layout, looks up the views and routes every clickable row and toggle to onClick
	 * and the grid taps to onItemClick and onItemLongClick.
	 */
	private void initView() {

		setContentView(R.layout.group_chatset_content);
		setTitle(R.string.chatset);

		myGroupNickNameView = (TextView) findViewById(R.id.ds_userName_noset);
		groupHeadView = (RoundAngleImageView) findViewById(R.id.head_img);

		groupNameView = (TextView) findViewById(R.id.group_name_show);
		gridView = (MyGridView) findViewById(R.id.gridviews);
		move2TopBtn = (ToggleButton) findViewById(R.id.cs_updatatoggle);
		newMsgNotifyBtn = (ToggleButton) findViewById(R.id.tb_notification);
		showNickBtn = (ToggleButton) findViewById(R.id.ds_shownicktoggle);
		saveToContactBtn = (ToggleButton) findViewById(R.id.cs_savecontact_toggle);

		groupHeadView.setOnClickListener(this);
		move2TopBtn.setOnClickListener(this);
		newMsgNotifyBtn.setOnClickListener(this);
		showNickBtn.setOnClickListener(this);
		saveToContactBtn.setOnClickListener(this);

		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		
		findViewById(R.id.setgroup_img).setOnClickListener(this); //设置头像
		findViewById(R.id.setgroup_name).setOnClickListener(this); //设置群名
		findViewById(R.id.ds_my_qunNickName).setOnClickListener(this); //设置昵称
		findViewById(R.id.seek_chatcontent).setOnClickListener(this); //查找聊天记录
		findViewById(R.id.empty_chat_msg).setOnClickListener(this); // 清空聊天记录
		findViewById(R.id.delete_and_exit).setOnClickListener(this);
	}

	/**
	 * Must run after initView, since it needs gridView for the adapter and the listeners below
	 * update views that initView looked up.
	 */
	private void initData() {

		groupID = getIntent().getStringExtra(Param.INTENT_KEY_GROUP_ID);
		groupType = getIntent().getStringExtra(Param.INTENT_KEY_GROUP_TYPE);

		mLoadGroupInfoAsyncTask = new LoadChatSettingInfoAsyncTask();
		mLoadGroupInfoAsyncTask.execute(groupID);

		loadGroupMemberInfoAsyncTask = new LoadGroupMemberInfoAsyncTask();
		loadGroupMemberInfoAsyncTask.execute(groupID);

		// The adapter starts with whatever groupMemberInfoList holds now; setMemberInfo later
		// hands it the full display list through setData.
		adapter = new ChatSetAdapter(this, groupID,
				groupMemberInfoList, false);
		gridView.setAdapter(adapter);
		adapter.setCallback(this);
		
		String groupJid = groupID+"@"+PMDataManager.getInstance().getConferenceHost();
		chatSession = PMChatBaseManager.getInstace().createChatSession(groupJid);
		this.chatSession.addListener(this.chatListener = new IChatSessionListener() {
			@Override
			public void onUpdate() {
				
			}
			
			@Override
			public void onChatMessageNotice(ChatMessageNotice msg) {
				// After a kick, the member table decides the outcome: if the current user is no
				// longer a member the screen goes back to MainActivity, otherwise someone else
				// left and the grid is reloaded.
				if("KICK_ROOM".equals(msg.getmCommand())) {
					if(!PMGroupManager.getInstance().isExistMember(groupID, PMDataManager.getInstance().getUsername())) {
						MainActivity.actionStart(GroupChatSetActivity.this, 0);
					}else{
						LoadGroupMemberInfoAsyncTask loadGroupMemberInfoAsyncTask = new LoadGroupMemberInfoAsyncTask();
						loadGroupMemberInfoAsyncTask.execute(groupID);
					}
				} else if("JOIN_ROOM".equals(msg.getmCommand())) {
					if(adapter != null) {
						LoadGroupMemberInfoAsyncTask loadGroupMemberInfoAsyncTask = new LoadGroupMemberInfoAsyncTask();
						loadGroupMemberInfoAsyncTask.execute(groupID);
					}
				} else if("UPDATE_ROOM_NAME".equals(msg.getmCommand())) {
					// The new name is posted with the same what code that onActivityResult uses,
					// so the REQUEST_GROUP_NAME_CHANGE case of handleMessage sets the name view in
					// both paths.
					String newName = PMGroupManager.getInstance().getGroupName(groupID);
					if(!TextUtils.isEmpty(newName)) {
						Message message = mHandler.obtainMessage();
						message.what = Param.REQUEST_GROUP_NAME_CHANGE;
						message.obj = newName;
						mHandler.sendMessage(message);
					}
				} else if("UPDATE_ROOM_IMG".equals(msg.getmCommand())) {
					// Only the stored path changes here; the header view keeps its image, but a
					// later tap on it opens the new path.
					groupInfo.setImagePath(PMGroupManager.getInstance().getGroupHeadImg(groupID));
				}
			}
		});
		
		//定义内容观察者
		 class MyObserver extends ContentObserver{
	          /**
	           * Reloads members when the watched URI reports a change; a new task is built each
	           * time because an AsyncTask instance can run only once.
	           */
	          @Override
	          public void onChange(boolean selfChange) {
	        	  super.onChange(selfChange);
	        	  // Once onDestroy has cancelled the current task this check fails, so no further
	        	  // reloads are started.
	        	  if(loadGroupMemberInfoAsyncTask !=null && !loadGroupMemberInfoAsyncTask.isCancelled()){
	        		  // AsyncTask只能执行一次，重新创建后再加载
	        		  loadGroupMemberInfoAsyncTask = new LoadGroupMemberInfoAsyncTask();
	        		  loadGroupMemberInfoAsyncTask.execute(groupID);
		        	}
	          } 
	          public MyObserver(Handler handler) {
	                super(handler);
	          }
	    }
		//注册内容观察者代码
		groupDataObserver = new MyObserver(null);
		// Passing true also delivers changes to URIs below this one.
		getContentResolver().registerContentObserver(Uri.parse("content://syngroupdata"), true, groupDataObserver);


	}

	/**
	 * Dispatches each row and toggle by view id; the toggle cases read isChecked after the widget
	 * has already flipped itself, so they send the new state.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setgroup_img: // 设置群头像
			showPup("6", new GroupHeadImgPupEvent());
			break;
		case R.id.head_img:
			if (groupInfo != null) {
				ShowContactPhotoActivity.actionStart(this, groupInfo.getImagePath(), R.drawable.common_groupchat_avatar_bg);
			}
			break;
		case R.id.setgroup_name: // 设置群名称
			if (groupInfo != null) {
				GroupNickNameActivity.actionStart(this, groupNameView.getText()
						.toString(), groupID, Param.REQUEST_GROUP_NAME_CHANGE);
			}
			break;
		case R.id.cs_savecontact_toggle:
			saveGroupToContact();
			break;
		case R.id.cs_updatatoggle: // 消息置顶
			if (PMGroupManager.getInstance()
					.setStick(groupID, move2TopBtn.isChecked())) {
				// Only a true result from setStick repaints the switch; the call returns at once,
				// with no loading dialog.
				upDatatoggleBtBg(move2TopBtn, move2TopBtn.isChecked());
			}
			break;
		case R.id.tb_notification: // 新消息提醒
			// The notification toggle is handled by setGroupNicknameShow, which sends
			// newMsgNotifyBtn's state through setNotifyMessage.
			setGroupNicknameShow();
			break;
		case R.id.ds_my_qunNickName: // 我在群里的昵称
			if (groupInfo != null && mGroupNickName != null) {
				GroupDetailSetMyNicknameActivity.actionStart(this,
						mGroupNickName, groupID, Param.REQUEST_CODE_CHANGE_NICKNAME);
			}
			break;
		case R.id.ds_shownicktoggle: // 显示群成员昵称
			if (PMGroupManager.getInstance().setGroupNicknameisShow(groupID,
					showNickBtn.isChecked())) {
				upDatatoggleBtBg(showNickBtn, showNickBtn.isChecked());
				// getIntent returns the same Intent each time, so extras set by the different
				// cases pile up and the caller receives all of them with FORRESULT_CODE.
				Intent intent = getIntent();
				intent.putExtra(ParamResult.ISSHOWNICKNAME, true);
				setResult(ParamResult.FORRESULT_CODE, intent);
			}
			break;
		case R.id.seek_chatcontent:
			ChatSearchContentActivity.actionStart(this, groupID, groupType,
					showNickBtn.isChecked());
			break;
		case R.id.empty_chat_msg: // 清空聊天记录
			clearChatRecord();
			break;
		case R.id.delete_and_exit:
			exitAndDelete();
			break;
		}
	}
	
	/**
	 * Shows a loading dialog and sends the toggle's new state; success and failure come back as
	 * SAVE_GROUP_SUCCESS or SAVE_GROUP_FAIL, and on failure handleMessage flips the toggle back.
	 */
	public void saveGroupToContact(){
		loadingDialog = DialogFactory.getLoadingDialog(this,
				"正在设置");
		loadingDialog.show();
		PMGroupManager.getInstance().saveGroupToContact(groupID, saveToContactBtn.isChecked(), new GroupListener() {
			
			@Override
			public void onExecuteSuccess(int methodType) {
				mHandler.sendEmptyMessage(Param.SAVE_GROUP_SUCCESS);
				
			}
			
			@Override
			public void onExecuteError(int methodType, ChatProcessResult result) {
				Message msg = mHandler.obtainMessage(Param.SAVE_GROUP_FAIL,
						result);
				mHandler.sendMessage(msg);
				
			}
		});
	}

	/**
	 * Builds the grid data from groupMemberInfoList: finds the current user to fill the nickname
	 * and role, copies the list, moves the owner to the front and appends button entries. Example:
	 * members [A, B(owner), me] give [B, A, me, add], four items; if my role is owner a delete
	 * entry makes five.
	 */
	private void setMemberInfo() {

		if (groupMemberInfoList == null) {
			return;
		}

		for (GroupMemberContact temp : groupMemberInfoList) {
			// The username match ignores case; the loop stops at the first match, and if none
			// matches the nickname and role keep their old values.
			if (PMDataManager.getInstance()
					.getUsername().equalsIgnoreCase(temp.getUserName())) {
				mGroupNickName = temp.getMemberNick();
				myGroupNickNameView.setText(temp.getMemberNick());
				myRole = temp.getMemberRole();
				break;
			}
		}

		// The same list object is reused so the adapter keeps one reference across reloads.
		if (infoListForDisplay == null) {
			infoListForDisplay = new ArrayList<GroupMemberContact>();
		} else {
			infoListForDisplay.clear();
		}
		infoListForDisplay.addAll(groupMemberInfoList);

		// 将群主放到第一个
		for (GroupMemberContact temp : infoListForDisplay) {
			// Removing inside the for-each is followed at once by break, so the iterator is not
			// used again after the change.
			if ("owner".equals(temp.getMemberRole())) {
				infoListForDisplay.remove(temp);
				infoListForDisplay.add(0, temp);
				break;
			}
		}

		// These entries carry only a sentinel username, which onItemClick reads back from the view
		// tag to tell the buttons from real members.
		GroupMemberContact addBtnData = new GroupMemberContact();
		addBtnData.setUsername("flag_for_add_btn");
		infoListForDisplay.add(infoListForDisplay.size(), addBtnData);

		if (myRole != null && "owner".equals(myRole)) {
			GroupMemberContact deleteBtnData = new GroupMemberContact();
			deleteBtnData.setUsername("flag_for_delete_btn");
			infoListForDisplay.add(infoListForDisplay.size(), deleteBtnData);
		}
		// The adapter's current flag is passed back so that a reload keeps the grid in the same
		// mode.
		adapter.setData(infoListForDisplay, adapter.getFlag());
	}

	/**
	 * Sets new-message notification for the group, despite its name: the server result arrives as
	 * HANDLE_VALUE_SET_NOTITY or HANDLE_VALUE_SET_NOTITY_FAIL, and the failure case turns the
	 * toggle back.
	 */
	private void setGroupNicknameShow() {
		loadingDialog = DialogFactory.getLoadingDialog(this,
				"正在设置");
		loadingDialog.show();
		PMGroupManager.getInstance().setNotifyMessage(groupType, groupID,
				newMsgNotifyBtn.isChecked(), new GroupListener() {

					@Override
					public void onExecuteSuccess(int methodType) {
						mHandler.sendEmptyMessage(Param.HANDLE_VALUE_SET_NOTITY);

					}

					@Override
					public void onExecuteError(int methodType,
							ChatProcessResult result) {
						PALog.e(TAG,
								"新消息通知设置失败"
										+ result.getmMassage());
						Message msg = mHandler
								.obtainMessage(
										Param.HANDLE_VALUE_SET_NOTITY_FAIL,
										result);
						mHandler.sendMessage(msg);

					}
				});

	}
	
	/**
	 * Asks for confirmation first; only the confirm button starts ClearRecordAsyncTask, and cancel
	 * passes a null listener.
	 */
	private void clearChatRecord() {
		DialogFactory.showConfirmDialog(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearRecordAsyncTask = new ClearRecordAsyncTask();
				clearRecordAsyncTask.execute(groupID);
			}
		}, null, getResources()
				.getString(R.string.dialog_clear_msg_chat), getResources()
				.getString(R.string.sure), getResources().getString(
				R.string.cancel));
	}

	/**
	 * After confirmation, leaves the group on the server; success goes to HANDLE_VALUE_EXIT_SUCC,
	 * which returns to MainActivity, and failure to HANDLE_VALUE_EXIT_FAIL.
	 */
	private void exitAndDelete() {
		DialogFactory.showConfirmDialog(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingDialog = DialogFactory.getLoadingDialog(GroupChatSetActivity.this,
						"正在退出");
				loadingDialog.show();
				PMGroupManager.getInstance().memberQuitGroup(groupID,new GroupListener() {
					@Override
					public void onExecuteSuccess(int methodType) {
						mHandler.sendEmptyMessage(Param.HANDLE_VALUE_EXIT_SUCC);
						
					}

					@Override
					public void onExecuteError(int methodType, ChatProcessResult result) {
						Message msg = mHandler.obtainMessage(
								Param.HANDLE_VALUE_EXIT_FAIL, result);
						mHandler.sendMessage(msg);
						
					}
				});
			}
		}, null, getResources()
				.getString(R.string.group_group_exit), getResources()
				.getString(R.string.sure), getResources().getString(
				R.string.cancel));
	
	}

	/**
	 * 更新toggleBt的背景图片及文字内容
	 * 
	 * @param tog
	 * @param onOrOff
	 *            true为开,反之为关
	 */
	private void upDatatoggleBtBg(ToggleButton tog, boolean onOrOff) {
		// Sets the checked state as well as the background, so callers can use it both to repaint
		// a switch and to turn it back after a failed call.
		tog.setChecked(onOrOff);
		if (onOrOff) {
			tog.setBackgroundResource(R.drawable.common_switch_on);
		} else {
			tog.setBackgroundResource(R.drawable.common_switch_off);
		}
	}

	/**
	 * Handles the what codes that the listener callbacks in this class post to mHandler,
	 * dismissing the right dialog and updating views and the activity result.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Param.REQUEST_GROUP_NAME_CHANGE: // 设置群名称
			groupNameView.setText((String) msg.obj);
			break;
		case Param.HANDLE_VALUE_ADD_MEMBER_SUCCESS: // 添加群成员成功
			DialogFactory.dismissLoadingDialog(dealDialog);
			onMemberChanged(); // the invited members are stored: the grid shows them
			break;
		case Param.HANDLE_VALUE_EXIT_SUCC: // 退群或删除群成功
			DialogFactory.dismissLoadingDialog(loadingDialog);
			
			// Conversations are refreshed before leaving so the main screen reflects the group the
			// user has just left.
			PMConversationManager.getInstance().updateConversationAll();
			
			 Intent intent=new Intent();
	         intent.setClass(this, MainActivity.class);
	         
	         //关闭目标activity之上的所有activity
	         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         //如果目标activity已在栈顶则不重新创建
	         intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	         
	         startActivity(intent);
			break;
		case Param.HANDLE_VALUE_EXIT_FAIL: // 退群或删除群失败
			DialogFactory.dismissLoadingDialog(loadingDialog);
			// The toast tells a server failure apart from a missing network by checking
			// connectivity at the time the message is handled.
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "退出失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case Param.HANDLE_VALUE_SET_NOTITY_FAIL: // 消息通知设置失败
			// The user's tap already flipped the switch; passing the opposite of isChecked puts it
			// back where it was before the failed call.
			upDatatoggleBtBg(newMsgNotifyBtn, !newMsgNotifyBtn.isChecked());
			DialogFactory.dismissLoadingDialog(loadingDialog);
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case Param.HANDLE_VALUE_PHOTO_SUCCESS: // 图片上传成功
			DialogFactory.dismissLoadingDialog(dealDialog);
			PALog.i("imagepath", (String) msg.obj);
			PAImageFetcher.getInstance().loadImage(new LoadImageFile(getWorkspace(), (String) msg.obj, false, PictureUtil.DISPAY_HEAD_IMAGE_SIZE, PictureUtil.DISPAY_HEAD_IMAGE_SIZE), groupHeadView, R.drawable.common_groupchat_avatar_bg);
			break;
		case Param.HANDLE_VALUE_PHOTO_FAIL: // 图片上传失败
			CommonUtils.ShowToastMsg(this,
					R.string.modify_fail,
					3);
			DialogFactory.dismissLoadingDialog(dealDialog);
			break;
		case Param.HANDLE_VALUE_SET_NOTITY: // 消息通知设置成功
			upDatatoggleBtBg(newMsgNotifyBtn, newMsgNotifyBtn.isChecked());
			DialogFactory.dismissLoadingDialog(loadingDialog);
			// Marks the result so the caller knows the notification setting changed.
			Intent intent1 = getIntent();
			intent1.putExtra(ParamResult.ISSHOW_MSG_NOTIFY, true);
			setResult(ParamResult.FORRESULT_CODE, intent1);
			break;
		case Param.HANDLE_VALUE_ADD_MEMBER_FAIL:// 群成员添加失败
			DialogFactory.dismissLoadingDialog(dealDialog);
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case Param.SAVE_GROUP_SUCCESS:
			// On success the toggle keeps its new state; only the background is repainted and the
			// dialog closed.
			upDatatoggleBtBg(saveToContactBtn, saveToContactBtn.isChecked());
			DialogFactory.dismissLoadingDialog(loadingDialog);
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
            break;
		case Param.SAVE_GROUP_FAIL:
			// As with notifications, failure turns the save-to-contact toggle back to its earlier
			// state.
			upDatatoggleBtBg(saveToContactBtn, !saveToContactBtn.isChecked());
			DialogFactory.dismissLoadingDialog(loadingDialog);
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 点击gridview里的按钮时选择删除和添加
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag on imgdetail holds the username for the tapped cell. The add entry opens the
		// contact picker and clears the flag, the delete entry flips the flag, and a member cell
		// opens the profile when the flag is off or just clears the flag when it is on.
		String username = (String) view.findViewById(R.id.imgdetail).getTag();
		if (username != null && "flag_for_add_btn".equals(username)) {
			showSelectContactActivity();
			if (((ChatSetAdapter) parent.getAdapter()).getFlag()) {
				((ChatSetAdapter) parent.getAdapter()).setFlag(false);
			}
			adapter.notifyDataSetChanged();
		} else if (username != null
				&& "flag_for_delete_btn".equals(username)) {
			if (((ChatSetAdapter) parent.getAdapter()).getFlag()) {
				((ChatSetAdapter) parent.getAdapter()).setFlag(false);
			} else {
				((ChatSetAdapter) parent.getAdapter()).setFlag(true);
			}
			adapter.notifyDataSetChanged();
		} else {
			// The profile is built from the username tag plus the image path and nickname of the
			// adapter item at this position.
			if (!((ChatSetAdapter) parent.getAdapter()).getFlag()) {
				GroupMemberContact groupMemberContact = (GroupMemberContact) parent.getAdapter().getItem(position);
				FriendsContact contact = new FriendsContact();
				contact.setUsername(username);
				contact.setImagePath(groupMemberContact.getImagePath());
				contact.setNickname(groupMemberContact.getNickname());
				PersonInfoActivity.actionStart(this, contact, true);
			} else {
				((ChatSetAdapter) parent.getAdapter()).setFlag(false);
				adapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, camera or crop, is ignored
		// in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Param.REQUEST_CODE_ADD_MEMBER: // 选中的所有群成员
				// The picker returns the chosen contacts as a serializable list under
				// "selectcontactlist"; an empty or missing list sends no invite and shows no
				// dialog.
				if (data != null) {
					@SuppressWarnings("unchecked")
					List<GroupMemberContact> addMember = (ArrayList<GroupMemberContact>) data
							.getSerializableExtra("selectcontactlist");
					if (addMember != null && addMember.size() > 0) {
						dealDialog = DialogFactory.getLoadingDialog(
								GroupChatSetActivity.this,
								"正在邀请...");
						dealDialog.show();
						PALog.i(TAG,
								"新增群成员个数：" + addMember.size());
						PMGroupManager.getInstance().inviteJoinGroup(groupID,
								addMember, new GroupListener() {
									@Override
									public void onExecuteSuccess(int methodType) {
										PALog.i(TAG,
												"邀请群成员成功");
										mHandler.sendEmptyMessage(Param.HANDLE_VALUE_ADD_MEMBER_SUCCESS);

									}

									@Override
									public void onExecuteError(int methodType,
											ChatProcessResult result) {
										PALog.e(TAG,
												"邀请群成员失败"
														+ result.getmMassage());
										Message msg = mHandler
												.obtainMessage(
														Param.HANDLE_VALUE_ADD_MEMBER_FAIL,
														result);
										mHandler.sendMessage(msg);
									}
								});
					}
				}
				break;
			case Param.REQUEST_PHOTO_RESULT: // 裁剪照片
				if (data != null) {
					// The crop step writes its output to the clip temp file, so the path comes
					// from PictureUtil rather than from data.
					uploadPhoto(PictureUtil.getClipTempFile());
				}
				break;
			case Param.TAKE_PICTURE_SIGN: // 手机照片
				if (data != null) {
					// A photo picked from the gallery goes to the crop step with a 1 by 1 aspect;
					// the crop then returns here as REQUEST_PHOTO_RESULT.
					PictureUtil.startPhotoZoomClipLimit(data.getData(),
							mHandler, this, Param.REQUEST_PHOTO_RESULT, 1,
							1, false);
				}
				break;
			case Param.PHOTOTAKEN_REQUEST_SIGN: // 拍照
				// Same path that GroupHeadImgPupEvent gave the camera as EXTRA_OUTPUT; the
				// camera's data intent is not used.
				String photoPath = FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH
						+ File.separator + "captureTemp.png";
				File file = new File(photoPath);
				try {
					// Opening the file tests that the camera really wrote it; a
					// FileNotFoundException ends the method without starting the crop.
					new FileInputStream(file).close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (file.isFile()) {
					PictureUtil.startPhotoZoomClipLimit(Uri.fromFile(file),
							mHandler, this, Param.REQUEST_PHOTO_RESULT, 1, 1, true);
				}
				break;
			case Param.REQUEST_CODE_CHANGE_NICKNAME: // 更改群昵称
				// The nickname screen returns the new nickname under INTENT_KEY_NICKNAME; a null
				// value leaves the view and list untouched.
				String nickName = data
						.getStringExtra(Param.INTENT_KEY_NICKNAME);
				if (nickName != null) {
					mGroupNickName = nickName;
					myGroupNickNameView.setText(nickName);
					if (infoListForDisplay != null) {
						GroupMemberContact contact = new GroupMemberContact();
						contact.setUsername(PMDataManager.getInstance().getUsername());
						contact.setGroupId(groupID);
						// Lookup by a probe holding only the username and group id, so it relies
						// on GroupMemberContact equality comparing those fields.
						int index = infoListForDisplay.indexOf(contact);
						infoListForDisplay.get(index).setMemberNick(nickName);
						adapter.setData(infoListForDisplay, adapter.getFlag());
					}
				}

				break;
			case Param.REQUEST_GROUP_NAME_CHANGE: // 改群名称
				if (data != null) {
					// A non-empty name is shown through the same handler path as a pushed rename
					// and flagged in the result; an empty one shows a failure toast.
					String groupMame = data
							.getStringExtra(Param.KEY_GROUP_NAME);
					if (!TextUtils.isEmpty(groupMame)) {
						Message message = mHandler.obtainMessage();
						message.what = Param.REQUEST_GROUP_NAME_CHANGE;
						message.obj = groupMame;
						mHandler.sendMessage(message);
						Intent intent = getIntent();
						intent.putExtra(ParamResult.CHANGE_GROUPNAME, true);
						setResult(ParamResult.FORRESULT_CODE, intent);
					} else {
						Toast.makeText(getApplicationContext(),
								"群名称修改失败", Toast.LENGTH_SHORT).show();
					}

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理图片上传
	 * 
	 * @param path 裁剪后的图片路径
	 */

	private void uploadPhoto(final String path) {

		// The dialog is shown before the empty check, so an empty path opens and closes it at
		// once.
		dealDialog = DialogFactory.getLoadingDialog(this,
				"正在上传图像...");
		dealDialog.show();

		if (TextUtils.isEmpty(path)) {
			DialogFactory.dismissLoadingDialog(dealDialog);
			return;
		}
		PALog.i(TAG,
				"设置群头像：groupID:" + groupID + "  dir:"
						+ PictureUtil.getClipTempFile());
		// The upload reads the clip temp file; success posts that path to
		// HANDLE_VALUE_PHOTO_SUCCESS, which loads it from disk into the header view.
		PMGroupManager.getInstance().setGroupHeadImage(this, groupID,
				PictureUtil.getClipTempFile(), new GroupResponseListener() {
					@Override
					public void onExecuteSuccess(int methodType,
							List<GroupContact> groupContact) {

					}

					@Override
					public void onExecuteSuccess(int methodType,
							GroupContact groupContact) {
						// Only the single-contact success overload reports back; the list overload
						// above does nothing.
						Message msg = mHandler.obtainMessage();
						msg.what = Param.HANDLE_VALUE_PHOTO_SUCCESS;
						msg.obj = PictureUtil.getClipTempFile();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onExecuteError(int methodType, int code) {
						PALog.e(TAG,
								"设置群头像失败：" + code);
						mHandler.sendEmptyMessage(Param.HANDLE_VALUE_PHOTO_FAIL);
					}
				});

	}

	/**
	 * 跳转到选择联系人界面
	 */
	private void showSelectContactActivity() {
		// Passes the current member usernames and group info so the picker knows who is already in
		// the group; the result returns as REQUEST_CODE_ADD_MEMBER.
		Intent intent = new Intent(this,
				SelectContactActivity.class);
		intent.putExtra("groupmemberlist",
				getGroupMemberUsername(groupMemberInfoList));
		intent.putExtra("groupinfo", groupInfo);
		startActivityForResult(intent,
				Param.REQUEST_CODE_ADD_MEMBER);
	}

	/**
	 * 从List<GroupMemberContact>中拿出群成员的用户名添加到List<String>
	 * 
	 * @param groupMemberInfoList
	 * @return 用户名列表，传入为null时返回null
	 */
	private ArrayList<String> getGroupMemberUsername(
			List<GroupMemberContact> groupMemberInfoList) {
		// Maps each member to its username in list order, for example [A, B] gives ["A", "B"]; a
		// null list returns null rather than an empty one.
		ArrayList<String> jids = null;
		if (groupMemberInfoList == null) {
			return null;
		}
		jids = new ArrayList<String>();
		for (GroupMemberContact members : groupMemberInfoList) {
			jids.add(new String(members.getUserName()));
		}
		return jids;
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// The header image is loaded only for group info that was really loaded; the defaults
		// below are created afterwards.
		if (groupInfo != null) {
			PAImageFetcher.getInstance().loadImage(new LoadImageUrl(getWorkspace(), groupInfo.getImagePath(), PictureUtil.DISPAY_HEAD_IMAGE_SIZE, PictureUtil.DISPAY_HEAD_IMAGE_SIZE), groupHeadView, R.drawable.common_groupchat_avatar_bg);
		}
		// Empty defaults keep the lines below free of null checks; their default values then
		// decide the switch states.
		if (groupInfo == null) {
			groupInfo = new GroupContact();
		}

		if (chatSetting == null) {
			chatSetting = new ChatSetting();
		}

		// When the name status is false the placeholder string cs_no_name is shown instead of the
		// nickname.
		if (groupInfo.getNamestatus()) {
			groupNameView.setText(groupInfo.getNickname());
		} else {
			groupNameView.setText(getResources().getString(
					R.string.cs_no_name));
		}

		upDatatoggleBtBg(saveToContactBtn, groupInfo.getAddressBook());
		upDatatoggleBtBg(move2TopBtn, chatSetting.isStick());
		upDatatoggleBtBg(newMsgNotifyBtn, groupInfo.getMsgswitch());
		upDatatoggleBtBg(showNickBtn, chatSetting.getShowNickname());
	}

	/**
	 * 参数
	 * 
	 */
	public class Param {
		/**
		 * Message what codes and request codes share this class; REQUEST_GROUP_NAME_CHANGE is used
		 * as both a request code and a handler message code.
		 */
		public static final int HANDLE_VALUE_PHOTO_SUCCESS = 1022;
		public static final int HANDLE_VALUE_PHOTO_FAIL = 1023;
		public static final int HANDLE_VALUE_ADD_MEMBER_SUCCESS = 1025;
		public static final int HANDLE_VALUE_ADD_MEMBER_FAIL = 1027;
		public static final int HANDLE_VALUE_SET_NOTITY = 1033;
		public static final int HANDLE_VALUE_SET_NOTITY_FAIL = 1034;
		public static final int HANDLE_VALUE_SET_ERROR = 1051;
		public static final int HANDLE_VALUE_EXIT_SUCC = 1012;
		public static final int HANDLE_VALUE_EXIT_FAIL = 1013;
		public static final int VIEWPAGER_CHANGED = 0x000;
		public static final int REQUEST_CODE_ADD_MEMBER = 2025;
		public static final int REQUEST_PHOTO_RESULT = 0xcc;
		public static final int TAKE_PICTURE_SIGN = 1030;
		public static final int PHOTOTAKEN_REQUEST_SIGN = 1010;
		public static final int REQUEST_CODE_CHANGE_NICKNAME = 1020;
		public static final int REQUEST_GROUP_NAME_CHANGE = 1050;
		public static final int SAVE_GROUP_SUCCESS = 1060;
		public static final int SAVE_GROUP_FAIL = 1061;

		public static final String INTENT_KEY_GROUP_ID = "groupID";
		public static final String INTENT_KEY_GROUP_TYPE = "groupType";
		public static final String INTENT_KEY_USERNAME = "userName";
		public static final String INTENT_KEY_NICKNAME = "nickname";
		public static final String KEY_GROUP_NAME = "groupName";

		public static final String KEY_SETTING_STICK = "stick";
		public static final String KEY_SETTING_BACKGROUND_PATH = "background";
		public static final String KEY_SETTING_NEW_MSG = "newmsg";

		/**
		 * 最多取50条数据
		 */
		public static final int LOADMORE_DATA_MAXNUMBER = 50;
		private static final int HIDE_LOADMORE_VIEW = 4;

	}

	/**
	 * 返回参数
	 * 
	 */
	public class ParamResult {
		/**
		 * Result extras set on the launching intent, all sent with FORRESULT_CODE rather than
		 * RESULT_OK.
		 */
		public static final String ISSHOWNICKNAME = "isshow_nickname";
		public static final String ISSHOW_MSG_NOTIFY = "isshow_msg_notify";// 新消息通知
		public static final String CHANGE_GROUPNAME = "change_groupname";// 群名称
		public static final String CLEAR_RECORD = "clear_record"; // 清空聊天记录
		public static final int FORRESULT_CODE = 10086;

	}

	/**
	 * Sets the adapter flag when the cell's tag is null, the flag is off and the item at this
	 * position is not the owner; returning true then consumes the long click, otherwise false lets
	 * it through.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ChatSetAdapter adapter = (ChatSetAdapter) parent.getAdapter();
		boolean flag = adapter.getFlag();
		String username = (String) view.findViewById(R.id.imgdetail).getTag();
		if (username == null
				&& !flag
				&& !"owner".equalsIgnoreCase(adapter
						.getData().get(position).getMemberRole())) {
			adapter.setFlag(!flag);
			adapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Handles the two choices of the header-image popup shown with the "6" argument in onClick.
	 */
	private class GroupHeadImgPupEvent implements PupDialog.PupEvent {

		@Override
		public void itemOnClick(PupDialog pupid, View item, int position) {
			// Position 0 starts the camera and position 1 the gallery picker; any other position
			// only dismisses the popup.
			switch (position) {
			case 0: {
				// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File folder = new File(FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				String photoPath = FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH
						+ File.separator + "captureTemp.png";
				// The camera writes straight to captureTemp.png in the cache folder, which is
				// created first if needed; onActivityResult reads that file back.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(photoPath)));
				intent.putExtra("android.intent.extra.screenOrientation",
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				startActivityForResult(intent, Param.PHOTOTAKEN_REQUEST_SIGN);
			}
				break;
			case 1: {
				// Picks any image from external media; the returned URI arrives as
				// TAKE_PICTURE_SIGN.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, Param.TAKE_PICTURE_SIGN); // 手机照片
			}
				break;
			}
			pupid.dismiss();

		}
	}

	/**
	 * 清空聊天记录的异步线程
	 * 
	 */
	private class ClearRecordAsyncTask extends
			AsyncTask<String, Void, Boolean> {


		@Override
		protected Boolean doInBackground(String... params) {
			// Deletes by the field groupID with the type "room", not by the parameter passed to
			// execute, though both hold the same id.
			return PMChatBaseManager.getInstace().deleteAllChatMessage(groupID, "room");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// A false result leaves the activity result unchanged.
				Intent intent = getIntent();
				intent.putExtra(ParamResult.CLEAR_RECORD, true);
				setResult(ParamResult.FORRESULT_CODE, intent);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 加载群成员信息的异步线程
	 * 
	 */
	private class LoadGroupMemberInfoAsyncTask extends
			AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// The member list is written from the background thread; onPostExecute then reads it
			// on the UI thread.
			groupMemberInfoList = PMGroupManager.getInstance()
					.getAllMembersFilterLeave(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null list from the manager leaves the grid as it was.
			if (groupMemberInfoList != null) {
				setMemberInfo();
			}
		}
	}

	/**
	 * 加载聊天设置和群基本信息的异步线程
	 * 
	 */
	private class LoadChatSettingInfoAsyncTask extends
			AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Both fields are assigned in the background and may be null; setData, run in
			// onPostExecute, fills in defaults.
			chatSetting = PMChatManager.getInstance().getChatSetting(params[0]);
			groupInfo = PMGroupManager.getInstance().getGroupInfo(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setData();
		}
	}

	/**
	 * Called by the adapter through onMemberChangedCallback and by the add-member success case; it
	 * starts a fresh load and stores it so onDestroy can cancel it.
	 */
	@Override
	public void onMemberChanged() {
		loadGroupMemberInfoAsyncTask = new LoadGroupMemberInfoAsyncTask();
		loadGroupMemberInfoAsyncTask.execute(groupID);
	}

	/**
	 * cancel(true) may interrupt a running task; null or already cancelled tasks are skipped.
	 */
	public void closeTask(AsyncTask<?, ?, ?> task) {
		if (task != null && !task.isCancelled())
			task.cancel(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onPostExecute from touching views of a destroyed activity.
		closeTask(mLoadGroupInfoAsyncTask);
		closeTask(clearRecordAsyncTask);
		closeTask(loadGroupMemberInfoAsyncTask);
		// Removing the listener and observer ends reloads triggered from outside once the screen
		// is gone.
		if(chatSession != null) {
			chatSession.removeListener(this.chatListener);
		}
		if (groupDataObserver != null) {
			getContentResolver().unregisterContentObserver(groupDataObserver);
		}
	}
}
