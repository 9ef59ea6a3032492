package com.pingan.core.im.syncdata.message;

import android.annotation.SuppressLint;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.syncdata.message.MessageReult.MessageType;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns a sync response XML string into a MessageReult. Top-level elements become PAPackets and
 * their descendants become XmlItems.
 */
public class ParserXmlToMessage {

	private static final String TAG               = ParserXmlToMessage.class.getSimpleName();

	private static final String ONLINE_MESSAGE    = "onlinemessage";
	private static final String OFFINE_MESSAGE    = "offlinemessage";
	
	private static final String IS_END            = "isend";
	private static final String MSG_RECEIPT_RANDOM= "offmsgrandom";
	
	private static final String MSGLIST           = "msglist";
	private static final String PUBLIST           = "publist";
	private static final String USERLIST          = "userlist";
    private static final String GROUPLIST         = "grplist";
	
	private static final String P_ID              = "id";
	private static final String MSG_DEFAULT       = "Default";

	
	/**
	 * Returns null if parsing throws at any point. The result object is created only at
	 * START_DOCUMENT.
	 */
	@SuppressLint("NewApi")
	public MessageReult parserXmlToMessagePacket(String content) {
		PALog.d(TAG, "data = " + content);
		
		MessageType currentType = MessageType.NONE_TYPE;
		String currentNodeName = null;

		MessageReult msgResult = null;

		// Holds the open packet and its open nested items, innermost on top. It is empty whenever
		// the parser sits between top-level packets.
		LinkedList<Object> stack = new LinkedList<Object>();

		try {

			XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();

			int event = 0;
			XmlPullParser xmlReader = xmlFactory.newPullParser();
			xmlReader.setInput(new StringReader(content));
			event = xmlReader.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = xmlReader.getName();
				PALog.v(TAG, "name = " + name);
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					PALog.d(TAG, "start document");
					msgResult = new MessageReult();
					break;
				case XmlPullParser.START_TAG:
					PALog.d(TAG, "start tag");

					// The root element carries paging data in the isend and offmsgrandom
					// attributes, matched without regard to case.
					if (OFFINE_MESSAGE.equalsIgnoreCase(name) || ONLINE_MESSAGE.equalsIgnoreCase(name)) {
						int count = xmlReader.getAttributeCount();
						
						for (int i = 0; i < count; i++) {
							String attrName = xmlReader.getAttributeName(i);
							String attrValue = xmlReader.getAttributeValue(i);
							if (IS_END.equalsIgnoreCase(attrName)) {
								msgResult.setISEnd(attrValue);
							} else if (MSG_RECEIPT_RANDOM
										.equalsIgnoreCase(attrName)) {
								msgResult.setReceiptMsgRandom(attrValue);
							}
						}
					} else if (!stack.isEmpty()) {
						// An element inside an open packet becomes a child item of whatever is on
						// top of the stack.
						XmlItem item = new XmlItem(name);
						String ns = xmlReader.getNamespace();
						if (ns != null && !"".equals(ns.trim())) {
							item.setNamespace(ns);
						}
						int count = xmlReader.getAttributeCount();
						for (int i = 0; i < count; i++) {
							item.addAttribute(xmlReader.getAttributeName(i),
									xmlReader.getAttributeValue(i));
						}
						
						Object peek = stack.peek();
						addChild(peek, item);
						stack.push(item);
					} else {
						// The first top-level element after a list closes picks the type. A list
						// tag such as msglist only sets the type and makes no packet. Any other
						// tag falls back to the MSG list with the node name "Default". Since only
						// a tag named exactly "Default" resets that, later top-level elements stay
						// in the MSG list.
						if (currentNodeName == null) {
							MessageType nodetype = nodeToMessageType(name);
							if (nodetype != MessageType.NONE_TYPE) {
								currentType = nodetype;
								currentNodeName = name;
								stack.clear();
								break;
							} else {
								currentType = MessageType.MSG_TYPE;
								currentNodeName = MSG_DEFAULT;
							}
						}
						PAPacket packet = new PAPacket(name);
						String ns = xmlReader.getNamespace();
						if (ns != null && !"".equals(ns.trim())) {
							packet.setNamespace(ns);
						}
						int count = xmlReader.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attrName = xmlReader.getAttributeName(i);
							String attrValue = xmlReader.getAttributeValue(i);
							// The id attribute also sets the packet ID, and it is still stored as
							// an ordinary attribute.
							if (P_ID.equalsIgnoreCase(attrName)) {
								packet.setPacketID(attrValue);
							}
							packet.addAttribute(attrName, attrValue);
						}
						// The packet goes into the result before its children are parsed. Its
						// children are attached later through the stack.
						msgResult.addPaPacket(currentType, packet);
						stack.push(packet);
					}
					break;
				case XmlPullParser.TEXT:
					PALog.d(TAG, "text");
					String text = xmlReader.getText();
					if (!stack.isEmpty()) {
						Object peek = stack.peek();
						addXmlItemText(text, peek);
					}
					break;
				case XmlPullParser.END_TAG:
					PALog.d(TAG, "end tag");
					if (!stack.isEmpty()) {
						Object peek = stack.peek();
						// The stack is popped only when the end tag matches the top's name,
						// ignoring case. A mismatched end tag leaves the stack as it is.
						if (compareElementName(name, peek)) {
							stack.pop();
						}
					} else if (currentNodeName != null
							&& currentNodeName.equals(name)) {
						currentNodeName = null;
						PALog.d(TAG, "end ----- " + currentNodeName);
					}
					break;
				default:
					PALog.d(TAG, "defaulte");
					break;
				}
				event = xmlReader.next();
			}
		} catch (Exception e) {
			// Any exception throws away the partial result, so callers get null and not a
			// half-filled object.
			msgResult = null;
			e.printStackTrace();
		}
		printMessageReult(msgResult);
		return msgResult;
	}

	/**
	 * Maps a list tag to its type, ignoring case. Any other name gives NONE_TYPE.
	 */
	private MessageType nodeToMessageType(String name) {
		MessageType nodetype = MessageType.NONE_TYPE;
		if (MSGLIST.equalsIgnoreCase(name)) {
			nodetype = MessageType.MSG_TYPE;
		} else if (USERLIST.equalsIgnoreCase(name)) {
			nodetype = MessageType.USER_TYPE;
		} else if (PUBLIST.equalsIgnoreCase(name)) {
			nodetype = MessageType.PUB_TYPE;
		} else if (GROUPLIST.equalsIgnoreCase(name)) {
            nodetype = MessageType.GOUP_TYPE;
        }
		return nodetype;
	}

	private boolean compareElementName(String name, Object peek) {

		boolean isPOP = false;
		if (peek instanceof XmlItem) {
			XmlItem item = (XmlItem) peek;
			if (item.getElementName().equalsIgnoreCase(name)) {
				isPOP = true;
			}
		} else if (peek instanceof PAPacket) {
			PAPacket paPacket = (PAPacket) peek;
			if (paPacket.getElementName().equalsIgnoreCase(name)) {
				isPOP = true;
			}
		} else {
			PALog.e(TAG, "error objct" + peek);
		}
		return isPOP;
	}
	
	private void addXmlItemText(String data, Object peek) throws UnsupportedEncodingException {

		if (peek instanceof XmlItem) {
			XmlItem item = (XmlItem) peek;
			if (data != null) {
				// getBytes uses the platform default charset. On Android that is UTF-8, so this
				// round trip leaves the text unchanged.
				item.setValue(new String(data.getBytes(), "utf-8"));
			}
		} else if (peek instanceof PAPacket) {
			PAPacket paPacket = (PAPacket) peek;
			if (data != null) {
				paPacket.setValue(new String(data.getBytes(), "utf-8"));
			}
		} else {
			PALog.e(TAG, "error objct" + peek);
		}
	}

	private void addChild(Object peek, XmlItem item) {
		
		if (peek instanceof XmlItem) {
			XmlItem parent = (XmlItem) peek;
			parent.addChild(item);
		} else if (peek instanceof PAPacket) {
			PAPacket paPacket = (PAPacket) peek;
			paPacket.addChild(item);
		} else {
			PALog.e(TAG, "error objct" + peek);
		}
	}
	
	private void printMessageReult(MessageReult msgResult) {
		
		if (msgResult != null) {
			PALog.v(TAG, msgResult.toString());
			
			ArrayList<PAPacket> messageItemList = msgResult.messageItemList;
			if (messageItemList != null) {
				PALog.i(TAG, messageItemList.toString());
			}
			
			ArrayList<PAPacket> publidItemList = msgResult.publidItemList;
			if( publidItemList != null) {
				PALog.i(TAG, publidItemList.toString());
			}
			
			ArrayList<PAPacket> userItemList = msgResult.userItemList;
			if( userItemList != null ) {
				PALog.i(TAG, userItemList.toString());
			}
			
			ArrayList<PAPacket> groupItemList = msgResult.groupItemList;
            if( groupItemList != null ) {
                PALog.i(TAG, groupItemList.toString());
            }
		}
	}
}
