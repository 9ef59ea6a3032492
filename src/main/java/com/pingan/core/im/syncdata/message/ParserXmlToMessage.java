package com.pingan.core.im.syncdata.message;

/**
 * Turns a sync response XML string into this package's MessageReult. The parsing is the IM kit's
 * (com.pingan.paimkit.plugins.syncdata.message.ParserXmlToMessage); its result is copied over.
 */
public class ParserXmlToMessage {

	/**
	 * Returns null when the XML can't be parsed.
	 */
	public MessageReult parserXmlToMessagePacket(String content) {
		com.pingan.paimkit.plugins.syncdata.message.MessageReult parsed =
				new com.pingan.paimkit.plugins.syncdata.message.ParserXmlToMessage().parserXmlToMessagePacket(content);
		if (parsed == null) {
			return null;
		}
		MessageReult result = new MessageReult(MessageReult.MessageStatus.valueOf(parsed.status.name()));
		result.receiptMsgRandom = parsed.receiptMsgRandom;
		result.messageItemList = parsed.messageItemList;
		result.publidItemList = parsed.publidItemList;
		result.userItemList = parsed.userItemList;
		result.groupItemList = parsed.groupItemList;
		return result;
	}
}
