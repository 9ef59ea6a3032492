/*
 * Predicate deciding whether a packet is passed to a listener or collector.
 */
package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.aidl.PAPacket;

public interface PacketFilter {

	boolean accept(PAPacket packet);
}
