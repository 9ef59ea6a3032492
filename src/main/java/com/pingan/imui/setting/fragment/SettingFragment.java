/*
 * Shows the signed-in user's nickname, sex icon and avatar, and offers settings actions: open
 * profile settings, open the blacklist, clear all chat messages after confirmation, start a
 * network data sync, and log out. The fragment registers itself as the user-settings manager's
 * update listener. When told to refresh, it posts UPDATE_USER_INFO with a 1500 ms delay, and
 * handleMessage rereads the cached user information to redraw the header. Logout shows a loading
 * dialog, and the logout callbacks turn success or failure into LOGOUT_SUCCESS or LOGOUT_ERROR
 * messages. The dialog is dismissed and screens are switched in handleMessage rather than inside
 * those callbacks.
 */
package com.pingan.imui.setting.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.login.activity.LoginAcitvity;
import com.pingan.imui.setting.activity.BlackFriendListActivity;
import com.pingan.imui.setting.activity.UserInfoSetActivity;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.common.bean.BaseErrorBean;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.datasysnc.manager.DataSyncManager;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.listener.ILogoutManagerListener;
import com.pingan.paimkit.module.login.manager.PMLoginManager;
import com.pingan.paimkit.module.userset.listener.UserUpdateViewListener;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

public class SettingFragment extends BaseFragment implements View.OnClickListener,UserUpdateViewListener {
	private RelativeLayout mUserInfoLayout;//用户基本信息布局
	private RoundAngleImageView mUserheadIconView;
	private TextView mUserNickName;
	/**
	 * The logout codes share the handler's what space with UPDATE_USER_INFO, so all three must
	 * stay distinct.
	 */
	private static final int LOGOUT_SUCCESS = 0x1068;// 退出成功
	private static final int LOGOUT_ERROR = 4500;// 退出失败
	/**
	 * Message code that triggers the header refresh in handleMessage; updataUser posts it after a
	 * delay.
	 */
	public static final int UPDATE_USER_INFO = 200;
	/**
	 * Loading dialog from the latest logout attempt, kept in a field so either handler branch can
	 * dismiss it.
	 */
	Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.setting_content, container, false);
		initUserInfoView(root);
		root.findViewById(R.id.sync).setOnClickListener(this);
		root.findViewById(R.id.setting_black_friend).setOnClickListener(this);
		Button button = (Button) root.findViewById(R.id.setting_exit);
		button.setOnClickListener(this);
		root.findViewById(R.id.setting_ds_clear).setOnClickListener(this);
		return root;
	}
	
	private void initUserInfoView(View root) {
		mUserInfoLayout = (RelativeLayout)root.findViewById(R.id.set_personinfo_info);
		mUserheadIconView = (RoundAngleImageView)root.findViewById(R.id.set_user_head_icon);
		mUserNickName = (TextView) root.findViewById(R.id.set_user_nick_name);
		mUserInfoLayout.setOnClickListener(this);
		// Each time the view is built, this fragment is registered again for update notifications,
		// which arrive in updataUser.
		PMUserSetManager.getInstanct().setUserUpdateViewListener(this);
		FriendsContact userInfo = PMDataManager
				.getInstance().getUserInformation();
		// With no cached user, the header keeps whatever the layout defines.
		if (userInfo != null) {
			mUserNickName.setText(userInfo.getNickname());
			showSexView(userInfo.getSex());
			initUserPhoto(userInfo.getImagePath());
		}
	}

	/**
	 * 设置用户头像
	 */
	private void initUserPhoto(String path) {
		PALog.v("set", "更换图片："+path);
		// Width and height are both the avatar_setting_userphoto dimension truncated to int;
		// common_contact_avatar_bg is passed as the default image resource.
		PAImageFetcher.getInstance().loadImage(new LoadImageUrl(getWorkspace(),
				path,
				(int) getResources().getDimension(
						R.dimen.avatar_setting_userphoto),
				(int) getResources().getDimension(
						R.dimen.avatar_setting_userphoto)),
				mUserheadIconView, R.drawable.common_contact_avatar_bg);
	}
	
	private void showSexView(String sex) {
		// Codes map "1" to the men icon, "0" to the women icon and "2" to no icon. Any other
		// value, including null, leaves the current icon unchanged; calling equals on the literal
		// keeps null from throwing.
		if ("1".equals(sex)) {
			Drawable men = getResources().getDrawable(R.drawable.friend_sex_icon_men);
			mUserNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, men, null);
		} else if ("0".equals(sex)) {
			Drawable men = getResources().getDrawable(R.drawable.friend_sex_icon_women);
			mUserNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, men, null);
		} else if ("2".equals(sex)) {
			mUserNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.set_personinfo_info:
			// 个人信息设置
			intent = new Intent(getActivity(),UserInfoSetActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_black_friend:
			// 我的黑名单
			startActivity(new Intent(getActivity(), BlackFriendListActivity.class));
			break; 
		case R.id.setting_ds_clear:
			
			// Messages are deleted only from the confirm listener; the cancel side gets null, so
			// dismissing deletes nothing.
			DialogFactory.showConfirmDialog(getActivity(), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// 清空聊天
					PMChatManager.getInstace().deleteAllMessage();
				}
			},null, getResources().getString(R.string.dialog_clear_msg_chat), 
					getResources().getString(R.string.sure), getResources().getString(R.string.cancel));
			break;
			
		case R.id.sync:
			
			DataSyncManager dataSysnManager = DataSyncManager.getInstace();
			// The sync is only started here; no progress or result is shown by this fragment.
			dataSysnManager.loadNetSync();
			break;
		case R.id.setting_exit:
			// 退出登录
			DialogFactory.chooseDialog(getActivity(), R.string.exit_login_info,
					null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The dialog is created only after the user confirms, so the field stays null
					// until the first confirmed logout.
					dialog = DialogFactory.getLoadingDialog(getActivity(), "正在退出...");
					dialog.show();
					PMLoginManager.getInstance().loginOut(
							new ILogoutManagerListener() {
								@Override
								public void onLogoutSuccess(String userName) {
									mHandler.sendEmptyMessage(LOGOUT_SUCCESS);
								}
								@Override
								public void onLogoutError(
										LoginErrorBean errorBean) {
									Message msg = new Message();
									msg.what = LOGOUT_ERROR;
									msg.obj = errorBean;
									mHandler.sendMessage(msg);
								}
							});
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case UPDATE_USER_INFO:
			// The message can arrive up to 1500 ms after the request, possibly after the fragment
			// has detached, so views are touched only while an activity is attached.
			if (getActivity() != null) {
				FriendsContact userinfo = PMDataManager.getInstance().getUserInformation();
				if (userinfo != null) {
					PALog.v("set","有通知过来说:"+PMDataManager.getInstance().getUserInformation().getNickname()
					+PMDataManager.getInstance().getUserInformation().getSex()
					+PMDataManager.getInstance().getUserInformation().getImagePath());
					mUserNickName.setText(PMDataManager.getInstance().getUserInformation().getNickname());
					showSexView(PMDataManager.getInstance().getUserInformation().getSex());
					initUserPhoto(PMDataManager.getInstance().getUserInformation().getImagePath());
				}
			}
			break;
		case LOGOUT_SUCCESS:
			if(dialog != null){
				dialog.dismiss();
			}
			// 回到登录页，关闭主界面
			if (getActivity() != null) {
				startActivity(new Intent(getActivity(), LoginAcitvity.class));
				getActivity().finish();
			}
			break;
		case LOGOUT_ERROR:
			if(dialog != null){
				dialog.dismiss();
			}
			// Only a BaseErrorBean payload produces the toast with its message; any other payload
			// only dismisses the dialog.
			if (msg.obj != null && msg.obj instanceof BaseErrorBean) {
				BaseErrorBean errorBean = (BaseErrorBean) msg.obj;
				Toast.makeText(getActivity(),
						"退出失败：" + errorBean.getErrorMassage(),
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void updataUser(boolean isNeedUpdate) {
		if (isNeedUpdate) {
			PALog.v("set","有通知过来说要更新页面");
			// The refresh is deferred 1500 ms through the handler instead of running in this
			// callback; a false flag requests nothing.
			mHandler.sendEmptyMessageDelayed(UPDATE_USER_INFO, 1500);
		}
	}
}
