/*
 * Pairs a packet handler with its own accept test.
 */
package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.aidl.PAPacket;

/**
 * 自带过滤条件的数据包监听
 */
public interface PAPacketListener {

	void processPacket(PAPacket packet);

	boolean accept(PAPacket packet);
}
