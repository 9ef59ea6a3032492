/*
 * One public account as a serializable contact: identity, display data, menu text, and int flags
 * for hiding and enabling. The flag defaults make a freshly built account visible and enabled.
 * Every other field is a plain value with no logic behind its getter or setter.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * 公众号（公众号表的一行）。hideable 1 不在列表显示；enable 0 已停用
 */
public class PublicAccountContact implements IContact, Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String nickname;
	private String fullJid;
	private String imagePath;
	private String compendium;
	private String heartID;
	private String phonetic;
	private String menus;
	/**
	 * 0 by default, so an account is listed unless it is set to 1.
	 */
	private int hideable;
	/**
	 * Starts at 1 so a new object is enabled. Only 0 means disabled.
	 */
	private int enable = 1;
	private String authInfo;
	private String verificationType;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFullJid() {
		return fullJid;
	}

	public void setFullJid(String fullJid) {
		this.fullJid = fullJid;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getCompendium() {
		return compendium;
	}

	public void setCompendium(String compendium) {
		this.compendium = compendium;
	}

	public String getHeartID() {
		return heartID;
	}

	public void setHeartID(String heartID) {
		this.heartID = heartID;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getMenus() {
		return menus;
	}

	public void setMenus(String menus) {
		this.menus = menus;
	}

	public int getHideable() {
		return hideable;
	}

	public void setHideable(int hideable) {
		this.hideable = hideable;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}

	public String getVerificationType() {
		return verificationType;
	}

	public void setVerificationType(String verificationType) {
		this.verificationType = verificationType;
	}
}
