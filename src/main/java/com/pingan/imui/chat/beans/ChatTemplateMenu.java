/*
 * Holds one hyperlink from a chat template message: its display text, target URL and color string,
 * all set and read through the accessors.
 */
package com.pingan.imui.chat.beans;

/**
 * @description:聊天界面模板消息中的超链接
 */
public class ChatTemplateMenu {
	
	private CharSequence linkname;
	private String urlnew;
	private String color;
	
	public CharSequence getLinkname() {
		return linkname;
	}
	public void setLinkname(CharSequence linkname) {
		this.linkname = linkname;
	}
	public String getUrlnew() {
		return urlnew;
	}
	public void setUrlnew(String urlnew) {
		this.urlnew = urlnew;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	
	
}
