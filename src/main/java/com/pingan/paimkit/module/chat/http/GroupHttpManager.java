/*
 * Wraps the chat module's group-management calls as HTTP requests to a configured user host.
 * Almost every method builds the endpoint as URL_HOST plus a path that PAConfig looks up under one
 * of the KEY_ constants. It fills an HttpJSONObject whose first field is the current username from
 * PMDataManager, sets a JSON Content-Type header and hands everything to HttpBasicMethod, which
 * reports the outcome to the caller's listener. queryGroupInfo is the one blocking call and
 * returns the HttpResponse directly. upLoadGroupHeadImage is the one call that uses HttpConnector
 * with an upload request instead of a JSON post.
 */
package com.pingan.paimkit.module.chat.http;

import android.content.Context;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.ChatUtil;

import java.util.HashMap;
import java.util.List;

public class GroupHttpManager {
	/**
	 * Read once when the class is initialised, so a later change to the UserHost config is not
	 * seen here, while the endpoint paths are looked up again on every call. The two parts are
	 * joined by plain concatenation with no separator added: for a host value "h" and a path value
	 * "/g/create" the URL is "h/g/create".
	 */
	public final static String URL_HOST = PAConfig.getConfig("UserHost");

	/**
	 * Each KEY_ value is not a path itself but the name under which PAConfig holds the endpoint
	 * path; the methods below pass it to PAConfig.getConfig and append the result to URL_HOST.
	 */
	public final static String KEY_CREATEGROUP = "group_createGroup";
	public final static String KEY_INVITEJOINGROUP = "group_inviteJoinGroup";
	public final static String KEY_MEMBERJOINGROUP = "group_memberJoinGroup";
	public final static String KEY_KICKMEMBER = "group_kickMember";
	public final static String KEY_MEMBERQUITGROUP = "group_memberQuitGroup";
	public final static String KEY_UPDATEGROUPNAME = "group_updateGroupName";
	public final static String KEY_GROUPINFO = "group_groupInfo";
	public final static String KEY_UPDATENICKNAME = "group_updateNickName";
	public final static String KEY_SETPORTRAIT = "group_setPortrait";
	public final static String KEY_GROUP_MSGREMINDSWITCH = "group_msgRemindSwitch";
	public final static String KEY_GROUP_SAVETOCONTACT = "group_saveToContact";
	public final static String KEY_GROUP_GETMEMBERINFOBYGROUPID = "group_getMemberInfoByGroupid";
	public final static String KEY_GROUP_ADRBOOKGROUPLIST = "group_getAdrBookGroupList";
	public final static String KEY_INCREMENTMEMBERS = "group_incrementMembers";
	public final static String KEY_GROUPLIST = "group_groupList";
	public final static String KEY_GROUP_SYNGROUPANDMEMBERINFO = "group_synGroupAndMemberInfo";
	public final static String KEY_GROUP_GETGROUPSETTINGINFO = "group_getGroupSettingInfo";
	public final static String KEY_GROUP_GETGROUPVERSION = "group_getGroupVersion";
	public final static String KEY_SYNCGROUPMEMBER = "group_syncGroupMember";
	public final static String KEY_SYNCGROUPBASEINFO = "group_syncGroupBaseinfo";
	private String TAG = GroupHttpManager.class.getSimpleName();
	/**
	 * 创建群组
	 * 
	 * @param l
	 * @param groupname
	 * @param grouptype
	 * @param invite_usernames
	 * @param portraiturl
	 */
	public void queryCreateGroup(HttpSimpleListener l, String groupname, String grouptype,
			List<String> invite_usernames, String portraiturl) {
		// ChatUtil is created per call only to turn the invite list into its JSON form for the
		// invite_usernames field.
		ChatUtil chatUtil = new ChatUtil();
		String url = URL_HOST + PAConfig.getConfig(KEY_CREATEGROUP );
		HttpJSONObject json = new HttpJSONObject();
		// The acting user is always taken from PMDataManager rather than from a parameter, so
		// every request here is made as whoever PMDataManager currently holds.
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupname", groupname);
		json.put("grouptype", grouptype);
		json.put("invite_usernames", chatUtil.listToJson(invite_usernames));
		json.put("portraiturl", portraiturl);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// The numbers 100 and 300 are passed unchanged in every call of this class, and the
		// trailing null fills the next parameter of sendAsyncHttpRequest; the method returns at
		// once and the outcome reaches l later.
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300, json,
				null);
	}

	/**
	 * 邀请加入群
	 */
	public void queryInviteJoinGroup(HttpSimpleListener l, String groupid,
			List<String> invite_usernames) {
		ChatUtil chatUtil = new ChatUtil();
		String url = URL_HOST +PAConfig.getConfig(KEY_INVITEJOINGROUP);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		// Same list serialisation as in queryCreateGroup, so an invite carries the usernames as
		// one JSON value rather than as separate fields.
		json.put("invite_usernames", chatUtil.listToJson(invite_usernames));
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300, json,null);
	}

	/**
	 * 成员申请加群
	 * 
	 * @param l
	 * @param groupid
	 */
	public void queryMemberJoinGroup(HttpSimpleListener l, String groupid) {
		// Unlike the invite call there is no user list: the body names only the current user and
		// the group id.
		String url = URL_HOST +PAConfig.getConfig(KEY_MEMBERJOINGROUP);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300, json, null);
	}

	/**
	 * 踢群成员
	 * 
	 * @param l
	 * @param groupid
	 * @param kick      被踢成员
	 */
	public void queryKickMember(HttpSimpleListener l, String groupid,
			String kick) {
		String url = URL_HOST +PAConfig.getConfig(KEY_KICKMEMBER);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		// kick holds a single username, not a list, so removing several members takes one call per
		// member.
		json.put("kick", kick);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300,
				json, null);
	}

	/**
	 * 成员退群
	 * 
	 * @param l
	 * @param groupid
	 */
	public void queryMemberQuitGroup(HttpSimpleListener l, String groupid) {
		String url = URL_HOST +PAConfig.getConfig(KEY_MEMBERQUITGROUP);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300, json, null);
	}

	/**
	 * 修改群名
	 * 
	 * @param l
	 * @param groupid
	 * @param groupname
	 */
	public void updateGroupName(HttpSimpleListener l, String groupid,
			String groupname) {
		String url = URL_HOST +PAConfig.getConfig(KEY_UPDATEGROUPNAME);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		json.put("groupname", groupname);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// From here on several methods append their own arguments after the null, here groupid and
		// groupname; they go to sendAsyncHttpRequest as extra values beside the JSON body, which
		// already carries the same data.
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300,json,null,groupid,groupname);
	}

	/**
	 * 查询群信息,同步
	 * 
	 * @param groupid
	 */
	public HttpResponse queryGroupInfo(String groupid) {
		String url = URL_HOST+PAConfig.getConfig(KEY_GROUPINFO);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		// loginsession is the only field in this class set to a fixed null; no other request puts
		// it at all.
		json.put("loginsession", null);
		json.put("groupid", groupid);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// Returns the response instead of using a listener, so the caller waits for the whole
		// round trip and should not call this from the main thread.
		return HttpBasicMethod.Factory
				.create().sendSyncHttpRequest("POST",
						url, headMap, 100,
						300,json, groupid);
	}

	/**
	 * 修改成员在群里的昵称
	 * 
	 * @param l
	 * @param groupid
	 * @param nickname  
	 */
	public void updataMemberNickName(HttpSimpleListener l, String groupid,
			String nickname ) {
		String url = URL_HOST +PAConfig.getConfig(KEY_UPDATENICKNAME);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		json.put("nickname", nickname);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// Same shape as updateGroupName: the body carries the new nickname, and groupid and
		// nickname are also passed as extra arguments.
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300, json,
				null,groupid,nickname);
	}

	/**
	 * 更改群头像
	 * 
	 * @param l
	 * @param groupid
	 * @param portraiturl    头像地址
	 */
	public void updataGroupHeadImage(HttpSimpleListener l, String groupid,
			String portraiturl) {
		String url = URL_HOST +PAConfig.getConfig(KEY_SETPORTRAIT);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		json.put("portraiturl", portraiturl);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300, json,
				null,groupid,portraiturl);
	}

	/**
	 * 上传群图片头像
	 * 
	 * @param httpListener
	 * @param mContext
	 * @param mLocalPath    图片路径 
	 */
	public void upLoadGroupHeadImage(Context mContext, String mLocalPath,
			HttpListener httpListener) {
		// Without a token manager the upload request cannot be built, so the method logs and
		// returns; httpListener is not called in that case, so a caller waiting on it gets no
		// callback.
		if(PATokenManager.getInstance() == null){
			PALog.i(TAG, "PATokenManager未初始化");
			return;
		}
		// The context and local path are passed in, the second argument is null and the two "1"
		// strings are passed as given, together with the token manager instance.
		HttpUploadRequest httpUpLoadRequest = new HttpUploadRequest(mContext,
				null, mLocalPath, "1", "1",PATokenManager.getInstance());
		// No handler is set here, unlike the chat-message uploads in HttpUploadOrDownload, which
		// pass a main-looper Handler.
		httpUpLoadRequest.setHandler(null);
		httpUpLoadRequest.setHttpListener(httpListener);
		// HttpConnector sends the request itself; the result is reported to httpListener, not to
		// an HttpSimpleListener as in the JSON calls.
		HttpConnector.sendHttpRequest(httpUpLoadRequest);
	}

	/**
	 *  消息免打扰
	 * @param l
	 * @param refid
	 * @param type
	 * @param state
	 */
	public void queryMsgRemindSwitch(HttpSimpleListener l, String refid,
			String type, String state) {
		String url = URL_HOST +PAConfig.getConfig(KEY_GROUP_MSGREMINDSWITCH);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		// The body uses refid and type rather than groupid, so the caller must supply the target's
		// id together with its type; state goes out as a string, not a boolean.
		json.put("refid", refid);
		json.put("type", type);
		json.put("state", state);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300,
				json, null,refid,type,state);
	}

	/**
	 * 改变群是否保存到通讯录
	 * 
	 * @param l
	 * @param groupid
	 * @param state
	 */
	public void updateGroupToContact(HttpSimpleListener l, String groupid,
			String state) {
		String url = URL_HOST +PAConfig.getConfig(KEY_GROUP_SAVETOCONTACT);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		// state is sent as a string, exactly as received, with groupid and state also passed as
		// extra arguments.
		json.put("state", state);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300,
				json, null,groupid,state);
	}

	/**
	 * 获取群成员信息
	 * 
	 * @param l
	 * @param groupid
	 * @param usernameList
	 */
	public void queryMemberInfo(HttpSimpleListener l, String groupid,
			List<String> usernameList) {
		String url = URL_HOST +PAConfig.getConfig(KEY_GROUP_GETMEMBERINFOBYGROUPID);
		HttpJSONObject json = new HttpJSONObject();
		ChatUtil chatUtil = new ChatUtil();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		// usernameList is serialised by ChatUtil as in the invite calls, and the raw List object
		// is also passed after null as an extra argument.
		json.put("usernameList", chatUtil.listToJson(usernameList));
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300,
				json, null,groupid,usernameList);
	}

	
	/**
	 * 查询群列表
	 * 
	 * @param httpListener
	 */
	public void queryGroupList(HttpSimpleListener httpListener ) {
		// The path comes from KEY_GROUP_ADRBOOKGROUPLIST, the address-book group list, not from
		// KEY_GROUPLIST; the body carries only the username.
		String url = URL_HOST +PAConfig.getConfig(KEY_GROUP_ADRBOOKGROUPLIST );
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, httpListener,
				100, 300,json,null);
	}
	
	/**
	 * 同步群信息及群成员列表
	 * 
	 * @param l
	 * @param version
	 * @param pageno
	 * @param groupid
	 */
	public void queryGroupAndMemberInfo(HttpSimpleListener l, String version,
			String pageno, String groupid) {
		String url = URL_HOST +PAConfig.getConfig(KEY_GROUP_SYNGROUPANDMEMBERINFO);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupid);
		// The version argument goes out under the JSON key gversion, not version; pageno is sent
		// as a string.
		json.put("gversion", version);
		json.put("pageno", pageno);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300,
				json, null,version,pageno,groupid);
	}
	
	/**
	 * 获取群设置信息
	 * 
	 * @param l
	 * @param groupIdList
	 */
	public void queryGroupSettingInfo(HttpSimpleListener l, List<String> groupIdList) {
		String url = URL_HOST +PAConfig.getConfig(KEY_GROUP_GETGROUPSETTINGINFO);
		HttpJSONObject json = new HttpJSONObject();
		ChatUtil chatUtil = new ChatUtil();
		json.put("username", PMDataManager.getInstance().getUsername());
		// One request can cover several groups: the JSON field holds the serialised list, and the
		// List object itself follows null as an extra argument.
		json.put("groupIdList", chatUtil.listToJson(groupIdList));
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300,
				json, null, groupIdList);
	}
	
	/**
	 * 获取群的版本号
	 * 
	 * @param l
	 * @param groupId
	 */
	public void queryGroupVersion(HttpSimpleListener l, String groupId) {
		String url = URL_HOST
				+ PAConfig.getConfig(KEY_GROUP_GETGROUPVERSION);
		HttpJSONObject json = new HttpJSONObject();
		json.put("username", PMDataManager.getInstance().getUsername());
		json.put("groupid", groupId);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// Same body as queryMemberJoinGroup, username and groupid only, with groupId also passed
		// as an extra argument.
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest(
				"POST", url, headMap, l,
				100, 300, json,
				null, groupId);
	}
}
