/*
 * Shows one contact's profile and lets the user message, add, delete or blacklist that contact.
 * The contact arrives serialized in the Intent and is drawn at once by setData, and a server query
 * may then replace it. Every friend operation shows a loading dialog held in the shared dialog
 * field, and the result returns through the FriendProcessListener callbacks. Those callbacks
 * dismiss the dialog, show a toast, and query the user again. The fresh contact is then redrawn by
 * sending HANDLER_MSG_REFEASH through mHandler, so setData always runs from handleMessage.
 */
package com.pingan.imui.contact.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.activity.ShowContactPhotoActivity;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.fragment.ContactFragment;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.imui.views.dialog.PupDialog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * 用户详情界面
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, FriendProcessListener {
	/**
	 * Log tag used for every PALog call in this class.
	 */
	private static final String TAG = PersonInfoActivity.class.getSimpleName();

	/**
	 * Extra key for the serialized FriendsContact to display.
	 */
	public static final String INTENT_KEY_CONTACT = "intent_key_contact";
	/**
	 * 是否查询
	 */
	public static final String INTENT_KEY_IS_NEED_UPDATE = "intent_key_is_need_update";

	/**
	 * Extra key for the flag that enables the add-to-blacklist and remove-from-blacklist buttons
	 * for a contact who is not a friend.
	 */
	public static final String INTENT_KEY_IS_OTHER_FRIEND = "intent_key_is_other_friend";

	private TextView mShowNameTV;
	private TextView mNickNameTV;
	private TextView mInfoLocation; // 地区信息
	private LinearLayout mInfoLocationLayout;
	private TextView mInfoSign; // 签名信息
	private LinearLayout mInfoSignLayout;

	private ImageView headImage;

	private Button addFriendBtn;
	private Button sendMessageBtn;
	private Button removeBlackListButton;
	private Button addBlackListButton;

	/**
	 * Current contact shown on screen. It is replaced whenever a query callback returns a newer
	 * copy.
	 */
	private FriendsContact contact;
	/**
	 * Most recent loading dialog. Each new operation overwrites it, and the finish callbacks
	 * dismiss it.
	 */
	private Dialog dialog;

	// 刷新界面
	private static final int HANDLER_MSG_REFEASH = 200;

	/**
	 * 打开该界面
	 * @param context
	 * @param contact 联系人详情
	 * @param isNeedUpdate 是否需要后台查询当前用户信息
	 */
	public static void actionStart(Context context, FriendsContact contact, boolean isNeedUpdate) {
		// Same as the four-argument overload with isOther set to false.
		Intent intent = new Intent(context, PersonInfoActivity.class);
		intent.putExtra(INTENT_KEY_CONTACT, contact);
		intent.putExtra(INTENT_KEY_IS_NEED_UPDATE, isNeedUpdate);
		intent.putExtra(INTENT_KEY_IS_OTHER_FRIEND, false);
		PALog.v(TAG, "要打开联系人详情：" + contact.toString());
		context.startActivity(intent);
	}

	public static void actionStart(Context context, FriendsContact contact, boolean isNeedUpdate, boolean isOther) {
		Intent intent = new Intent(context, PersonInfoActivity.class);
		intent.putExtra(INTENT_KEY_CONTACT, contact);
		intent.putExtra(INTENT_KEY_IS_NEED_UPDATE, isNeedUpdate);
		intent.putExtra(INTENT_KEY_IS_OTHER_FRIEND, isOther);
		PALog.v(TAG, "要打开联系人详情：" + contact.toString());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persioninfo_layout);
		// Both the contact and the other-friend flag must be read before initView, because
		// initTitleView and setData depend on them.
		contact = (FriendsContact)getIntent().getSerializableExtra(INTENT_KEY_CONTACT);
		// When the caller omits the extra, the default is true, so the server is queried.
		boolean isNeedUpdate = getIntent().getBooleanExtra(INTENT_KEY_IS_NEED_UPDATE, true);
		isOtherFriend = getIntent().getBooleanExtra(INTENT_KEY_IS_OTHER_FRIEND, false);
		initView();
		setListener();
		if (contact != null) {
			setData(contact);
		}
		if (isNeedUpdate) {
			// The query reports back through onQueryFinish or onQueryByMixFinish, and either one
			// triggers a redraw.
			PMContactManager.getInstance().getUserInfo(contact.getUserName(), this);
		}
	}

	@Override
	public void onQueryFinish(FriendsContact friend) {
		// A null result changes nothing, and any open dialog stays on screen.
		if (friend != null) {
			if (dialog != null) {
				dialog.dismiss();
			}
			contact = friend;
			// The redraw is sent as a handler message instead of calling setData directly here.
			mHandler.sendEmptyMessage(HANDLER_MSG_REFEASH);
		}
	}

	@Override
	public void onQueryByMixFinish(List<FriendsContact> contacts) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Only the first contact of a non-empty list is used. An empty or null list still
		// dismisses the dialog but keeps the old contact.
		if (contacts != null && contacts.size() > 0) {
			contact = contacts.get(0);
			mHandler.sendEmptyMessage(HANDLER_MSG_REFEASH);
		}
	}

	/**
	 * Set once in onCreate from INTENT_KEY_IS_OTHER_FRIEND and read by setData when choosing
	 * buttons.
	 */
	private boolean isOtherFriend;

	private void initView() {
		if (contact != null) {
			// The title depends on the contact's subscription, so it is set only when a contact
			// exists. setData sets it again on every redraw.
			initTitleView();
		}
		headImage = (ImageView) findViewById(R.id.info_photo);
		mShowNameTV = (TextView) findViewById(R.id.info_show_name);
		mNickNameTV = (TextView) findViewById(R.id.info_nick);
		mInfoLocation = (TextView) findViewById(R.id.info_location);
		mInfoLocationLayout = (LinearLayout) findViewById(R.id.info_location_container);
		mInfoSign = (TextView) findViewById(R.id.info_sign);
		mInfoSignLayout = (LinearLayout) findViewById(R.id.info_sign_container);
		addFriendBtn = (Button) findViewById(R.id.addfriend_btn);
		sendMessageBtn = (Button) findViewById(R.id.sendmessage_btn);
		removeBlackListButton = (Button) findViewById(R.id.remove_blacklist_btn);
		addBlackListButton = (Button) findViewById(R.id.add_to_blacklist_btn);
	}

	private void initTitleView() {
		setTitle(getResources().getString(R.string.detailedinfo));
		String sub = contact.getSubscription();
		// Subscription "3" or "6" is the same friend test used by isMyFriend. Only friends get the
		// right title button that opens the more menu.
		if (String.valueOf(3).equals(sub) || String.valueOf(6).equals(sub)) {
			setRightBtnVisibility(View.VISIBLE);
			setRightBtnBackground(R.drawable.common_head_right_title_btn_info);
		} else {
			setRightBtnVisibility(View.GONE);
		}
		// The self check runs after the subscription check so that it overrides it. Your own
		// profile never shows the menu, even when it is listed as a friend.
		if(PMDataManager.getInstance().getUsername() != null && PMDataManager.getInstance().getUsername().equals(contact.getUserName()))
		{
			//好友包含自己，设置title的右侧按钮隐藏
			setRightBtnVisibility(View.GONE);
		}
		setRightBtnClickListener(this);
	}

	private void setData(FriendsContact contact) {
		initTitleView();
		PALog.v(TAG, "当前联系人的详情：" + contact.toString());
		String remarkName = contact.getRemarkName();
		String nickName = contact.getNickname();
		// A remark name takes priority. For example, remark "Tom" with nickname "T" shows "Tom"
		// and a second line "昵称:T". With no remark, only "T" is shown and the nickname line is
		// hidden.
		if (!TextUtils.isEmpty(remarkName)) {
			mShowNameTV.setText(remarkName);
			mNickNameTV.setText("昵称:" + nickName);
			mNickNameTV.setVisibility(View.VISIBLE);
		} else {
			mShowNameTV.setText(nickName);
			mNickNameTV.setVisibility(View.GONE);
		}
		PAImageFetcher.getInstance().loadImage(new LoadImageUrl(getWorkspace(), contact.getImagePath(), (int)getResources().getDimension(R.dimen.avatar_content_middle),(int)getResources().getDimension(R.dimen.avatar_content_middle)),
				headImage, R.drawable.common_contact_avatar_bg);

		// Sex "1" gets the men icon and "0" gets the women icon. Any other value, including null,
		// clears the drawable so an icon from an earlier redraw does not remain.
		if ("1".equals(contact.getSex())) {
			mShowNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.friend_sex_icon_men), null);
		} else if ("0".equals(contact.getSex())) {
			mShowNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.friend_sex_icon_women), null);
		} else {
			//默认不显示小图标
			mShowNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		String location = contact.getRegion();
		if (!TextUtils.isEmpty(location)) {
			mInfoLocation.setText(location);
			mInfoLocationLayout.setVisibility(View.VISIBLE);
		} else {
			mInfoLocationLayout.setVisibility(View.GONE);
		}

		String sign = contact.getSignContent();
		if (!TextUtils.isEmpty(sign)) {
			mInfoSign.setText(sign);
			mInfoSignLayout.setVisibility(View.VISIBLE);
		} else{
			mInfoSignLayout.setVisibility(View.GONE);
		}
		// Button selection checks four cases in order. Self shows send only. A friend shows send,
		// plus remove-from-blacklist when in the "blacklist" group. An other-friend contact shows
		// add friend plus either remove or add blacklist. Anyone else shows add friend only.
		PALog.i(TAG, contact.toString());
		//通过subscription的值，判断我和联系人的关系
		//如果是自己，显示发消息按钮

		if(PMDataManager.getInstance().getUsername().equals(contact.getUserName())){
			//本人
			setButtonStatusVisible(sendMessageBtn);
		}else if (isMyFriend(contact)){
			//如果当前联系人是好友，判断是否在黑名单里
			if("blacklist".equals(contact.getContactGroup())){
				setButtonStatusVisible(sendMessageBtn, removeBlackListButton);
			}else{
				setButtonStatusVisible(sendMessageBtn);
			}
		}else if(isOtherFriend) {
			if("blacklist".equals(contact.getContactGroup())){
				setButtonStatusVisible(addFriendBtn, removeBlackListButton);
			}else{
				setButtonStatusVisible(addFriendBtn, addBlackListButton);
			}
		}else{
			//不是我的好友，显示加好友按钮
			setButtonStatusVisible(addFriendBtn);
		}


	}

	/**
	 * Hides all four action buttons first, then shows only the ones passed in, so each call fully
	 * replaces the previous button state. Calling it with no arguments leaves every button hidden.
	 */
	private void setButtonStatusVisible(Button ... buttons){
		UiUtilities.setVisibilitySafe(addFriendBtn, View.GONE);
		UiUtilities.setVisibilitySafe(sendMessageBtn, View.GONE);
		UiUtilities.setVisibilitySafe(removeBlackListButton, View.GONE);
		UiUtilities.setVisibilitySafe(addBlackListButton, View.GONE);
		if(buttons != null){
			for(Button bt : buttons){
				UiUtilities.setVisibilitySafe(bt, View.VISIBLE);
			}
		}
	}

	/**
	 * Returns true only when the subscription is the string "3" or "6". A null contact returns
	 * false.
	 */
	private boolean isMyFriend(FriendsContact contact){
		boolean result = false;
		if(contact != null
				&&
				(String.valueOf(3).equals(contact.getSubscription())
						|| String.valueOf(6).equals(contact.getSubscription()))){
			result = true;
		}
		return result;
	}

	/**
	 * All clicks are sent to this activity's onClick, which switches on the view id.
	 */
	private void setListener() {
		headImage.setOnClickListener(this);
		addFriendBtn.setOnClickListener(this);
		sendMessageBtn.setOnClickListener(this);
		removeBlackListButton.setOnClickListener(this);
		addBlackListButton.setOnClickListener(this);
	}

	/**
	 * 统一处理好友操作的结果
	 * @param result
	 */
	private void processResult(final ContactProcessResult result, final String successTips, final String failTips) {
		// Runs on mHandler. The result code 200 counts as success. Any other code shows failTips
		// with the server message when a network is available, or "无网络连接" otherwise.
		mHandler.post(new Runnable() {
			@Override
			public void run() {		
				if (result.getmResultCode() == 200) {
					// Tells observers of ContactFragment.CONTACT_URI that the contact data
					// changed, so the contact list can refresh.
					getContentResolver().notifyChange(ContactFragment.CONTACT_URI, null);
					Toast.makeText(PersonInfoActivity.this, successTips, Toast.LENGTH_SHORT).show();
				} else {
					if (CommonUtils.isNetworkAvailable(getApplicationContext())){
						Toast.makeText(PersonInfoActivity.this, failTips + ":" + result.getmMassage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonInfoActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on success and on failure alike. The user is queried again, so buttons and
				// blacklist state are redrawn from the server's view of the contact.
				PMContactManager.getInstance().getUserInfo(contact.getUserName(), PersonInfoActivity.this);
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case HANDLER_MSG_REFEASH:
			// 更新状态
			setData(contact);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remove_blacklist_btn:
			removeFromBackList();
			break;
		case R.id.info_photo:
			// Tapping the avatar opens the full photo, with the default avatar as placeholder.
			ShowContactPhotoActivity.actionStart(this, contact.getImagePath(), R.drawable.common_contact_avatar_bg);
			break;
		case R.id.sendmessage_btn:
			String type = "friends";
			// Chatting with your own account opens the chat as type "self". Everyone else opens as
			// "friends".
			if(PMDataManager.getInstance().getUserInformation().getUserName().equals(contact.getUserName()))
			{
				type = "self";
			}
			ChatActivity.actionStart(this,contact.getUserName(),type,contact.getNickname());
			break;
		case R.id.addfriend_btn:
			PMContactManager.getInstance().addFriend(contact.getUserName(), this);
			// The dialog is stored in the field so that onFinishFriend can dismiss it when the add
			// result arrives.
			dialog = DialogFactory.getLoadingDialog(this, "正在添加");
			dialog.show();
			break;
		case R.id.add_to_blacklist_btn:
			//加入黑名单
			addToBackList();
			break;
		case R.id.btn_right_title:
			showRightTitleClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示右侧的更多按钮弹出的选项卡
	 */
	private void showRightTitleClick(){
		// The menu id is chosen by blacklist state. For both ids, positions map the same way: 0
		// edits the remark, 1 toggles the blacklist, 2 deletes the friend.
		String id;
		if("blacklist".equals(contact.getContactGroup())){
			//黑名单版本
			id = "13";
		}else{
			//普通版本
			id = "12";
		}
		showPup(id, new PupDialog.PupEvent() {
			@Override
			public void itemOnClick(PupDialog pupid, View item, int position) {
				switch (position){
					case 0:
						updateRemarkName();
						break;
					case 1:
						showBackList();
						break;
					case 2:
						deleteFriend();
						break;
				}
				// The popup closes after any position, including ones the switch does not handle.
				pupid.dismiss();
			}
		});
	}

	/**
	 * 编辑备注名
	 */
	protected void updateRemarkName(){
		// After this screen returns RESULT_OK, onActivityResult queries the user again so the new
		// remark name is shown.
		UpdateRemarkNameActivity.actionUpdateRemark(this, contact);
	}

	/**
	 * 显示黑名单设置，如果当前是黑名单则提示移除黑名单，否则提示加入黑名单
	 */
	protected void showBackList(){
		// Position 1 of the menu toggles the blacklist based on the current "blacklist" group
		// membership.
		if("blacklist".equals(contact.getContactGroup())){
			//此处是黑名单
			removeFromBackList();
		}else{
			//此处不是黑名单
			addToBackList();
		}
	}

	/**
	 * 移除黑名单
	 */
	protected void removeFromBackList(){
		//移除黑名单
		PMContactManager.getInstance().removeBlackList(contact.getUserName(), this);
		// Removing from the blacklist starts at once with no confirmation, unlike adding to the
		// blacklist or deleting.
		dialog = DialogFactory.getLoadingDialog(this, "正在移出");
		dialog.show();
	}

	/**
	 * 加入黑名单
	 */
	protected void addToBackList(){
		//加黑名单
		DialogFactory.showConfirmDialog(this, new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The dialog and the request start only after the user confirms. Cancel does
				// nothing.
				dialog = DialogFactory.getLoadingDialog(PersonInfoActivity.this, "正在拉黑");
				dialog.show();
				PMContactManager.getInstance().addToBlackList(contact.getUserName(), PersonInfoActivity.this);
			}
		}, null, getResources().getString(R.string.info_blacklist), getResources().getString(R.string.sure),
				getResources().getString(R.string.cancel));
	}

	/**
	 * 移除联系人
	 */
	protected void deleteFriend(){
		DialogFactory.showConfirmDialog(this, new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The friend is deleted only after confirmation, and the result arrives in
				// onFinishFriend with type 3.
				dialog = DialogFactory.getLoadingDialog(PersonInfoActivity.this, "正在删除");
				dialog.show();
				PMContactManager.getInstance().deleteFriend(contact.getUserName(), PersonInfoActivity.this);
			}
		}, null, getResources().getString(R.string.info_delete_friend_tips), getResources().getString(R.string.sure),
				getResources().getString(R.string.cancel));
	}

	@Override
	public void onFinishFriend(int type, ContactProcessResult result) {
		// The dialog is dismissed for every type. Only types 4 (add), 3 (delete), 2 (blacklist)
		// and 1 (remove from blacklist) produce a toast and a re-query. Any other type is just
		// logged.
		PALog.e(TAG, "type:" + type + "result:" + result);
		if(dialog != null)
		{
			dialog.dismiss();
		}
		if(type == 4) {
			processResult(result, "添加成功", "添加失败");
		}else if(type == 3){
			processResult(result, "删除成功", "删除失败");
		}else if(type == 2){
			processResult(result, "拉黑成功", "拉黑失败");
		}else if(type == 1){
			processResult(result, "移出成功", "移出失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code that returns RESULT_OK causes a re-query of the current contact.
		if (resultCode == RESULT_OK) {
			PMContactManager.getInstance().getUserInfo(contact.getUserName(), this);
		}
	}
}
