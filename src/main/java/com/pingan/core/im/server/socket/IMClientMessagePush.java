/*
 * Drains stored packets to PAIMApi whenever the packet table changes: once addDbEventListener
 * registers this object, each change schedules deliverPacketToClient on a pool thread. The method
 * is synchronized, so overlapping change events deliver their batches one after another.
 */
package com.pingan.core.im.server.socket;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.utils.ThreadPools;

import java.util.List;

/**
 * 把数据库中待处理的数据包（长连接收到的消息、拉取到的离线消息）交给客户端处理
 */
public class IMClientMessagePush implements IMClientDBController.DBChangeListener {

	private static final String TAG = IMClientMessagePush.class.getSimpleName();

	private static IMClientMessagePush instance;

	private IMClientMessagePush() {
	}

	public static synchronized IMClientMessagePush getInstance() {
		if (instance == null) {
			instance = new IMClientMessagePush();
		}
		return instance;
	}

	/**
	 * 数据库有新数据包时在后台线程投递（不占用长连接的读线程）
	 */
	public void addDbEventListener() {
		// Nothing is delivered until this registers the listener.
		IMClientDBController.getInstance().getIMClientPacketDao().addDBChangeListener(this);
	}

	@Override
	public void onDBChange() {
		// The notifying thread only queues work, so a save made on the connection's read thread
		// returns at once.
		ThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				deliverPacketToClient();
			}
		});
	}

	/**
	 * 按保存顺序取出当前用户的数据包，删除后交给 PAIMApi 处理
	 */
	public synchronized void deliverPacketToClient() {
		IMClientDBController.IMClientPacketDao dao = IMClientDBController.getInstance().getIMClientPacketDao();
		// Each row holds the packet id at index 0 and its XML at index 1.
		List<String[]> packets = dao.getPackets(IMClientConfig.getInstance().getUsername());
		for (String[] row : packets) {
			// Deleted before parsing and processing, so a row is removed even if its XML fails to
			// parse, and is not delivered twice.
			dao.deletePacket(row[0]);
			PAPacket packet = null;
			try {
				packet = PAPacketParserUtils.parserXmlToPAPacket(row[1]);
			} catch (Exception e) {
				PALog.e(TAG, "数据包解析失败:" + row[1]);
			}
			if (packet != null) {
				PAIMApi.getInstance().processPacket(packet);
			}
		}
	}
}
