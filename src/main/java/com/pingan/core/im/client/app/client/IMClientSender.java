/*
 * Sends each outgoing packet by one of two paths, chosen by its channel attribute. Http packets
 * are posted as XML from a pool thread; all others go to the remote service's long connection,
 * with a warning logged if it refuses. An HTTP response body is parsed as a packet and dispatched
 * like an incoming one, so reply collectors work on both paths.
 */
package com.pingan.core.im.client.app.client;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.server.IMRemoteServiceRequest;
import com.pingan.core.im.utils.ThreadPools;

import java.util.HashMap;

/**
 * 发送模块：默认走长连接；包属性 channel="http" 时改用http发送，回复包直接交给事件分发
 */
public class IMClientSender {

	private static final String TAG = IMClientSender.class.getSimpleName();

	/** http通道发送数据包的地址 */
	private static final String KEY_PACKET_URL = "IMPacketUrl";

	private final IMClientEvent mIMClientEvent;

	public IMClientSender(IMClientEvent event) {
		mIMClientEvent = event;
	}

	public void sendPacket(final PAPacket packet) {
		if (packet == null) {
			return;
		}
		if ("http".equals(packet.getAttribute("channel"))) {
			ThreadPools.execute(new Runnable() {
				@Override
				public void run() {
					sendByHttp(packet);
				}
			});
		} else if (!IMRemoteServiceRequest.getInstance().sendPacket(packet)) {
			PALog.w(TAG, "长连接不可用，数据包未发出:" + packet.getPacketID());
		}
	}

	private void sendByHttp(PAPacket packet) {
		// The URL is the UserHost setting joined directly to the packet path setting, with no
		// separator added.
		String url = PAConfig.getConfig("UserHost") + PAConfig.getConfig(KEY_PACKET_URL);
		HashMap<String, Object> head = new HashMap<String, Object>();
		head.put("Content-Type", "text/xml; charset=utf-8");
		HttpActionRequest request = new HttpActionRequest(url, "POST", head, packet.toXML(),
				HttpActionRequest.RESPONSE_TYPE_STRING);
		HttpResponse response = HttpConnector.sendSyncHttpRequest(request);
		// A non-zero state code means the request failed; nothing is dispatched and there is no
		// retry.
		if (response.getStateCode() != 0) {
			PALog.w(TAG, "http发送数据包失败:" + packet.getPacketID());
			return;
		}
		Object data = ((HttpActionResponse) response).getResponseData();
		// An empty or non-string body means there is no reply packet, which is not treated as an
		// error.
		if (!(data instanceof String) || ((String) data).trim().length() == 0) {
			return;
		}
		try {
			PAPacket reply = PAPacketParserUtils.parserXmlToPAPacket((String) data);
			if (reply != null) {
				// Marks the reply as having arrived over http, so handlers reading the channel
				// attribute can tell.
				reply.addAttribute("channel", "http");
				mIMClientEvent.processPacket(reply);
			}
		} catch (Exception e) {
			PALog.e(TAG, "http回复包解析失败:" + e.getMessage());
		}
	}
}
