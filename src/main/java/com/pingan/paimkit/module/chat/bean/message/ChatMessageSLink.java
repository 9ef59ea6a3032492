/*
 * Shared-link message: content type 13 with the JSON link fields of ChatMessageLink.
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * 分享链接消息（contentType 13）
 */
public class ChatMessageSLink extends ChatMessageLink {

	private static final long serialVersionUID = 1L;

	public ChatMessageSLink() {
		super(13);
	}
}
