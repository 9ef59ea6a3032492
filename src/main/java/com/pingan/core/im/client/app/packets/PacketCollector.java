/*
 * Queues packets that pass its filter so a caller can block until a reply arrives or a timeout
 * expires. The dispatcher feeds it on the receiving thread while the waiter polls. cancel stops
 * further queuing and notifies the callback only once.
 */
package com.pingan.core.im.client.app.packets;

import com.pingan.core.im.aidl.PAPacket;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 收集符合过滤条件的数据包，用于同步等待回复
 */
public class PacketCollector {

	public interface CancelCallback {
		void onCancel(PacketCollector collector);
	}

	private final PacketFilter packetFilter;
	private final CancelCallback cancelCallback;
	private final LinkedBlockingQueue<PAPacket> resultQueue = new LinkedBlockingQueue<PAPacket>();
	private volatile boolean cancelled = false;

	public PacketCollector(PacketFilter packetFilter, CancelCallback cancelCallback) {
		this.packetFilter = packetFilter;
		this.cancelCallback = cancelCallback;
	}

	/**
	 * 等待下一个结果，超时返回null
	 */
	public PAPacket nextResult(long timeout) {
		try {
			// Returns null on timeout; a timeout of 0 or less returns at once with whatever is
			// already queued.
			return resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it, and reports no result.
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public void processPacket(PAPacket packet) {
		if (packet == null || cancelled) {
			return;
		}
		if (packetFilter == null || packetFilter.accept(packet)) {
			resultQueue.offer(packet);
		}
	}

	public void cancel() {
		if (!cancelled) {
			cancelled = true;
			cancelCallback.onCancel(this);
		}
	}
}
