/*
 * Models one top-level packet element as a small tree: attributes in insertion order, an optional
 * text value and a list of XmlItem children. Children are found by the first matching name, and
 * setValue and setProperty create missing children on demand. toXML hands everything to
 * XmlItem.appendXML. After parsing, cleanNamespace should be called so children do not repeat the
 * packet's namespace.
 */
package com.pingan.core.im.aidl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * IM 数据包（message / iq / presence 等一个完整的XML节）
 */
public class PAPacket implements Serializable {

	private static final long serialVersionUID = -1806734571259612740L;

	private static final String PROPERTIES = "properties";
	private static final String PROPERTY = "property";
	private static final String XMLNS_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";

	private String elementName;
	private String namespace;
	private String packetID;
	private String value;
	/**
	 * LinkedHashMap keeps attributes in insertion order, so the XML lists them in the order they
	 * were added; an attribute with a null value is left out of the output.
	 */
	private LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	private ArrayList<XmlItem> children = new ArrayList<XmlItem>();

	public PAPacket(String elementName) {
		this.elementName = elementName;
	}

	public String getElementName() {
		return elementName;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPacketID() {
		return packetID;
	}

	/**
	 * 包ID同时作为 id 属性输出
	 */
	public void setPacketID(String packetID) {
		this.packetID = packetID;
		// The id attribute is written in the same call, so packetID and the serialized id stay
		// equal; setting id through addAttribute alone does not update packetID.
		attributes.put("id", packetID);
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 名为 key 的子元素的文本值
	 */
	public String getValue(String key) {
		XmlItem child = getChild(key);
		return child == null ? null : child.getValue();
	}

	/**
	 * 子元素 childName 下名为 key 的元素的文本值
	 */
	public String getValue(String childName, String key) {
		XmlItem child = getChild(childName);
		return child == null ? null : child.getValue(key);
	}

	/**
	 * 设置名为 key 的子元素的文本值，没有时新建
	 */
	public void setValue(String key, String value) {
		XmlItem child = getChild(key);
		if (child == null) {
			addChild(new XmlItem(key, value));
		} else {
			child.setValue(value);
		}
	}

	public void addChild(XmlItem item) {
		if (item != null) {
			children.add(item);
		}
	}

	public XmlItem getChild(String name) {
		for (XmlItem child : children) {
			if (child.getElementName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 设置扩展属性（properties 子元素，jivesoftware 格式）
	 */
	public void setProperty(String name, String value) {
		// Example: setProperty("a","1") on an empty packet creates properties > property > name
		// "a" plus value "1" typed string. A second call with "a" only rewrites that value instead
		// of adding another property.
		XmlItem properties = getChild(PROPERTIES);
		if (properties == null) {
			properties = new XmlItem(PROPERTIES);
			properties.setNamespace(XMLNS_PROPERTIES);
			addChild(properties);
		}
		for (XmlItem property : properties.getChildren()) {
			if (PROPERTY.equals(property.getElementName()) && name.equals(property.getValue("name"))) {
				property.getChild("value").setValue(value);
				return;
			}
		}
		XmlItem property = new XmlItem(PROPERTY);
		property.addChild(new XmlItem("name", name));
		XmlItem valueItem = new XmlItem("value", value);
		valueItem.addAttribute("type", "string");
		property.addChild(valueItem);
		properties.addChild(property);
	}

	/**
	 * 去掉子元素从父元素继承来的命名空间（解析之后调用）
	 */
	public void cleanNamespace() {
		for (XmlItem child : children) {
			child.cleanNamespace(namespace);
		}
	}

	/**
	 * 输出为一行XML
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		XmlItem.appendXML(sb, elementName, namespace, attributes, value, children);
		return sb.toString();
	}

	@Override
	public String toString() {
		return toXML();
	}
}
