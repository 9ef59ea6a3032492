/*
 * A HashMap holding one parsed XML element, with nested maps, or lists of maps, for its children,
 * read through slash-separated paths. getByPath walks the path one segment at a time, taking the
 * first entry whenever it meets a list; the public readers then unwrap the final value,
 * getStringBykey to text and getListByKey to a list of child maps.
 */
package com.pingan.core.im.http.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * XML解析结果：一个元素对应一个PAHashMap。子元素以名称为key（同名多个时为List），
 * 属性以属性名为key，元素文本存于 KEY_TEXT。key 可用 "/" 分隔表示多级路径
 */
public class PAHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = -2873474619425283612L;

	public static final String KEY_SEPARATOR = "/";

	/** 元素文本的key */
	public static final String KEY_TEXT = "textPA";

	/**
	 * 按路径取文本：路径终点是元素时取其文本，是属性时取属性值；同名多个时取第一个
	 */
	public String getStringBykey(String key) {
		Object value = getByPath(this, key);
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			value = list.isEmpty() ? null : list.get(0);
		}
		if (value instanceof PAHashMap) {
			// An element yields the text stored under KEY_TEXT; an attribute value is already
			// plain and falls through to toString.
			value = ((PAHashMap<?, ?>) value).get(KEY_TEXT);
		}
		return value == null ? null : value.toString();
	}

	/**
	 * 路径 key 所指元素下名为 name 的全部子元素；没有时为null
	 */
	@SuppressWarnings("unchecked")
	public List<PAHashMap<String, Object>> getListByKey(String key, String name) {
		Object parent = getByPath(this, key);
		if (parent instanceof List) {
			List<?> list = (List<?>) parent;
			parent = list.isEmpty() ? null : list.get(0);
		}
		if (!(parent instanceof PAHashMap)) {
			return null;
		}
		Object value = ((PAHashMap<?, ?>) parent).get(name);
		if (value instanceof List) {
			// A repeated child is already stored as a list and is returned as is, so changes to it
			// alter this map.
			return (List<PAHashMap<String, Object>>) value;
		} else if (value instanceof PAHashMap) {
			// A single child is wrapped in a new one-element list so callers get a list either
			// way.
			List<PAHashMap<String, Object>> list = new ArrayList<PAHashMap<String, Object>>();
			list.add((PAHashMap<String, Object>) value);
			return list;
		}
		return null;
	}

	private static Object getByPath(PAHashMap<?, ?> map, String path) {
		if (path == null) {
			return null;
		}
		Object current = map;
		// E.g. "a/b" looks up a, takes its first entry if it is a list, then looks up b; a missing
		// segment or a non-map value ends the walk with null. An empty path splits into one empty
		// segment.
		for (String part : path.split(KEY_SEPARATOR)) {
			if (current instanceof List) {
				List<?> list = (List<?>) current;
				current = list.isEmpty() ? null : list.get(0);
			}
			if (!(current instanceof PAHashMap)) {
				return null;
			}
			current = ((PAHashMap<?, ?>) current).get(part);
		}
		return current;
	}
}
