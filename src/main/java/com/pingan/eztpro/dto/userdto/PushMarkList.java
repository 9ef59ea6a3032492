/*
 * Serializable wrapper around one push-mark string; Result hands an array of these to the app.
 */
package com.pingan.eztpro.dto.userdto;

import java.io.Serializable;

/**
 * 给app返回的消息标记
 * */
public class PushMarkList implements Serializable{

	private String push_mark;

	public String getPush_mark() {
		return push_mark;
	}

	public void setPush_mark(String push_mark) {
		this.push_mark = push_mark;
	}
}
