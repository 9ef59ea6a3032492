/*
 * Entry point for profile editing. Each call creates a UserSetProcessing handed this manager, and
 * results come back through onSetUserResult, which records the last result and, on success,
 * notifies the one registered view. updateNickName and updateMoblePhone return a result directly;
 * the other calls report only through callbacks.
 */
package com.pingan.paimkit.module.userset.manager;

import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.listener.PMGetUserInfoListener;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.listener.SetUserListener;
import com.pingan.paimkit.module.userset.listener.UserUpdateViewListener;
import com.pingan.paimkit.module.userset.processing.UserSetProcessing;

/**
 * 个人信息设置，单例。每次修改成功后通知注册的界面刷新
 */
public class PMUserSetManager implements SetUserListener {

	private static PMUserSetManager sUserSetManager;

	/**
	 * Only one view listener is held: setting a new one replaces the previous one, and null stops
	 * notifications.
	 */
	private UserUpdateViewListener mViewListener;

	// 最近一次修改的结果，给同步返回结果的 updateNickName 使用
	private InfoUpdateResultBean mLastResult;

	public synchronized static PMUserSetManager getInstanct() {
		if (sUserSetManager == null) {
			sUserSetManager = new PMUserSetManager();
		}
		return sUserSetManager;
	}

	private PMUserSetManager() {
	}

	public void setUserUpdateViewListener(UserUpdateViewListener listener) {
		mViewListener = listener;
	}

	/**
	 * 修改昵称：本地立即生效并返回结果，再提交服务器
	 */
	public synchronized InfoUpdateResultBean updateNickName(String nickName) {
		mLastResult = null;
		new UserSetProcessing(this).updateNickName(nickName);
		// Returns null unless onSetUserResult ran before UserSetProcessing.updateNickName
		// returned, because the field is cleared first and read right after.
		return mLastResult;
	}

	/**
	 * 修改手机号（同步，等服务器返回）
	 */
	public InfoUpdateResultBean updateMoblePhone(String phone) {
		InfoUpdateResultBean resultBean = new UserSetProcessing(this).updateMoblePhone(phone);
		if (resultBean != null) {
			// Routed through onSetUserResult so the view is refreshed on success, just as for
			// callback results.
			onSetUserResult(UserSetType.MOBILE_PHONE, resultBean);
		}
		return resultBean;
	}

	public void updateSex(String sex) {
		new UserSetProcessing(this).updateSex(sex);
	}

	public void updateRegion(String region) {
		new UserSetProcessing(this).updateRegion(region);
	}

	/**
	 * 上传头像并把地址提交服务器
	 */
	public void updateUserPhoto(String localPath, SetHeadPhotoListener listener) {
		new UserSetProcessing(this).updteUserPhoto(localPath, listener);
	}

	/**
	 * 从服务器拉取个人信息
	 */
	public void getUserInformation(PMGetUserInfoListener listener) {
		new UserSetProcessing(this).getUserInfoFromServer(listener);
	}

	@Override
	public void onSetUserResult(UserSetType type, InfoUpdateResultBean resultBean) {
		mLastResult = resultBean;
		// resultBean must be non-null because its code is read; any code other than success leaves
		// the view untouched.
		if (mViewListener != null && resultBean.getmResultCode() == InfoUpdateResultBean.UPDATE_SUCCESS) {
			mViewListener.updataUser(true);
		}
	}
}
