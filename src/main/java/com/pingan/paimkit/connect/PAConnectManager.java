package com.pingan.paimkit.connect;

import android.content.Context;

import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.client.app.IMConnectStateListener;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.message.ChatMessageProcessor;
import com.pingan.paimkit.connect.processor.message.LeaveRoomMessageProcessor;
import com.pingan.paimkit.connect.processor.message.UpdateRoomMessageProcessor;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.bean.message.EventMessage;

/**
 * 连接模块：启动IM通信，登记收到报文的处理器，并把连接状态（事件9）和处理器产生的事件交给各管理器
 */
public class PAConnectManager implements IMConnectStateListener {

	private static PAConnectManager sInstance;

	public static synchronized PAConnectManager getInstace() {
		if (sInstance == null) {
			sInstance = new PAConnectManager();
		}
		return sInstance;
	}

	private PAConnectManager() {
	}

	public void init(Context context) {
		PMDataManager.getInstance().init(context);
		PAIMApi.getInstance().init(context);
		PAIMApi.getInstance().addIMServiceListener(this);
		new ChatMessageProcessor().register();
		new LeaveRoomMessageProcessor().register();
		new UpdateRoomMessageProcessor().register();
	}

	/**
	 * 把事件交给各管理器
	 * 
	 * @param packType 来源，1 为消息处理器
	 */
	public void sendClient(EventMessage message, int packType) {
		sendClient(message, packType, false);
	}

	public void sendClient(EventMessage message, int packType, boolean isUpdate) {
		BaseManager.dispatchMessage(message, packType, isUpdate);
	}

	@Override
	public void onIMServiceStateChange(int type, int code) {
	}

	@Override
	public void onIMConnectState(IMConnectState state) {
		sendClient(new EventMessage(9, PMDataManager.getInstance().getJid(), state), 0);
	}
}
