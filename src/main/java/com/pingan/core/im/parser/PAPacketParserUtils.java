/*
 * Turns XML text into PAPacket trees with an XmlPullParser, and turns a JSON receipt into a
 * message packet. parserXmlToPAPacket makes the first element a PAPacket and nests deeper elements
 * as XmlItem children. parserXmlToPAPacketList instead treats the root as a wrapper and makes each
 * of its direct children a separate PAPacket. Both keep a map from depth to the item last started
 * there, so a new element is attached to the open element one level up, and both call
 * cleanNamespace on each finished packet.
 */
package com.pingan.core.im.parser;

import android.annotation.SuppressLint;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.IMClientConfig;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PAPacketParserUtils {

	/**
	 * xml字符串转化为PAPakcet对象
	 */
	@SuppressLint("UseSparseArrays")
	public static PAPacket parserXmlToPAPacket(String xml) throws XmlPullParserException, IOException {
		if (xml == null) return null;
		// Depth of the first start tag; every other depth is compared against it.
		int depthRoot = 0;
		PAPacket retPAPacket = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xml));
		int eventType = xpp.getEventType();

		XmlItem xmlItem = null;
		XmlItem tmpXmlItem = null;
		// Holds the item last started at each depth; later siblings overwrite it, so the lookup
		// one level up finds the element still open there.
		Map<Integer, XmlItem> map = new HashMap<Integer, XmlItem>();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Depth and name are read from the current event before the switch; for TEXT events
			// the name is null.
			int depth = xpp.getDepth();
			String name = xpp.getName();
			switch (eventType = xpp.getEventType()) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The first start tag becomes the packet; an "id" attribute in any letter case
					// also sets the packet ID, and every attribute, id included, is copied.
					if (retPAPacket == null) {
						depthRoot = depth;
						retPAPacket = new PAPacket(name);

						String namespace = xpp.getNamespace();
						if (namespace != null && (!"".equals(namespace.trim()))) {
							retPAPacket.setNamespace(namespace);
						}

						int count = xpp.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String k = xpp.getAttributeName(i);
							String v = xpp.getAttributeValue(i);
							if ("id".equalsIgnoreCase(k)) {
								retPAPacket.setPacketID(v);
							}
							retPAPacket.addAttribute(k, v);
						}
						break;
					}
					// xmlItem is the item that receives text; tmpXmlItem keeps the item started
					// before it so END_TAG can switch text back to that item.
					if (xmlItem != null) {
						tmpXmlItem = xmlItem;
					}
					xmlItem = new XmlItem(name);
					String namespace = xpp.getNamespace();
					if (namespace != null && (!"".equals(namespace.trim()))) {
						xmlItem.setNamespace(namespace);
					}

					int count = xpp.getAttributeCount();
					for (int i = 0; i < count; i++) {
						xmlItem.addAttribute(xpp.getAttributeName(i),
								xpp.getAttributeValue(i));
					}

					// Example: in <message><body><a/></body></message> the message is at depth 1,
					// body at depth 2 is added to the packet, and a at depth 3 is added to
					// map.get(2), which is body.
					if (depth == (depthRoot + 1)) {
						retPAPacket.addChild(xmlItem);
						map.put(depth, xmlItem);
					} else {
						XmlItem parentItem = map.get(depth - 1);
						// With no recorded parent the element is dropped, and since it is not put
						// in the map, its own children are dropped too.
						if (parentItem == null) {
							break;
						}
						parentItem.addChild(xmlItem);
						map.put(depth, xmlItem);
					}
					break;
				case XmlPullParser.TEXT:
					String text = xpp.getText();
					// Text directly inside the root has the root's depth and becomes the packet's
					// value; text at deeper levels goes to the current xmlItem.
					if (depthRoot == depth) {
						retPAPacket.setValue(text);
					} else {
						if (xmlItem != null && text != null) {
							// getBytes uses the platform default charset and the bytes are read
							// back as UTF-8, which leaves the text unchanged when the default is
							// UTF-8, as on Android.
							String result = new String(text.getBytes(), "utf-8");
							xmlItem.setValue(result);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The root's end tag leaves xmlItem as it is.
					if (depthRoot != depth) {
						xmlItem = tmpXmlItem;
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
			}
			eventType = xpp.next();
		}

		if (retPAPacket != null){
			// Runs only when a start tag was seen; input with no element returns null.
			retPAPacket.cleanNamespace();
		}
		return retPAPacket;
	}

	/**
	 * 返回数组：[0] 为根节点，[1] 为其下的 PAPacket 列表
	 */
	public static Object[] parserXmlToPAPacketList(String xml) throws XmlPullParserException,IOException {
		// Only null input returns null; a document with no element returns an array holding two
		// nulls.
		if (xml == null) return null;
		Object[] retObj = new Object[2];
		List<PAPacket> retList = null;
		int depthRoot = 0;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xml));
		int eventType = xpp.getEventType();
		PAPacket currentPAPacket = null;
		XmlItem xmlItem = null;
		Map<Integer, XmlItem> map = new HashMap<Integer, XmlItem>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			int depth = xpp.getDepth();
			String name = xpp.getName();
			switch (eventType = xpp.getEventType()) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The root becomes a plain XmlItem in slot 0, so its "id" gets no special
					// handling and it is never added to the list.
					if (retList == null) {
						depthRoot = depth;
						retList = new ArrayList<PAPacket>();
						XmlItem rootItem = new XmlItem(name);
						String namespace = xpp.getNamespace();
						if (namespace != null && (!"".equals(namespace.trim()))) {
							rootItem.setNamespace(namespace);
						}

						int count = xpp.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String k = xpp.getAttributeName(i);
							String v = xpp.getAttributeValue(i);
							rootItem.addAttribute(k, v);
						}
						retObj[0] = rootItem;
						retObj[1] = retList;
						break;
					}

					// Each child of the root starts a new packet, and the elements that follow
					// attach to it until the next sibling begins.
					if (depth == (depthRoot + 1)) {
						currentPAPacket = new PAPacket(name);
						String namespace = xpp.getNamespace();
						if (namespace != null && (!"".equals(namespace.trim()))) {
							currentPAPacket.setNamespace(namespace);
						}

						int count = xpp.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String k = xpp.getAttributeName(i);
							String v = xpp.getAttributeValue(i);
							if ("id".equalsIgnoreCase(k)) {
								currentPAPacket.setPacketID(v);
							}
							currentPAPacket.addAttribute(k, v);
						}
						retList.add(currentPAPacket);
						break;
					}

					xmlItem = new XmlItem(name);
					String namespace = xpp.getNamespace();
					if (namespace != null && (!"".equals(namespace.trim()))) {
						xmlItem.setNamespace(namespace);
					}
					int count = xpp.getAttributeCount();
					for (int i = 0; i < count; i++) {
						xmlItem.addAttribute(xpp.getAttributeName(i),
								xpp.getAttributeValue(i));
					}

					// Grandchildren of the root attach to the current packet, and deeper elements
					// attach through the depth map as in the single-packet parser.
					if (depth == (depthRoot + 2)) {
						currentPAPacket.addChild(xmlItem);
						map.put(depth, xmlItem);
					} else if (depth > (depthRoot + 2)) {
						XmlItem parentItem = map.get(depth - 1);
						if (parentItem == null) {
							break;
						}
						parentItem.addChild(xmlItem);
						map.put(depth, xmlItem);
					}
					break;
				case XmlPullParser.TEXT:
					String text = xpp.getText();
					// Text directly inside a packet element sets that packet's value; any other
					// text, including text directly in the root, goes to the last started XmlItem,
					// because END_TAG does not reset it here.
					if (depth == depthRoot + 1) {
						currentPAPacket.setValue(text);
					} else {
						if (xmlItem != null && text != null) {
							String result = new String(text.getBytes(), "utf-8");
							xmlItem.setValue(result);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
			}
			eventType = xpp.next();
		}

		if (retList != null) {
			// Only the packets are cleaned; the root XmlItem in slot 0 is left as parsed.
			for (PAPacket pa : retList) {
				if (pa != null){
					pa.cleanNamespace();
				}
			}
		}
		return retObj;
	}
	
	/**
	 * Builds a receipt chat message: {"msgID":"m1","touser":"bob"} gives packet ID m1 and a body
	 * in namespace paic:msg:state holding state "0", touser "bob" and msgID "m1". If the JSON
	 * cannot be parsed the result is null; if an exception comes after the packet exists, it is
	 * returned partly built.
	 */
	public static PAPacket parseMessageRecipt(String rcv) {
		PAPacket response = null;
		try {
			JSONObject jsonObj = new JSONObject(rcv);
			// optString yields an empty string for a missing key, so absent fields produce empty
			// values instead of an exception.
			String id = jsonObj.optString("msgID");
			String touser = jsonObj.optString("touser");
			response = new PAPacket("message");
			response.setPacketID(id);
			response.addAttribute("type", "chat");
			response.addAttribute("to", JidManipulator.Factory.create()
					.splitJointJid(IMClientConfig.getInstance().getUsername(), JidManipulator.UserType.Friend));
			response.addAttribute("from", IMClientConfig.getInstance().getConnectionConfig().getServiceName());
			XmlItem body = new XmlItem("body");
			body.setNamespace("paic:msg:state");

			body.addChild(new XmlItem("state", "0"));
			body.addChild(new XmlItem("touser", touser));
			body.addChild(new XmlItem("msgID", id));
			response.addChild(body);
			// Stamps the packet with the current time in milliseconds, stored as a decimal string.
			response.setProperty("createCST", System.currentTimeMillis() + "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return response;
	}
}
