/*
 * Builds JSON request bodies for roster operations and posts them to the user server through
 * HttpBasicMethod. Each public request method builds its body, often through one of the create*
 * builders, adds a Content-Type application/json header and sends a POST. Some methods send
 * synchronously and return the HttpResponse; the others send asynchronously and pass the listener,
 * an optional Handler and any extra objs on to HttpBasicMethod. Most builders put the current
 * user's name from PMDataManager under username and form a full jid by taking the user part via
 * JidManipulator and appending @ plus the server name.
 */
package com.pingan.paimkit.module.contact.http;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 类名称 : FriendsHttpManager.java <br>
 * -----------------------------------------------<br>
 * 功能描述: http manager sending request to server <br>
 * -----------------------------------------------<br>
 */
public class FriendsHttpManager {
	/**
	 * Shared instance created by getInstance; the public constructor still allows separate
	 * instances, each with its own HttpBasicMethod.
	 */
	private static FriendsHttpManager sHttpManager;
	/**
	 * Read from PAConfig during class initialisation; each URL below is this host plus a path,
	 * some fixed and some from further PAConfig keys, and being static final they do not change
	 * afterwards.
	 */
	public static final String URL_HOST = PAConfig.getConfig("UserHost");
	public static final String URL_ADD_FRIEND = URL_HOST + "/login/newcreateroster";
	public static final String URL_VERIFICATION_FRIEND = URL_HOST + PAConfig.getConfig("VerificationNewFriend");
	public static final String URL_REMOVE_ROSTER = URL_HOST + "/login/removeroster";
	public static final String URL_EDIT_ROSTER_GROUP = URL_HOST + PAConfig.getConfig("EditRosterGroup");
	public static final String URL_BATCH_ROSTER_DENY = URL_HOST + PAConfig.getConfig("BatchRosterDeny");
	public static final String URL_EDIT_ROSTER_NICK = URL_HOST + PAConfig.getConfig("EditRosterNick");
	public static final String URL_AUTO_AGREEFRIEND = URL_HOST + PAConfig.getConfig("autoAgreeFriend");
	public static final String URL_BATCHDENY_AND_CLEARCOMMEND = URL_HOST + PAConfig.getConfig("BatchDenyAndClearCommend");
	public static final String URL_DELETE_COMMEND = URL_HOST + PAConfig.getConfig("DeleteCommend");
	public static final String URL_QUERY_USER_BY_USERNAME = URL_HOST + "/login/userQuery";
	public static final String URL_QUERY_USER_BY_MIX = URL_HOST + "/login/userMixQuery";
	public static final String URL_QUERY_USER_BY_CUSTOMID = URL_HOST + "/login/customuserquery";

	private HttpBasicMethod mHttpBasicMethod;

	public FriendsHttpManager() {
		// Each instance gets its own HttpBasicMethod from the factory, and all of that instance's
		// requests go through it.
		mHttpBasicMethod = HttpBasicMethod.Factory.create();
	}

	public static FriendsHttpManager getInstance() {
		// Created on the first call and reused on later calls.
		if (sHttpManager == null) {
			sHttpManager = new FriendsHttpManager();
		}
		return sHttpManager;
	}

	/**
	 * 添加好友
	 * 
	 * @param username
	 * @param remarkName
	 * @param groupname
	 * @param source
	 * @param message
	 * @param msgType
	 * @return
	 */
	public HttpResponse addFriend(String username, String remarkName, String groupname, String source, String message,
			String msgType) {
		// Returns only once sendSyncHttpRequest hands back the response; every request in this
		// class uses POST, the JSON header and the same 100 and 300 arguments.
		HttpJSONObject paramData = createAddFriendParam(username, remarkName, groupname, source, message, msgType);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		return mHttpBasicMethod.sendSyncHttpRequest("POST", URL_ADD_FRIEND, headMap, 100, 300, paramData);
	}

	/**
	 * 删除好友
	 * 
	 * @param jid
	 * @param listener
	 */
	public void removeFriend(String jid, HttpSimpleListener listener) {
		HttpJSONObject paramData = createRemoveFriendParam(jid);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// Asynchronous: the result reaches listener, and null is passed in the slot where other
		// methods pass a Handler.
		mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_REMOVE_ROSTER, headMap, listener, 100, 300, paramData, null);
	}

	/**
	 * 修改好友组
	 * 
	 * @param listener
	 * @param jid
	 * @param groupName
	 */
	public void editRosterGroup(HttpSimpleListener listener, String jid, int groupName) {
		// groupName is an int here and goes into the body as a number.
		HttpJSONObject paramData = createEditRosterGroupParam(jid, groupName);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_EDIT_ROSTER_GROUP, headMap, listener, 100, 300, paramData, null);
	}

	/**
	 * 添加黑名单
	 * 
	 * @param listener
	 * @param handler 
	 * @param jids
	 */
	public void batchRosterDeny(HttpSimpleListener listener, Handler handler, List<String> jids) {
		HttpJSONObject paramData = createBatchRosterDeny(jids);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// handler is handed to HttpBasicMethod together with the listener.
		mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_BATCH_ROSTER_DENY, headMap, listener, 100, 300, paramData, 
				handler);
	}

	/**
	 * 修改备注名
	 * 
	 * @param listener
	 * @param jid
	 * @param remarkname
	 * @param objs
	 */
	public void editRosterNick(HttpSimpleListener listener, String jid, String remarkname, Object... objs) {
		HttpJSONObject paramData = createEditRosterNick(jid, remarkname);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// objs are forwarded unchanged to sendAsyncHttpRequest.
		mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_EDIT_ROSTER_NICK, headMap, listener, 100, 300, paramData, null, objs);
	}

	/**
	 * 添加低粉名单
	 * 
	 * @param listener
	 * @param handler
	 * @param objs
	 */
	public void batchDenyAndClearCommend(HttpSimpleListener listener, Handler handler, Object... objs) {
		// The body is an empty JSON object; no user name or list is added here.
		HttpJSONObject paramData = new HttpJSONObject();
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_BATCHDENY_AND_CLEARCOMMEND, headMap, listener, 100, 300, paramData,
				handler, objs);
	}

	/**
	 * 删除低粉
	 * 
	 * @param deleteUsername
	 * @param listener
	 * @param handler
	 * @param objs
	 */
	public void deleteCommend(String deleteUsername, HttpSimpleListener listener, Handler handler, Object... objs) {
		HttpJSONObject paramData = createDeleteCommendParam(deleteUsername);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// The body carries only viewusername from createDeleteCommendParam.
		mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_DELETE_COMMEND, headMap, listener, 100, 300, paramData, handler, objs);
	}
	
	/**
	 * 根据用户名查找好友信息
	 * 
	 * @param queryUsername
	 * @return
	 */
	public HttpResponse queryUserByUsername(String queryUsername) {
		HttpJSONObject paramData = createQueryUserByUsernameParam(queryUsername);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// Synchronous like addFriend, so the caller receives the HttpResponse directly.
		return mHttpBasicMethod.sendSyncHttpRequest("POST", URL_QUERY_USER_BY_USERNAME, headMap, 100, 300, paramData);
	}
	
	/**
	 * 模糊搜索
	 * 
	 * @param queryParam
	 * @param listener
	 * @param objs
	 */
	public void queryUserByMix(String queryParam, HttpSimpleListener listener, Object... objs) {
		HttpJSONObject paramData = new HttpJSONObject();
		// A null queryParam is sent as an empty string so paramList is always present; the current
		// user name goes alongside it.
		paramData.put("paramList", queryParam == null ? "" : queryParam);
		paramData.put("username", PMDataManager.getInstance().getUsername());
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_QUERY_USER_BY_MIX, headMap, listener, 100, 300, paramData, null, objs);
	}
	
	/**
	 * 根据自定义ID查找好友信息
	 * 
	 * @param sourceSys
	 * @param customID
	 * @param listener
	 * @param objs
	 */
	public void queryUserByCustomID(String sourceSys ,String customID, HttpSimpleListener listener, Object... objs) {
		HttpJSONObject paramData = new HttpJSONObject();
		// customID and sourceSys are put in as given, with no null replacement and no username
		// field.
		paramData.put("customid", customID);
		paramData.put("sourcesys", sourceSys);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		mHttpBasicMethod.sendAsyncHttpRequest("POST", URL_QUERY_USER_BY_CUSTOMID, headMap, listener, 100, 300, paramData, null, objs);
	}

	/**
	 * 添加好友参数
	 * 
	 * @param username
	 * @param remarkName
	 * @param groupName 
	 * @param source 
	 * @param message
	 * @param msgType
	 * @return
	 */
	public HttpJSONObject createAddFriendParam(String username, String remarkName, String groupName, String source, String message, String msgType) {
		HttpJSONObject jsonObject = new HttpJSONObject();
		jsonObject.put("username", PMDataManager.getInstance().getUsername());
		// Example: if JidManipulator reduces username to u1 and the server name is s1, the jid
		// sent is u1@s1.
		String uname = JidManipulator.Factory.create().getUsername(username);
		jsonObject.put("jid", uname + "@" + PMDataManager.getInstance().getServerName());
		jsonObject.put("nickname", remarkName == null ? "" : remarkName);
		jsonObject.put("groupName", groupName);
		jsonObject.put("source",source);
		// message is trimmed and a null becomes empty, as does a null remarkName, while groupName
		// and source go in as given.
		jsonObject.put("message", message == null ? "" : message.trim());
		// msgType is left out of the body entirely when null or empty, rather than sent blank.
		if(!TextUtils.isEmpty(msgType)){
			jsonObject.put("msgType", msgType);
		}
		return jsonObject;
	}

	/**
	 * 验证好友参数
	 *
	 * @param jid
	 * @param nickname
	 * @param groupName
	 * @return
	 */
	public HttpJSONObject createVerificationFriendParam(String jid, String nickname, 
			String groupName, String source,String rosterstatus) {
		HttpJSONObject jsonObject = new HttpJSONObject();
		jsonObject.put("username", PMDataManager.getInstance().getUsername());
		String username = JidManipulator.Factory.create().getUsername(jid);

		// Same jid rule as createAddFriendParam, but the group key here is lowercase groupname and
		// rosterstatus is passed through unchanged.
		String friendName = username + "@" + PMDataManager.getInstance().getServerName();
		jsonObject.put("jid", friendName);
		jsonObject.put("nickname", nickname == null ? "" : nickname);
		jsonObject.put("groupname", groupName);
		jsonObject.put("source", source);
		jsonObject.put("rosterstatus", rosterstatus);
		return jsonObject;
	}

	/**
	 * 删除好友的参数
	 * 
	 * @param jid
	 * @return
	 */
	public HttpJSONObject createRemoveFriendParam(String jid) {

		HttpJSONObject jsonObject = new HttpJSONObject();

		jsonObject.put("username", PMDataManager.getInstance().getUsername());
		jsonObject.put("jid", JidManipulator.Factory.create().getUsername(jid) + "@" + PMDataManager.getInstance().getServerName());

		// The fixed value remove is the only field besides the two identities.
		jsonObject.put("rosterstatus", "remove");

		return jsonObject;
	}

	/**
	 * 移动分组的参数
	 * 
	 * @param jid
	 * @param groupName
	 * @return
	 */
	public HttpJSONObject createEditRosterGroupParam(String jid, int groupName) {
		HttpJSONObject jsonObject = new HttpJSONObject();

		jsonObject.put("username", PMDataManager.getInstance().getUsername());
		jsonObject.put("groupName", groupName);
		// jid is not passed through JidManipulator here, so the caller must supply a bare user
		// name; u1 with server s1 becomes u1@s1.
		jsonObject.put("jid", jid + "@" + PMDataManager.getInstance().getServerName());

		return jsonObject;
	}

	/**
	 * 添加黑名单的参数（多个）
	 * 
	 * @param jids
	 * @return
	 */
	public HttpJSONObject createBatchRosterDeny(List<String> jids) {
		HttpJSONObject jsonObject = new HttpJSONObject();

		jsonObject.put("username", PMDataManager.getInstance().getUsername());
		JSONArray array = new JSONArray();
		// A null list yields an empty jids array; entries are copied in order without being turned
		// into full jids.
		if (jids != null) {
			for (String jid : jids) {
				array.put(jid);
			}
		}
		jsonObject.put("jids", array);

		return jsonObject;
	}

	/**
	 * 修改好友备注名
	 * 
	 * @param jid
	 * @param remarkname
	 * @return
	 */
	public HttpJSONObject createEditRosterNick(String jid, String remarkname) {
		HttpJSONObject jsonObject = new HttpJSONObject();

		jsonObject.put("username", PMDataManager.getInstance().getUsername());
		jsonObject.put("jid", JidManipulator.Factory.create().getUsername(jid) + "@" + PMDataManager.getInstance().getServerName());
		// remarkname is sent as given; unlike createAddFriendParam, a null is not replaced by an
		// empty string.
		jsonObject.put("nickname", remarkname);
		return jsonObject;
	}

	/**
	 * 自动同意好友添加请求
	 * 
	 * @param field
	 * @param value
	 * @return
	 */
	public HttpJSONObject createAutoAgreeFriend(String field, String value) {
		HttpJSONObject jsonObject = new HttpJSONObject();

		jsonObject.put("username", PMDataManager.getInstance().getUsername());

		// field and value pass through unchanged next to the current user name.
		jsonObject.put("field", field);
		jsonObject.put("value", value);

		return jsonObject;
	}
	
	/**
	 * 删除低粉的参数
	 * 
	 * @param deleteUsername
	 * @return
	 */
	public HttpJSONObject createDeleteCommendParam(String deleteUsername) {
		HttpJSONObject jsonObject = new HttpJSONObject();

		// Only viewusername is sent; no current user name is added.
		jsonObject.put("viewusername", deleteUsername);

		return jsonObject;
	}
	
	/**
	 * http请求查找用户的参数
	 * 
	 * @param queryUsername
	 * @return
	 */
	public HttpJSONObject createQueryUserByUsernameParam(String queryUsername) {
		HttpJSONObject paramData = new HttpJSONObject();
		// viewusername names the user being looked up and username the current user.
		paramData.put("viewusername", queryUsername);				
		paramData.put("username", PMDataManager.getInstance().getUsername());
		return paramData;
	}


}
