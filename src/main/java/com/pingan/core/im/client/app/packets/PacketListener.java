/*
 * Callback receiving each packet that its registration lets through.
 */
package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.aidl.PAPacket;

public interface PacketListener {

	void processPacket(PAPacket packet);
}
