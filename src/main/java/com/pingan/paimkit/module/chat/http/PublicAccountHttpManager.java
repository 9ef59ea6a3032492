/*
 * Builds the public-account service URLs once, at class load, by joining a configured host to
 * configured paths, and wraps each endpoint in a method that sends a synchronous request through
 * HttpBasicMethod and hands back its HttpResponse. GET calls pass parameters in a HashMap. POST
 * calls build an HttpJSONObject body and set a JSON Content-Type header. Each request blocks the
 * calling thread until a response arrives.
 */
package com.pingan.paimkit.module.chat.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.parser.JidManipulator;

import java.util.HashMap;

public class PublicAccountHttpManager {

	/**
	 * Filled lazily by getInstance on first use and then reused for every later call.
	 */
	private static PublicAccountHttpManager publicAccountHttpManager;

	/**
	 * 公众号host
	 */
	public static final String URL_PUBLIC_HOST = PAConfig.getConfig("PublicHost");

	/**
	 * Each endpoint is the host plus a path key, so changing PublicHost in the config moves every
	 * URL at once.
	 */
	public static final String URL_QUERY_PUBLIC_LIST = URL_PUBLIC_HOST + PAConfig.getConfig("PublicList");
	/**
	 * 公众号可用功能列表
	 */
	public static final String URL_QUERY_PUBLIC_ENABLE_LIST = URL_PUBLIC_HOST + PAConfig.getConfig("PublicEnableList");
	public static final String URL_QUERY_PUBLIC_ALBUM = URL_PUBLIC_HOST + PAConfig.getConfig("PublicAlbum");
	/**
	 * 公众号搜索
	 */
	public static final String URL_PUBLIC_SEARCH = URL_PUBLIC_HOST + PAConfig.getConfig("publicSearch");
	/**
	 * 公众号关注/取消关注
	 */
	public static final String URL_PUBLIC_ASSOCIATE = URL_PUBLIC_HOST + PAConfig.getConfig("PublicAssociate");


	public static PublicAccountHttpManager getInstance() {
		if (publicAccountHttpManager == null) {
			publicAccountHttpManager = new PublicAccountHttpManager();
		}
		return publicAccountHttpManager;
	}
	/**
	 * 公众号功能列表
	 */
	public HttpResponse queryPublicFunctionList() {
		HashMap<String, String> paramData = new HashMap<String, String>();
		// Sends no query parameters, so the endpoint returns the same list for every caller.
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("GET", URL_QUERY_PUBLIC_ENABLE_LIST, null, 100, 100, paramData);
	}

	/* 获取公众号信息
	 * @param publicAccountId
	 */
	public HttpResponse queryPublicAccountInfo(String publicAccountId) {
		HashMap<String, String> paramData = new HashMap<String, String>();
		paramData.put("publicAccountId", publicAccountId);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		// The id travels as a GET parameter. The JSON Content-Type header is sent although there
		// is no JSON body.
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("GET", URL_QUERY_PUBLIC_ALBUM, headMap, 100, 100, paramData);
	}

	public HttpResponse publicSearch(String keywords,int offset,int fetchCount){
		HttpJSONObject paramData = new HttpJSONObject();
		paramData.put("keywords", keywords);
		paramData.put("offset", offset);
		// The offset and fetchCount pair pages through results, for example offset 20 with
		// fetchCount 10 asks for the third page of ten.
		paramData.put("fetchCount", fetchCount);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", URL_PUBLIC_SEARCH, headMap, 200, 100, paramData);
	}

	/**
	 * 公众号关注/取消关注
	 * @param action  associate 或unAssociate
	 * @param publicAccountId 公众号jid
	 */
	public HttpResponse publicAssociate(String publicAccountId,String action){
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpJSONObject params = new HttpJSONObject();
		// The body carries only the username part of the jid, while the full jid and the action go
		// to the request call as trailing arguments.
		params.put("publicAccountId", JidManipulator.Factory.create().getUsername(publicAccountId));
		params.put("action", action);
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", URL_PUBLIC_ASSOCIATE, headMap, 200, 100, params,null,publicAccountId,action);
	}
}
