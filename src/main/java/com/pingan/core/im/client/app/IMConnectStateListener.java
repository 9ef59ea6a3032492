/*
 * Connection listener variant that also receives the full state record, delivered before the
 * type-and-code callback.
 */
package com.pingan.core.im.client.app;

import com.pingan.core.im.aidl.IMConnectState;

/**
 * 连接状态监听，额外接收完整的状态数据
 */
public interface IMConnectStateListener extends PAIMStateListener {

	void onIMConnectState(IMConnectState statePacket);
}
