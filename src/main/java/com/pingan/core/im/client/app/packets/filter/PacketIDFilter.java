/*
 * Matches a reply to its request by comparing packet ids; a filter built with a null id never
 * matches.
 */
package com.pingan.core.im.client.app.packets.filter;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.app.packets.PacketFilter;

/**
 * 按包ID匹配回复
 */
public class PacketIDFilter implements PacketFilter {

	private final String packetID;

	public PacketIDFilter(String packetID) {
		this.packetID = packetID;
	}

	@Override
	public boolean accept(PAPacket packet) {
		return packetID != null && packetID.equals(packet.getPacketID());
	}
}
