/*
 * Hooks login and logout events into the IM client: a private receiver checks the event type and
 * calls PAIMApi and PMDataManager in a fixed order.
 */
package com.pingan.paimkit.module.login.processor;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;

/**
 * 登录模块的处理器：把登录、登出事件交给通信层。
 * 登录成功前（事件5，带 LoginInfoBean）保存凭证并建立长连接，
 * 登出后（事件8）清除凭证、断开连接并释放当前用户的数据。
 */
public class LoginProcessor extends BaseProcessor {

	public LoginProcessor(PAConnectManager connectManager) {
		super(connectManager);
		// The receiver is not stored in a field; it gets this processor through the BaseManager
		// constructor.
		new LoginEventReceiver(this);
	}

	private static class LoginEventReceiver extends BaseManager {

		LoginEventReceiver(LoginProcessor processor) {
			super(processor);
		}

		@Override
		protected void eventMessage(int packType, int eventId, int eventType, String jid, Object data,
				boolean isUpdate) {
			// Both the event type and the data type must match, so a type 5 event without a
			// LoginInfoBean is ignored. The other parameters and all other event types are ignored
			// too.
			if (eventType == 5 && data instanceof LoginInfoBean) {
				// 其它模块随后按这个用户名打开该用户的数据库
				LoginInfoBean info = (LoginInfoBean) data;
				PAIMApi.getInstance().loginSuccess(info.getAccesstoken(), info.getLoginsession(),
						info.getEncryptkey(), info.getUsername(), Boolean.TRUE.equals(info.getPull()));
			} else if (eventType == 8) {
				PAIMApi.getInstance().removeAccessToken();
				PAIMApi.getInstance().requestDisconnect();
				PMDataManager.getInstance().exitLogin();
			}
		}
	}
}
