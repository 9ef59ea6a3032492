/*
 * Per-conversation settings keyed by the peer's username. Apart from showNickname, every field
 * starts at its Java default (null, 0 or false) until set.
 */
package com.pingan.paimkit.module.chat.bean;

/**
 * 一个会话的设置：草稿、聊天背景、上次输入方式、置顶、是否显示群成员昵称（未设置时显示）
 */
public class ChatSetting {

	private String username;
	private String draft;
	private String background;
	private int inputStyle;
	private boolean stick;
	/**
	 * Defaults to true, so a setting that was never saved shows member nicknames.
	 */
	private boolean showNickname = true;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getInputStyle() {
		return inputStyle;
	}

	public void setInputStyle(int inputStyle) {
		this.inputStyle = inputStyle;
	}

	public boolean isStick() {
		return stick;
	}

	public void setStick(boolean stick) {
		this.stick = stick;
	}

	public boolean getShowNickname() {
		return showNickname;
	}

	public void setShowNickname(boolean showNickname) {
		this.showNickname = showNickname;
	}
}
