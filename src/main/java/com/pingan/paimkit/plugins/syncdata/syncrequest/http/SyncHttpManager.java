/*
 * Sends the sync HTTP calls of the IM data-sync plugin: every method builds a JSON body, sets a
 * JSON Content-Type header and POSTs it with a fresh HttpBasicMethod to a URL fixed in the
 * constructor. getVersions, syncBaseUser and syncBaseSysrelative come in two forms, one sending
 * asynchronously to an HttpSimpleListener on the given Handler and one blocking and returning the
 * HttpResponse; the remaining calls are blocking only. Each method catches any exception, prints
 * its stack trace, and then either sends nothing or returns null, so callers of the blocking forms
 * must handle null.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.http;

import android.os.Handler;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public class SyncHttpManager {
    /**
     * Each URL is a host joined to a path read from PAConfig: the two public-account URLs use
     * PublicHost, all the others UserHost.
     */
    private String mVersionsUrl,mSyncBaseUserUrl,mThirdBindUrl,mFriendsUrl,mKeywordUrl,mGroupMemberUrl,mGroupListUrl,mPublicAccountInfoUrl,mAttentionPublicUrl,mSyncMsgHintUrl,mSynGroupAllChangeInfoUrl;
	/**
	 * Read once from PMDataManager when the manager is built; every body that carries a username
	 * uses this copy, not the current value.
	 */
	private String mUserName;

    public SyncHttpManager() {
        initSyncUrl();
        mUserName = PMDataManager.getInstance().getUsername();
    }
	
	/**
	 * URLs are built by plain string concatenation, so each host and path is used exactly as the
	 * config returns it.
	 */
	private void initSyncUrl() {
		String mIMHost=PAConfig.getConfig("UserHost");
		String mHost=PAConfig.getConfig("PublicHost");
		mVersionsUrl = mIMHost +  PAConfig.getConfig("GetVersionsURL");
		mSyncBaseUserUrl=mIMHost+PAConfig.getConfig("SyncBaseUserUrl");
		mThirdBindUrl=mIMHost+PAConfig.getConfig("SyncBaseSysrelativeUrl");
		mFriendsUrl=mIMHost+PAConfig.getConfig("SyncOfRosterUrl");
		mKeywordUrl=mIMHost+PAConfig.getConfig("SyncKeywordUrl");
		mGroupMemberUrl=mIMHost+PAConfig.getConfig("SyncGroupMemberUrl");
		mGroupListUrl=mIMHost+PAConfig.getConfig("SyncGroupBaseinfoUrl");
		mSyncMsgHintUrl=mIMHost+PAConfig.getConfig("syncMsgHintUrl");
		mPublicAccountInfoUrl = mHost + PAConfig.getConfig("UpdatePublicInfoUrl");
		mAttentionPublicUrl =mHost + PAConfig.getConfig("UpdatePublicAttentionUrl");
		mSynGroupAllChangeInfoUrl = mIMHost+PAConfig.getConfig("SynGroupAllChangeInfo");
	}

	//请求版本号
	public void getVersions(HttpSimpleListener simpleClient, Handler handler , Object... userTag) {

		// The body holds only the username; the reply goes to simpleClient through handler, and
		// userTag is handed on to HttpBasicMethod.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");
			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			// The numeric arguments 200 and 300 are the same in all calls except the two
			// public-account ones, which pass 200 and 100.
			method.sendAsyncHttpRequest("POST", mVersionsUrl, head, simpleClient, 200, 300, jsonObj, handler , userTag);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Blocking form of the method above: same body and URL, and it returns the response directly.
	 */
	public HttpResponse getVersions(Object... userTag){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");
			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			// userTag is passed on as the last argument here too.
			return method.sendSyncHttpRequest("POST", mVersionsUrl, head, 200, 300, jsonObj ,userTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only when building the body or sending threw.
		return null;
	}

	//用户基本信息
	public void syncBaseUser(HttpSimpleListener simpleClient, Handler handler , Object... userTag) {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");
			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			// Same request shape as getVersions, sent to the base-user URL.
			method.sendAsyncHttpRequest("POST", mSyncBaseUserUrl, head, simpleClient, 200, 300, jsonObj , handler, userTag);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking form of syncBaseUser; returns null on any exception.
	 */
	public HttpResponse syncBaseUser( Object... userTag){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");
			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			return method.sendSyncHttpRequest("POST", mSyncBaseUserUrl, head, 200, 300, jsonObj,userTag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	//第三方绑定关系
	public void syncBaseSysrelative(HttpSimpleListener simpleClient, Handler handler , Object... userTag) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");

			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			// Same request shape again, sent to the URL built from the SyncBaseSysrelativeUrl
			// entry.
			method.sendAsyncHttpRequest("POST", mThirdBindUrl, head, simpleClient, 200, 300, jsonObj, handler , userTag);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HttpResponse syncBaseSysrelative( Object... userTag){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");

			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			// Blocking form of the binding request; returns null on any exception.
			return method.sendSyncHttpRequest("POST", mThirdBindUrl, head, 200, 300, jsonObj,userTag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}



	//好友列表
    public HttpResponse syncOfRoster(String batchNo,String k3,int pageNo, int pageSize){
    	// Friends body: username, k3, batchNo under the key "pc", and pageno and pagesize as JSON
    	// numbers; e.g. page 2 of size 50 sends "pageno":2,"pagesize":50.
    	JSONObject jsonObj = new JSONObject();

		try {

			jsonObj.put("username",mUserName);
			jsonObj.put("k3",k3);
			jsonObj.put("pc",batchNo);
			jsonObj.put("pageno",pageNo);
			jsonObj.put("pagesize",pageSize);

			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");
			HttpBasicMethod method = HttpBasicMethod.Factory.create();

			// The paged blocking calls from here on pass no userTag.
			return method.sendSyncHttpRequest("POST", mFriendsUrl, head, 200, 300, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
    }

	//群成员
	public HttpResponse syncGroupMember(int pageno,int pageSize,String k4){
		// Group-member body sends pageno and pagesize as numbers along with username and k4.
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("username",mUserName);
			jsonObj.put("k4",k4);
			jsonObj.put("pageno",pageno);
			jsonObj.put("pagesize",pageSize);
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");

			HttpBasicMethod method = HttpBasicMethod.Factory.create();

			return method.sendSyncHttpRequest("POST", mGroupMemberUrl, head, 200, 300, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	//群列表
	public HttpResponse syncGroupList(String k5 , int pageNo,int pageSize){

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			jsonObj.put("k5",k5);
			// Only this call uses the camel-case keys pageNo and pageSize, both as numbers.
			jsonObj.put("pageNo",pageNo);
			jsonObj.put("pageSize",pageSize);

			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");
			HttpBasicMethod method = HttpBasicMethod.Factory.create();

			return method.sendSyncHttpRequest("POST", mGroupListUrl, head, 200, 300, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	//公众号详情
	public HttpResponse syncPublicAccountInfo(int pageSize , String k6){
		// The public-account detail body has no page number; pagesize goes as a string, e.g. 50
		// becomes "50".
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			jsonObj.put("k6",k6);
			jsonObj.put("pagesize",String.valueOf(pageSize));

			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");

			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			return method.sendSyncHttpRequest("POST", mPublicAccountInfoUrl, head, 200, 100, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//公众号关注列表
	public HttpResponse syncPublicAttention(int pageSize,String k7){
		// Same shape as syncPublicAccountInfo with k7 in place of k6, sent to the attention URL.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			jsonObj.put("k7",k7);
			jsonObj.put("pagesize",String.valueOf(pageSize));

			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");

			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			return method.sendSyncHttpRequest("POST", mAttentionPublicUrl, head, 200, 100, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//关键字
	public HttpResponse syncKeyWord(int pageSize,int pageNO ,String k8){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("username",mUserName);
			jsonObj.put("k8",k8);
			// Both paging values go as strings, e.g. pageNO 3 sends "pageno":"3".
			jsonObj.put("pageno",String.valueOf(pageNO));
			jsonObj.put("pagesize",String.valueOf(pageSize));
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");

			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			return method.sendSyncHttpRequest("POST", mKeywordUrl, head, 200, 300, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//消息提示
	public HttpResponse syncMsgHint(String k9,int pageNo,int pageSize){
		JSONObject jsonObj = new JSONObject();

		try {
			// This body carries no username, only k9 and the two paging strings.
			jsonObj.put("k9",k9);
			jsonObj.put("pageno",String.valueOf(pageNo));
			jsonObj.put("pagesize",String.valueOf(pageSize));
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");

			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			return method.sendSyncHttpRequest("POST", mSyncMsgHintUrl, head, 200, 300, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	//群变更信息
	public HttpResponse synGroupAllChangeInfo(String k10,int pageno,boolean isEnd){
		// Also sent without a username and with no page size; isEnd goes as the string "true" or
		// "false".
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("k10",k10);
			jsonObj.put("pageno",String.valueOf(pageno));
			jsonObj.put("isEnd",String.valueOf(isEnd));
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");

			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			return method.sendSyncHttpRequest("POST", mSynGroupAllChangeInfoUrl, head, 200, 300, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
