/*
 * Text message of content type 0 whose msgContent is the text itself, so the inherited encode and
 * decode need no conversion.
 */
package com.pingan.paimkit.module.chat.bean.message;

/**
 * 文本消息（contentType 0），msgContent即文字
 */
public class ChatMessageText extends BaseChatMessage {

	private static final long serialVersionUID = 1L;

	public ChatMessageText() {
		super(0);
	}
}
