/*
 * Static entry point that hands out the shared PMChatBaseManager instance; both methods return the
 * same object.
 */
package com.pingan.paimkit.module.chat.manager;

/**
 * 聊天管理的入口，与PMChatBaseManager共用同一个实例
 */
public class PMChatManager {

	public static PMChatBaseManager getInstance() {
		return PMChatBaseManager.getInstace();
	}

	public static PMChatBaseManager getInstace() {
		return PMChatBaseManager.getInstace();
	}
}
