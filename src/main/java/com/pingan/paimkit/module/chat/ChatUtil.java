/*
 * Converts group requests and responses. listToJson turns a list into JSON array text.
 * getGroupInfo unwraps and checks a group-info response, and both public converters map its
 * fields, one to ContentValues keyed by local group-table column names and one to a GroupContact.
 */
package com.pingan.paimkit.module.chat;

import android.content.ContentValues;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群请求的参数和响应转换
 */
public class ChatUtil {

	private static final String TAG = ChatUtil.class.getSimpleName();

	/**
	 * 列表转成JSON数组文本，例如 ["a","b"]
	 */
	public String listToJson(List<String> list) {
		// A null or empty list gives "[]", and a null item is put into the array as it is.
		JSONArray array = new JSONArray();
		if (list != null) {
			for (String item : list) {
				array.put(item);
			}
		}
		return array.toString();
	}

	/**
	 * 群信息响应 {code:200, body:{groupId,name,groupType,maxUsers,nameStatus,portraitUrl}} 的body，失败为null
	 */
	private JSONObject getGroupInfo(HttpResponse response) {
		// Only an HttpActionResponse with state code 0 is parsed, so a network failure yields null
		// before any JSON is read.
		if (!(response instanceof HttpActionResponse) || response.getStateCode() != 0) {
			return null;
		}
		try {
			// Response data is cast to a String and parsed. A cast or parse failure lands in the
			// catch below and yields null.
			JSONObject json = new JSONObject((String) ((HttpActionResponse) response).getResponseData());
			if (200 != json.optInt("code", 0)) {
				return null;
			}
			// The body may come as an object or as a JSON string. A missing body or one of another
			// type throws inside the try and so also yields null.
			Object body = json.opt("body");
			if (body instanceof String) {
				body = new JSONObject((String) body);
			}
			JSONObject info = (JSONObject) body;
			// 也接受 body:{groupInfo:{...}}
			JSONObject inner = info.optJSONObject("groupInfo");
			// If the body holds a groupInfo object, that inner object is used, so both response
			// shapes give the same field names.
			return inner != null ? inner : info;
		} catch (Exception e) {
			PALog.e(TAG, "群信息解析失败:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 群信息响应转成群表的列值（列名为本地列名），失败为null
	 */
	public ContentValues getGroupInfoContentValues(HttpResponse response) {
		JSONObject info = getGroupInfo(response);
		if (info == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("user_name", info.optString("groupId"));
		// The server's groupType text passes through CommonUtils.getGroupType before it is stored.
		values.put("group_type", CommonUtils.getGroupType(info.optString("groupType")));
		values.put("max_number", info.optInt("maxUsers"));
		values.put("nick_name", info.optString("name"));
		values.put("name_status", info.optString("nameStatus"));
		values.put("image_path", info.optString("portraitUrl"));
		return values;
	}

	/**
	 * 群信息响应转成GroupContact，失败为null
	 */
	public GroupContact changeGroupContactInfo(HttpResponse response) {
		JSONObject info = getGroupInfo(response);
		if (info == null) {
			return null;
		}
		GroupContact contact = new GroupContact();
		contact.setGroupId(info.optString("groupId"));
		contact.setNickname(info.optString("name"));
		contact.setGroupType(CommonUtils.getGroupType(info.optString("groupType")));
		contact.setMaxNumber(info.optInt("maxUsers"));
		// Only the exact text "0" gives false. A missing nameStatus (optString gives "") counts as
		// true, whereas getGroupInfoContentValues stores the raw text.
		contact.setNamestatus(!"0".equals(info.optString("nameStatus")));
		contact.setImagePath(info.optString("portraitUrl"));
		return contact;
	}
}
