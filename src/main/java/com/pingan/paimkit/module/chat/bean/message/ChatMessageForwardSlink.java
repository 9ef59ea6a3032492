/*
 * Forwarded shared-link message: content type 14 with the JSON link fields of ChatMessageLink.
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * 转发的分享链接消息（contentType 14）
 */
public class ChatMessageForwardSlink extends ChatMessageLink {

	private static final long serialVersionUID = 1L;

	public ChatMessageForwardSlink() {
		super(14);
	}
}
