/*
 * Shows a public account's profile and lets the user follow or unfollow it, clear its chat history
 * or open its chat. onCreate takes the contact from the intent, or looks it up by username, and
 * finishes when neither yields one; only then are the layout, views, data and listeners set up, in
 * that order. Subscribe and unsubscribe requests go to the public-account manager with listeners
 * that post results to mHandler. handleMessage then closes the loading dialog, shows a toast and
 * switches the view state. Leaving while unsubscribed, or clearing history, sets RESULT_OK with a
 * flag for the caller.
 */
package com.pingan.imui.publicAccount.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

public class PublicAccountInfoActivity extends BaseActivity implements View.OnClickListener {

	// data
	private static final String INTENT_PUBLICACCOUNT_CONTACT = "account";
	/**
	 * Carries the account username for the for-result entry point, used when no contact object is
	 * passed.
	 */
	private static final String INTENT_PUBLICACCOUNT_USERNAME = "username";
	/**
	 * Codes for mHandler messages; each success or failure of a subscribe or unsubscribe request
	 * maps to one of these four.
	 */
	private static final int HANDLER_SUBSCRIBE_SUCCESS = 100;
	private static final int HANDLER_SUBSCRIBE_FAIL = 101;
	private static final int HANDLER_UNSUBSCRIBE_SUCCESS = 102;
	private static final int HANDLER_UNSUBSCRIBE_FAIL = 103;

	/**
	 * Boolean result extras for the caller: UNSUBSCRIBE when the page is left unsubscribed,
	 * CLEAR_RECORD after the chat history was deleted.
	 */
	public static final String UNSUBSCRIBE = "unsubscribe";
	public static final String CLEAR_RECORD = "clear_record";
	/**
	 * Mirrors the last state passed to updateView; redirectActivity reads it when the page is
	 * left.
	 */
	private boolean isSubscribed = false;
	private PublicAccountContact contact;
	private String username;

	// views
	private BaseChatSession chatSession;
	private RoundAngleImageView publicAccountAvatar;
	private TextView publicAccountName;
	private TextView publicAccountDescription;
	private Button publicSubscribe;
	private Button publicUnsubscribe;
	private TextView clearRecordLayout;
	private Dialog mLoadingDialog;
	private ViewGroup mViewMessage;

	/**
	 * 跳转不带返回值的activity
	 */
	public static void actionStartActivity(Context context, PublicAccountContact publicAccountContact) {
		Intent intent = new Intent(context, PublicAccountInfoActivity.class);
		intent.putExtra(INTENT_PUBLICACCOUNT_CONTACT, publicAccountContact);
		context.startActivity(intent);
	}

	/**
	 * 跳转带返回值的activity
	 */
	public static void actionStartActivityForResult(Activity activity, String username, int requestCode) {
		Intent intent = new Intent(activity, PublicAccountInfoActivity.class);
		intent.putExtra(INTENT_PUBLICACCOUNT_USERNAME, username);
		// SINGLE_TOP with REORDER_TO_FRONT brings an already running instance forward instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A contact passed directly wins; the username extra is consulted only when no contact is
		// present.
		contact = (PublicAccountContact) (getIntent().getSerializableExtra(INTENT_PUBLICACCOUNT_CONTACT));
		if (contact == null) {
			username = getIntent().getStringExtra(INTENT_PUBLICACCOUNT_USERNAME);
			if (TextUtils.isEmpty(username)) {
				// Returning right after finish keeps the view setup below from running without a
				// contact.
				finish();
				return;
			} else {
				contact = PMPublicAccountManager.getInstance().getPublicAccount(username);
				if (contact == null) {
					finish();
					return;
				}
			}
		}

		chatSession=PMChatBaseManager.getInstace().createChatSession(contact.getUsername()+"@"+PMDataManager.getInstance().getPublicSpaceName());
		PALog.i("headview", "PublicAccountInfoActivity:"+contact.getImagePath());
		PALog.i(TAG, contact.toString());
		// The layout must be set before initView looks up the widgets, and initData and
		// setListener rely on those lookups.
		setContentView(R.layout.public_account_info);
		this.setHeadTiltleStyle();
		initView();
		initData();
		setListener();
	}

	/**
	 * 设置标题栏
	 */
	private void setHeadTiltleStyle() {
		setTitle(contact.getNickname());
		this.setRightBtnEnabled(false);
	}

	private void initView() {
		publicAccountAvatar = (RoundAngleImageView) this.findViewById(R.id.public_account_avatar);
		publicAccountName = (TextView) this.findViewById(R.id.public_account_name);
		publicAccountDescription = (TextView) this.findViewById(R.id.public_account_description);
		publicSubscribe = (Button) this.findViewById(R.id.public_subscribe);
		publicUnsubscribe = (Button) this.findViewById(R.id.public_unsubscribe);
		clearRecordLayout = (TextView) findViewById(R.id.clear_record);
		mViewMessage = (ViewGroup) findViewById(R.id.public_view_msg);
	}

	private void initData() {
		// 设置基本的资料数据
		publicAccountName.setText(TextUtils.isEmpty(contact.getNickname()) ? "" : contact.getNickname());
		publicAccountDescription.setText(TextUtils.isEmpty(contact.getCompendium()) ? "" : contact.getCompendium());
		// 查询该公众号是否已被关注
		PublicAccountContact temp = PMPublicAccountManager.getInstance().getPublicAccount(contact.getUsername());
		updateView(temp != null && 1 == temp.getEnable());
		// Only accounts the manager knows are checked against the fixed username list.
		if (null!=temp) {
			isDefaultAccount(temp);
		}
		// The avatar is requested at the avatar_content_middle size, truncated to whole pixels,
		// with the default avatar background as placeholder.
		PAImageFetcher.getInstance().loadImage(
				new LoadImageUrl(getWorkspace(), contact.getImagePath(),
						(int) getResources().getDimension(R.dimen.avatar_content_middle),
						(int) getResources().getDimension(R.dimen.avatar_content_middle)), publicAccountAvatar,
						R.drawable.common_contact_avatar_bg);
	}

	private void isDefaultAccount(PublicAccountContact temp) {
		String username = temp.getUsername();
		// For these three usernames the unsubscribe button is hidden; this runs after updateView,
		// so it overrides the VISIBLE state set there for a subscribed account.
		if ("10001".equals(username) || "10003".equals(username)|| "10005".equals(username)) {
			publicUnsubscribe.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新视图
	 */
	private void updateView(boolean isSub) {
		// Subscribed shows the unsubscribe, clear-history and open-chat entries and hides
		// subscribe; unsubscribed is the exact reverse.
		isSubscribed = isSub;
		if (isSub) {
			// 已订阅
			publicSubscribe.setVisibility(View.GONE);
			publicUnsubscribe.setVisibility(View.VISIBLE);
			clearRecordLayout.setVisibility(View.VISIBLE);
			mViewMessage.setVisibility(View.VISIBLE);
		} else {
			// 没有订阅
			publicUnsubscribe.setVisibility(View.GONE);
			publicSubscribe.setVisibility(View.VISIBLE);
			clearRecordLayout.setVisibility(View.GONE);
			mViewMessage.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		publicSubscribe.setOnClickListener(this);
		publicUnsubscribe.setOnClickListener(this);
		clearRecordLayout.setOnClickListener(this);
		mViewMessage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_view_msg:
			// Opens the account's chat by username, with type "public" and the nickname as title;
			// the flags reuse a running chat screen.
			Intent intent=new Intent(this,ChatActivity.class);
			intent.putExtra("extra_username", contact.getUsername());
			intent.putExtra("extra_type", "public");
			intent.putExtra("extra_title", contact.getNickname());
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.clear_record: // 清除聊天记录
			DialogFactory.showConfirmDialog(this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Runs only when the confirm button is pressed; the result flag is set only
					// when the deletion reports success, and no finish is called here.
					boolean result = PMChatBaseManager.getInstace().deleteAllChatMessage(contact.getUsername(), "public");
					if (result) {
						// putExtra returns the same launch intent, so extras set here and in
						// redirectActivity build up on one object that becomes the result.
						Intent intent = getIntent().putExtra(CLEAR_RECORD, true);
						setResult(RESULT_OK, intent);
					}
				}
			}, null, getResources().getString(R.string.dialog_clear_msg_chat), getResources().getString(R.string.sure),
					getResources().getString(R.string.cancel));
			break;
		case R.id.public_subscribe: // 关注
			subscribePublic();
			break;
		case R.id.public_unsubscribe: // 取消关注
			unSubscribePublic();
			break;
		}
	}

	/**
	 * 显示加载框
	 */
	private void showLodingDialog(String activateSendProgress) {
		// Each call creates a new dialog and replaces the reference, so only the latest one can be
		// closed through dismissLodingDialog.
		mLoadingDialog = DialogFactory.getLoadingDialog(this, activateSendProgress);
		mLoadingDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	private void dismissLodingDialog() {
		// Does nothing when no dialog exists or it is already closed, so the second dismiss that
		// handleMessage makes after an unsubscribe result has no effect.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	// 取消订阅
	private void unSubscribePublic() {
		showLodingDialog("正在取消");
		PMPublicAccountManager.getInstance().unsubscribePublicAccount(contact.getUsername(), new PublicAccountListener() {
			
			@Override
			public void onExecuteSuccess(int methodType) {
				dismissLodingDialog();
				mHandler.sendEmptyMessage(HANDLER_UNSUBSCRIBE_SUCCESS);
			}
			
			@Override
			public void onExecuteError(int methodType, ChatProcessResult result) {
				dismissLodingDialog();
				// The ChatProcessResult travels as msg.obj, though handleMessage only checks
				// network availability to choose its toast.
				Message mgs = mHandler.obtainMessage(HANDLER_UNSUBSCRIBE_FAIL, result);
				mHandler.sendMessage(mgs);
			}
		});
	}

	// 关注
	private void subscribePublic() {
		showLodingDialog("正在关注");
		PMPublicAccountManager.getInstance().attentionPublicAccount(contact.getUsername(),new PublicAccountListener() {
			
			@Override
			public void onExecuteSuccess(int methodType) {
				// Results go through mHandler so handleMessage, not this callback, updates the
				// views and closes the dialog.
				mHandler.sendEmptyMessage(HANDLER_SUBSCRIBE_SUCCESS);
			}
			
			@Override
			public void onExecuteError(int methodType, ChatProcessResult result) {
				Message mgs = mHandler.obtainMessage(HANDLER_SUBSCRIBE_FAIL, result);
				mHandler.sendMessage(mgs);
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dismissed for every message, which also closes the dialog for subscribe results, whose
		// callbacks do not dismiss it.
		dismissLodingDialog();
		switch (msg.what) {

		case HANDLER_SUBSCRIBE_SUCCESS:
			Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
			// Only the held contact's enable flag changes here; isSubscribed is updated through
			// updateView.
			contact.setEnable(1);
			updateView(true);
			break;
		case HANDLER_SUBSCRIBE_FAIL:
			// Network availability is checked when the message is handled, choosing between a
			// general failure toast and a no-network toast.
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			}
			break;
		case HANDLER_UNSUBSCRIBE_SUCCESS:
			Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
			contact.setEnable(0);
			updateView(false);
			break;
		case HANDLER_UNSUBSCRIBE_FAIL:
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before the superclass handles back, so it is already in place if the
		// page closes.
		redirectActivity();
		super.onBackPressed();
	}

	@Override
	protected void onLeftButtonClick() {
		redirectActivity();
		super.onLeftButtonClick();
	}

	/**
	 * 未关注时，在返回结果中标记已取消关注
	 */
	private void redirectActivity() {
		// When subscribed nothing is set here, so the result stays as clear-history left it, or
		// the default.
		if (!isSubscribed) {
			Intent intent = getIntent().putExtra(UNSUBSCRIBE, true);
			setResult(RESULT_OK, intent);
		}
	}

}
