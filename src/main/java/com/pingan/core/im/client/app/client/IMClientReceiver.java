/*
 * Entry point for incoming packets: logs the packet, records a receive statistic with its id and
 * the channel it came in on, then hands it to the event dispatcher.
 */
package com.pingan.core.im.client.app.client;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packet.StatusPacket;

/**
 * 接收模块：记录接收统计，把数据包交给事件分发
 */
public class IMClientReceiver {

	private static final String TAG = IMClientReceiver.class.getSimpleName();

	private final IMClientEvent mIMClientEvent;

	public IMClientReceiver(IMClientEvent event) {
		mIMClientEvent = event;
	}

	public void processPacket(PAPacket packet) {
		PALog.v(TAG, "收到数据包:" + packet.toXML());
		StatusPacket statusPacket = StatusPacket.createStatusPacket(StatusPacket.Receive.class);
		statusPacket.setStatusValue(StatusPacket.Receive.Key.PACKET_ID, packet.getPacketID());
		// Any channel attribute other than exactly "http", including none, is counted as TCP.
		statusPacket.setStatusValue(StatusPacket.Receive.Key.CHANNEL,
				"http".equals(packet.getAttribute("channel")) ? StatusPacket.Receive.Value.CHANNEL_HTTP
						: StatusPacket.Receive.Value.CHANNEL_TCP);
		PAIMApi.getInstance().processStatusPacket(statusPacket);
		mIMClientEvent.processPacket(packet);
	}
}
