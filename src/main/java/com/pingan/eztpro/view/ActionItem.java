/*
 * Holds only the text of one popup menu entry, in the public field mTitle.
 */
package com.pingan.eztpro.view;

/**
 * TitlePopup 弹出菜单中的一项。
 */
public class ActionItem {
	/** 菜单文字 */
	public String mTitle;

	public ActionItem(String title) {
		this.mTitle = title;
	}
}
