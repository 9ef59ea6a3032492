/*
 * One nested XML element with a name, an optional namespace, ordered attributes, text and
 * children, forming the tree under a packet. appendXML is the serializer shared by this class and
 * the packet, and it recurses through children via toXML. escape turns every text and attribute
 * value into single-line XML.
 */
package com.pingan.core.im.aidl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据包中的一个子元素：名称、命名空间、属性、文本值和子元素
 */
public class XmlItem implements Serializable {

	private static final long serialVersionUID = 3216549870123456789L;

	private String elementName;
	private String namespace;
	private String value;
	private LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	private ArrayList<XmlItem> children = new ArrayList<XmlItem>();

	public XmlItem(String elementName) {
		this.elementName = elementName;
	}

	public XmlItem(String elementName, String value) {
		this.elementName = elementName;
		this.value = value;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 第一个名为 name 的子元素的文本值，没有该子元素时为null
	 */
	public String getValue(String name) {
		XmlItem child = getChild(name);
		return child == null ? null : child.getValue();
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
	 * Package-private and returns the live list, so code in this package can walk or change the
	 * children directly.
	 */
	ArrayList<XmlItem> getChildren() {
		return children;
	}

	/**
	 * 去掉与父元素相同（继承来）的命名空间
	 */
	void cleanNamespace(String parentNamespace) {
		for (XmlItem child : children) {
			// Children are cleaned first, against this element's own namespace if it has one and
			// otherwise against the inherited one. Clearing this namespace before the loop would
			// make children compare against the parent's instead. Example: a packet, child and
			// grandchild all in namespace A; the grandchild is compared with A and cleared, then
			// the child is too.
			child.cleanNamespace(namespace != null ? namespace : parentNamespace);
		}
		if (namespace != null && namespace.equals(parentNamespace)) {
			namespace = null;
		}
	}

	public String toXML() {
		StringBuilder sb = new StringBuilder();
		appendXML(sb, elementName, namespace, attributes, value, children);
		return sb.toString();
	}

	@Override
	public String toString() {
		return toXML();
	}

	static void appendXML(StringBuilder sb, String name, String ns, Map<String, String> attrs,
			String text, ArrayList<XmlItem> items) {
		sb.append('<').append(name);
		if (ns != null) {
			sb.append(" xmlns=\"").append(escape(ns)).append('"');
		}
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			// Null attribute values are dropped entirely rather than written as empty strings.
			if (e.getValue() != null) {
				sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
			}
		}
		// An element with no text and no children is written self-closing, e.g. <name/>; an
		// empty-string text still yields <name></name>.
		if (text == null && items.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		if (text != null) {
			sb.append(escape(text));
		}
		for (XmlItem item : items) {
			sb.append(item.toXML());
		}
		sb.append("</").append(name).append('>');
	}

	/**
	 * 转义XML特殊字符；换行也转义，因此整个数据包总在一行内
	 */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\n':
				sb.append("&#10;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
