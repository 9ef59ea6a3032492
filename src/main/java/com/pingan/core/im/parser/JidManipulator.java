/*
 * Contract for splitting a jid into username, server name and resource, and for joining a username
 * back into a jid; the factory returns a JidManipulatorImpl.
 */
package com.pingan.core.im.parser;

/**
 * jid 的拆分与拼接：username@serverName/resource
 */
public interface JidManipulator {

	/**
	 * 用户类型，决定拼接jid时使用的服务名
	 */
	enum UserType {
		Friend, Group, PublicAccount
	}

	/** 去掉resource部分 */
	String getJid(String fromJid);

	String getUsername(String localJid);

	String getServerName(String localJid);

	String getResource(String localJid);

	String splitJointJid(String username, UserType type);

	String splitJointFullJid(String username, UserType type);

	String splitJointFullJid(String username);

	boolean isJid(String username);

	boolean isFullJid(String username);

	boolean isUsername(String username);

	class Factory {
		/**
		 * Returns a new instance on each call.
		 */
		public static JidManipulator create() {
			return new JidManipulatorImpl();
		}
	}
}
