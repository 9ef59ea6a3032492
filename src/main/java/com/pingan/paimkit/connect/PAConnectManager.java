/*
 * Acts as the single connection hub: init wires up user data, the IM API and the packet
 * processors, and every event that reaches sendClient goes to BaseManager.dispatchMessage, which
 * fans it out to all registered managers. A connection state change becomes event 9 carrying the
 * state, and an iq whose query has the logout namespace becomes event 7 carrying the packet; both
 * are keyed by the current user's jid and use source 0. init must run before any events can
 * arrive, because it registers this object as a listener and installs the processors.
 */
package com.pingan.paimkit.connect;

import android.content.Context;

import com.pingan.core.im.PAIMConstant;
import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.app.IMConnectStateListener;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketListener;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.message.ChatMessageProcessor;
import com.pingan.paimkit.connect.processor.message.LeaveRoomMessageProcessor;
import com.pingan.paimkit.connect.processor.message.UpdateRoomMessageProcessor;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.bean.message.EventMessage;

/**
 * 连接模块：启动IM通信，登记收到报文的处理器，并把连接状态（事件9）、被踢（事件7）和处理器产生的事件交给各管理器
 */
public class PAConnectManager implements IMConnectStateListener {

	private static PAConnectManager sInstance;

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls share one
	 * instance.
	 */
	public static synchronized PAConnectManager getInstace() {
		if (sInstance == null) {
			sInstance = new PAConnectManager();
		}
		return sInstance;
	}

	private PAConnectManager() {
	}

	public void init(Context context) {
		// User data is initialised first because the listeners installed below read the current
		// jid from it.
		PMDataManager.getInstance().init(context);
		PAIMApi.getInstance().init(context);
		PAIMApi.getInstance().addIMServiceListener(this);
		new ChatMessageProcessor().register();
		new LeaveRoomMessageProcessor().register();
		new UpdateRoomMessageProcessor().register();
		// 同一用户在别处登录：服务器关闭旧连接前发来 paic:iq:logout，作为被踢（事件7，带该数据包）交给各管理器
		PAIMApi.getInstance().addPacketListener(new PacketListener() {
			@Override
			public void processPacket(PAPacket packet) {
				sendClient(new EventMessage(7, PMDataManager.getInstance().getJid(), packet), 0);
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(PAPacket packet) {
				XmlItem query = packet.getChild("query");
				// Matches only iq packets that have a query child in the logout namespace; a
				// missing query yields false instead of a null dereference.
				return "iq".equals(packet.getElementName()) && query != null
						&& PAIMConstant.NameSpace.PAIC_IQ_LOGOUT.equals(query.getNamespace());
			}
		});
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

	/**
	 * Service state changes are ignored; only connection state is forwarded.
	 */
	@Override
	public void onIMServiceStateChange(int type, int code) {
	}

	@Override
	public void onIMConnectState(IMConnectState state) {
		sendClient(new EventMessage(9, PMDataManager.getInstance().getJid(), state), 0);
	}
}
