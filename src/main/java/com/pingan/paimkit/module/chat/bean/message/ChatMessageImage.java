/*
 * Image message: content type 1 with the url/local JSON of ChatMessageNetData.
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * 图片消息（contentType 1）
 */
public class ChatMessageImage extends ChatMessageNetData {

	private static final long serialVersionUID = 1L;

	public ChatMessageImage() {
		super(1);
	}
}
