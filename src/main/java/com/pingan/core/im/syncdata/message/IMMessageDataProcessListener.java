/*
 * Declares the callback that IMDataProcessBase uses to hand over account, public-account and group
 * packets, each tagged with a MsgDataType. The two abstract adapters filter on one type and copy
 * the packet's username, name and albumurl values into a ContactsInfo. They pass it to a narrower
 * abstract method and return that method's result. Packets of other types return false without
 * calling it.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

/**
 * 处理拉取到的账号，公号，群组信息。
 * 
 * 
 */
public interface IMMessageDataProcessListener {
	static final String TAG = IMMessageDataProcessListener.class
			.getSimpleName();

	/**
	 * 处理所有请求账号信息的事件，包含帐号，公号，群组
	 * 
	 * @param packet
	 */
	boolean onMessageDataProcessResult(MsgDataType msgDataType,
			final PAPacket packet);

	/***
	 * 
	 *  信息类型：账号，公号，群组
	 * 
	 * 
	 */
	public enum MsgDataType {
		ACCOUNT_INFO_TYPE,
		PUBLIC_INFO_TYPE,
		GROUP_INFO_TYPE,
	}

	/**
	 * 
	 *  账号 ,公号
	 * 
	 * 
	 */
	public static class ContactsInfo {

		private String username;
		private String nickname;
		private String albumurl;

		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAlbumurl() {
			return albumurl;
		}

		public ContactsInfo(String username, String nickname, String albumurl) {
			super();
			this.username = username;
			this.nickname = nickname;
			this.albumurl = albumurl;
		}

		@Override
		public String toString() {
			// super.toString() puts the class name and identity hash in front of the fields.
			return super.toString() + "  username: " + username
					+ "  nickname: " + nickname + "  albumurl: " + albumurl;
		}

	}
	/**
	 * 
	 *  监听账号信息
	 * 
	 *
	 */
	public static abstract class IMMSGDataAccountInfoListener implements
			IMMessageDataProcessListener {

		@Override
		public boolean onMessageDataProcessResult(MsgDataType msgDataType,
				final PAPacket packet) {
			boolean isDeal = false;
			// Every registered collector sees every packet, so this type check keeps public and
			// group packets away from the account callback.
			if (MsgDataType.ACCOUNT_INFO_TYPE == msgDataType) {
				String username = packet.getValue("username");
				// The packet key for the display name is name, and it is stored in the nickname
				// field.
				String nickname = packet.getValue("name");
				String albumurl = packet.getValue("albumurl");
				ContactsInfo contactsInfo = new ContactsInfo(username, nickname,
						albumurl);
				PALog.i(TAG, "account: " + contactsInfo.toString());
				// 回调返回true表示此信息已处理完毕
				isDeal = onMsgDataAccountInfoProcessResult(contactsInfo);
			}
			return isDeal;
		}

		public abstract boolean onMsgDataAccountInfoProcessResult(
				ContactsInfo contactsInfo);

	}

	/**
	 * 监听公号 Public账号消息
	 */
	public static abstract class IMMSGDataPublicInfoListener implements
			IMMessageDataListener {

		/**
		 * Same extraction as the account adapter but for PUBLIC_INFO_TYPE; the log entry is still
		 * labelled account.
		 */
		public boolean onMessageDataProcessResult(MsgDataType msgDataType,
				final PAPacket packet) {
			boolean isDeal = false;
			if (MsgDataType.PUBLIC_INFO_TYPE == msgDataType) {
				String username = packet.getValue("username");
				String nickname = packet.getValue("name");
				String albumurl = packet.getValue("albumurl");
				ContactsInfo contactsInfo = new ContactsInfo(username, nickname,
						albumurl);
				PALog.i(IMMessageDataProcessListener.TAG, "account: " + contactsInfo.toString());
				// 回调返回true表示此信息已处理完毕
				isDeal = onMsgDataPublicInfoProcessResult(contactsInfo);
			}
			return isDeal;
		}

		public abstract boolean onMsgDataPublicInfoProcessResult(
				ContactsInfo contactsInfo);

	}


}
