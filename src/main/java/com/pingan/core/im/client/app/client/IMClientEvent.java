/*
 * Central dispatcher for the client with four registries: filtered packet listeners, pending reply
 * collectors, status-packet listeners and connection listeners. Each registry is a concurrent
 * collection, so registration may happen while a dispatch loop runs. Incoming packets go first to
 * every collector, then to each listener whose filter accepts them. Connection states are recorded
 * in the client config and then announced. It is also the cancel callback for the collectors it
 * creates, so a cancelled collector leaves the registry.
 */
package com.pingan.core.im.client.app.client;

import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.IMConnectStateListener;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.PAIMStateListener;
import com.pingan.core.im.client.app.packets.PacketCollector;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packet.StatusPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 客户端事件分发：数据包监听、同步收集器、统计包监听和连接状态监听
 */
public class IMClientEvent implements PacketCollector.CancelCallback {

	private static final String TAG = IMClientEvent.class.getSimpleName();

	/**
	 * Keyed by listener, so registering the same listener again replaces its filter rather than
	 * adding a second entry; iteration order is not defined.
	 */
	private final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<PacketListener, PacketFilter>();
	private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<PacketCollector>();
	private final CopyOnWriteArrayList<PacketListener> statusListeners = new CopyOnWriteArrayList<PacketListener>();
	private final CopyOnWriteArrayList<PAIMStateListener> connectionListeners = new CopyOnWriteArrayList<PAIMStateListener>();

	/**
	 * filter 为null时接收所有数据包
	 */
	public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
		if (packetListener == null) {
			return;
		}
		// A null filter is replaced by one that accepts everything, because ConcurrentHashMap
		// rejects null values.
		packetListeners.put(packetListener, packetFilter != null ? packetFilter : new PacketFilter() {
			@Override
			public boolean accept(PAPacket packet) {
				return true;
			}
		});
	}

	public void removePacketListener(PacketListener packetListener) {
		if (packetListener != null) {
			packetListeners.remove(packetListener);
		}
	}

	public void addStatusPacketlistener(PacketListener listener) {
		if (listener != null) {
			statusListeners.addIfAbsent(listener);
		}
	}

	public void removeStatusPacketlistener(PacketListener listener) {
		statusListeners.remove(listener);
	}

	public void addConnectionListener(PAIMStateListener listener) {
		if (listener != null) {
			connectionListeners.addIfAbsent(listener);
		}
	}

	public void removeConnectionListener(PAIMStateListener listener) {
		connectionListeners.remove(listener);
	}

	public PacketCollector createPacketCollector(PacketFilter packetFilter) {
		// The collector is registered before it is returned, so it can catch a reply that arrives
		// right after the request is sent; the caller must cancel it to unregister.
		PacketCollector collector = new PacketCollector(packetFilter, this);
		collectors.add(collector);
		return collector;
	}

	@Override
	public void onCancel(PacketCollector collector) {
		collectors.remove(collector);
	}

	/**
	 * 收到的数据包：先交给等待回复的收集器，再交给匹配的监听
	 */
	public void processPacket(PAPacket packet) {
		if (packet == null) {
			return;
		}
		// Collectors run before listeners, so a caller waiting for a reply gets it even if a
		// listener later throws.
		for (PacketCollector collector : collectors) {
			collector.processPacket(packet);
		}
		for (Map.Entry<PacketListener, PacketFilter> entry : packetListeners.entrySet()) {
			try {
				if (entry.getValue().accept(packet)) {
					entry.getKey().processPacket(packet);
				}
			} catch (RuntimeException e) {
				// With the API flag off, the exception propagates and the remaining listeners are
				// skipped for this packet; with it on, the exception is logged and dispatch
				// continues.
				if (!PAIMApi.isIS_CATCH_PROCESS_PACKET_EXCEPTION()) {
					throw e;
				}
				PALog.e(TAG, "处理数据包异常:" + PALog.getExceptionAllinformation(e));
			}
		}
	}

	public void processStatusPacket(StatusPacket packet) {
		for (PacketListener listener : statusListeners) {
			listener.processPacket(packet);
		}
	}

	/**
	 * 记录当前连接状态并通知所有连接状态监听
	 */
	public void processIMConnectState(IMConnectState state) {
		if (state == null) {
			return;
		}
		// The state type is stored before listeners run, so a listener reading the config sees the
		// new state.
		IMClientConfig.getInstance().setIMConnectState(state.getType());
		for (PAIMStateListener listener : connectionListeners) {
			try {
				// An extended listener gets the full state first, then the type and code like
				// every other listener.
				if (listener instanceof IMConnectStateListener) {
					((IMConnectStateListener) listener).onIMConnectState(state);
				}
				listener.onIMServiceStateChange(state.getType(), state.getCode());
			} catch (RuntimeException e) {
				if (!PAIMApi.isIS_CATCH_PROCESS_PACKET_EXCEPTION()) {
					throw e;
				}
				PALog.e(TAG, "处理连接状态异常:" + PALog.getExceptionAllinformation(e));
			}
		}
	}
}
