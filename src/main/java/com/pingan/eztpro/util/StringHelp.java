/*
 * Provides string helpers: JSON-to-map conversion, escaping for a JavaScript single-quoted
 * literal, Base64, and regex-based checks. isEmpty delegates to StringHelper. matcherTextNew2 is
 * the only helper with a side effect: it shows a Toast when a rule fails.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.pingan.eztpro.net.StringHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 字符串工具
 */
public class StringHelp {

	public static boolean isEmpty(String str) {
		return StringHelper.isEmpty(str);
	}

	/**
	 * JSON 字符串转 Map，值保持 org.json 的类型（嵌套对象为 JSONObject），解析失败返回 null
	 */
	public static Map<String, Object> getMapForJson(String jsonStr) {
		try {
			// A null or malformed string throws here and ends up as null below.
			JSONObject object = new JSONObject(jsonStr);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			// Copies only top-level keys. Nested objects and arrays stay as JSONObject or
			// JSONArray values.
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.get(key));
			}
			return map;
		} catch (Exception e) {
			FcLog.e("StringHelp", e.toString());
			return null;
		}
	}

	/**
	 * 转义后放入 JS 的单引号字符串
	 */
	public static String string2Json(String s) {
		// s must be non-null. Each character is mapped on its own, so a'b gives a\'b and a line
		// break gives \n. Double quotes and other control characters pass through unchanged.
		// U+2028 and U+2029 are escaped because JavaScript treats them as line terminators inside
		// a literal.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\u2028':
				sb.append("\\u2028");
				break;
			case '\u2029':
				sb.append("\\u2029");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String getBase64(String str) {
		try {
			// NO_WRAP produces a single line without line breaks. A null str throws and returns
			// "".
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean matcherTextEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 密码规则：8-20 位，同时含字母和数字，不能包含手机号；不符合时提示
	 */
	public static boolean matcherTextNew2(String pwd, String phone, Context context) {
		String msg = null;
		// pwd must be non-null, and length counts UTF-16 characters. The rules are checked in
		// order, and only the first failure is shown. "abc12345" passes. "abcdefgh" fails the
		// letters-and-digits rule.
		if (pwd.length() < 8 || pwd.length() > 20) {
			msg = "密码长度为8-20位，请重新输入";
		} else if (!Pattern.compile("[a-zA-Z]").matcher(pwd).find()
				|| !Pattern.compile("[0-9]").matcher(pwd).find()) {
			msg = "密码须同时包含字母和数字，请重新输入";
		} else if (!isEmpty(phone) && pwd.contains(phone)) {
			msg = "密码不能包含手机号，请重新输入";
		}
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static boolean matcherURL(String url) {
		return url != null && Pattern.matches("^(https?|file)://\\S+$", url);
	}

	/**
	 * 11 位手机号
	 */
	public static boolean mataherPhoneNumber(String phone) {
		// Exactly 11 digits, starting with 1.
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	public static boolean isContainChinese(String str) {
		// One character in the range U+4E00 to U+9FA5 is enough.
		return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}
}
