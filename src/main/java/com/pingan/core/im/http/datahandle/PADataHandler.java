/*
 * Builds a PAHashMap tree from XML with a pull parser. A stack of maps tracks nesting. Each start
 * tag creates a child map holding its attributes, attaches it under the tag name to the map on top
 * of the stack, and becomes the new top. Text is stored under KEY_TEXT of the top map, and end
 * tags pop. objectMap is reset when each parse starts and is set only after the whole document
 * parses without an exception.
 */
package com.pingan.core.im.http.datahandle;

import com.pingan.core.im.http.util.PAHashMap;
import com.pingan.core.im.log.PALog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 把XML（如plist）解析为 PAHashMap 树，根map以根元素名为key
 */
public class PADataHandler {

	private static final String TAG = PADataHandler.class.getSimpleName();

	private PAHashMap<String, Object> objectMap;

	/**
	 * 解析失败时 getObjectMap() 为null
	 */
	@SuppressWarnings("unchecked")
	public void parseData(byte[] data) {
		objectMap = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new ByteArrayInputStream(data), "UTF-8");
			PAHashMap<String, Object> root = new PAHashMap<String, Object>();
			LinkedList<PAHashMap<String, Object>> stack = new LinkedList<PAHashMap<String, Object>>();
			stack.push(root);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					PAHashMap<String, Object> element = new PAHashMap<String, Object>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					PAHashMap<String, Object> parent = stack.peek();
					String name = parser.getName();
					// A repeated tag name turns the entry into a list. For example, three sibling
					// <a/> tags yield a list of three maps in document order.
					Object old = parent.get(name);
					if (old == null) {
						parent.put(name, element);
					} else if (old instanceof List) {
						((List<Object>) old).add(element);
					} else {
						List<Object> list = new ArrayList<Object>();
						list.add(old);
						list.add(element);
						parent.put(name, list);
					}
					stack.push(element);
				} else if (event == XmlPullParser.TEXT) {
					String text = parser.getText();
					// Whitespace-only text and text outside the root element are ignored. Text
					// that arrives in several chunks is trimmed and joined.
					if (text != null && text.trim().length() > 0 && stack.size() > 1) {
						PAHashMap<String, Object> element = stack.peek();
						Object old = element.get(PAHashMap.KEY_TEXT);
						element.put(PAHashMap.KEY_TEXT, old == null ? text.trim() : old + text.trim());
					}
				} else if (event == XmlPullParser.END_TAG) {
					stack.pop();
				}
				event = parser.next();
			}
			objectMap = root;
		} catch (Exception e) {
			PALog.e(TAG, "解析数据失败:" + e.getMessage());
		}
	}

	public PAHashMap<String, Object> getObjectMap() {
		return objectMap;
	}
}
