/*
 * Manages public accounts. Lookups read the local PublicAccountDao, while follow, unfollow and
 * search each start a new thread that calls PublicAccountHttpManager and reports to the listener
 * on that thread. Search results are parsed into contacts and kept in mSearchCache by user name,
 * so a later follow can save the account's full details. After a successful follow or unfollow,
 * saveState finds the contact in the database, then in the cache, then by a fresh search, and
 * writes it with the new enable flag.
 */
package com.pingan.paimkit.module.chat.manager;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.chat.http.PublicAccountHttpManager;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.listener.PublicAccountResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公众号管理：本地查询，关注/取消关注和搜索（在新线程中请求服务器，结果经监听器返回）
 */
public class PMPublicAccountManager {

	private static final String TAG = PMPublicAccountManager.class.getSimpleName();

	private static PMPublicAccountManager sInstance;

	/** 最近搜索到的公众号，关注时用来保存完整信息 */
	private final Map<String, PublicAccountContact> mSearchCache = new HashMap<String, PublicAccountContact>();

	public static synchronized PMPublicAccountManager getInstance() {
		if (sInstance == null) {
			sInstance = new PMPublicAccountManager();
		}
		return sInstance;
	}

	private PMPublicAccountManager() {
	}

	private PublicAccountDao getDao() {
		return new PublicAccountDao(PMDataManager.defaultDbHelper());
	}

	public PublicAccountContact getPublicAccount(String username) {
		return getDao().getPublicAccount(JidManipulator.Factory.create().getUsername(username));
	}

	/**
	 * 已关注且显示的公众号
	 */
	public List<PublicAccountContact> getPublicAccountContactList() {
		return getDao().getPublicAccountList();
	}

	public List<PublicAccountContact> getPublicAccountListByKey(String keyword) {
		return getDao().getPublicAccountListByKey(keyword);
	}

	/**
	 * 关注公众号，成功后本地记为已关注（enable 1）
	 */
	public void attentionPublicAccount(String publicAccountId, PublicAccountListener listener) {
		associate(publicAccountId, "associate", PublicAccountListener.PUBLICACCOUNT_ATTENTION, 1, listener);
	}

	/**
	 * 取消关注，成功后本地记为未关注（enable 0）
	 */
	public void unsubscribePublicAccount(String publicAccountId, PublicAccountListener listener) {
		associate(publicAccountId, "unAssociate", PublicAccountListener.PUBLICACCOUNT_UNSUBSCRIBE, 0, listener);
	}

	private void associate(final String publicAccountId, final String action, final int what, final int enable,
			final PublicAccountListener listener) {
		// Each request gets its own thread, and the listener is called on that thread, not on the
		// caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpResponse response = PublicAccountHttpManager.getInstance().publicAssociate(publicAccountId, action);
				JSONObject json = getResult(response);
				// The checks run in order: no usable response gives 101, a body code other than
				// 200 (optInt reads a missing code as 0) gives 253, and a failed local save gives
				// 252. Only when all three checks pass is onExecuteSuccess called with the same
				// what.
				if (json == null) {
					listener.onExecuteError(what, new ChatProcessResult(101, "网络错误"));
				} else if (200 != json.optInt("code", 0)) {
					listener.onExecuteError(what, new ChatProcessResult(253, "服务器错误"));
				} else if (saveState(publicAccountId, enable)) {
					listener.onExecuteSuccess(what);
				} else {
					listener.onExecuteError(what, new ChatProcessResult(252, "数据存储错误"));
				}
			}
		}).start();
	}

	private boolean saveState(String publicAccountId, int enable) {
		String username = JidManipulator.Factory.create().getUsername(publicAccountId);
		PublicAccountDao dao = getDao();
		PublicAccountContact contact = dao.getPublicAccount(username);
		// The lookup order is database, then search cache, then a fresh search, then a minimal
		// contact. A contact that already has a row keeps its stored details, and only enable
		// changes.
		if (contact == null) {
			synchronized (mSearchCache) {
				contact = mSearchCache.get(username);
			}
		}
		if (contact == null) {
			// 未存过也未搜到（如登录时关注的）：按id搜一次，名称等随结果进缓存
			try {
				// Searches by the user name for up to 20 results, and parseList fills the cache as
				// a side effect. If getResult returns null, parseList throws on it and the catch
				// logs the error, so the code falls through to the cache lookup.
				parseList(getResult(PublicAccountHttpManager.getInstance().publicSearch(username, 0, 20)));
			} catch (Exception e) {
				PALog.e(TAG, "公众号信息获取失败:" + e.getMessage());
			}
			synchronized (mSearchCache) {
				contact = mSearchCache.get(username);
			}
		}
		if (contact == null) {
			// As a last resort, the nickname is the user name itself. For example, "abc" is saved
			// with nickname "abc" and a full jid of "abc@" plus the public space name.
			contact = new PublicAccountContact();
			contact.setUsername(username);
			contact.setNickname(username);
			contact.setFullJid(username + "@" + PMDataManager.getInstance().getPublicSpaceName());
		}
		contact.setEnable(enable);
		return dao.updatePublicAccount(contact);
	}

	/**
	 * 按关键字搜索公众号，返回 body.list
	 */
	public void searchPublicAccountList(final String keyword, final int fetchCount,
			final PublicAccountResponseListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpResponse response = PublicAccountHttpManager.getInstance().publicSearch(keyword, 0, fetchCount);
				JSONObject json = getResult(response);
				if (json == null) {
					// The first argument is always 0 here. The error codes are 101 for no usable
					// response, 253 for a body code other than 200, and 251 for a parse failure.
					listener.onExecuteError(0, 101);
					return;
				}
				if (200 != json.optInt("code", 0)) {
					listener.onExecuteError(0, 253);
					return;
				}
				try {
					listener.onExecuteSuccess(0, parseList(json));
				} catch (Exception e) {
					PALog.e(TAG, "搜索结果解析失败:" + e.getMessage());
					listener.onExecuteError(0, 251);
				}
			}
		}).start();
	}

	private List<PublicAccountContact> parseList(JSONObject json) throws Exception {
		// body may come as a JSON string, as a JSON object holding "list", or as the array itself,
		// and a string is parsed first. A null body casts to a null array and gives an empty list,
		// while any other type throws ClassCastException for the caller to handle.
		Object body = json.opt("body");
		if (body instanceof String) {
			body = new JSONObject((String) body);
		}
		JSONArray array = body instanceof JSONObject ? ((JSONObject) body).optJSONArray("list") : (JSONArray) body;
		List<PublicAccountContact> list = new ArrayList<PublicAccountContact>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			PublicAccountContact contact = new PublicAccountContact();
			String username = obj.optString("username");
			contact.setUsername(username);
			contact.setNickname(obj.optString("name"));
			contact.setFullJid(username + "@" + PMDataManager.getInstance().getPublicSpaceName());
			// A JSON null description becomes empty text instead of the "null" text that optString
			// would return.
			contact.setCompendium(obj.isNull("description") ? "" : obj.optString("description"));
			contact.setImagePath(obj.optString("albumUrl"));
			contact.setHeartID(obj.optString("heartID"));
			contact.setHideable(obj.optInt("hideable", 0));
			contact.setMenus(obj.optString("menu"));
			contact.setAuthInfo(obj.optString("verificationContent"));
			contact.setVerificationType(obj.optString("verificationType"));
			list.add(contact);
			synchronized (mSearchCache) {
				// Each parsed contact replaces any cached contact with the same user name.
				mSearchCache.put(username, contact);
			}
		}
		return list;
	}

	/**
	 * 成功的响应转成JSON（响应类型200时已是JSONObject，100时为文本），失败为null
	 */
	private JSONObject getResult(HttpResponse response) {
		// Anything other than an HttpActionResponse with state code 0 counts as a failure.
		if (!(response instanceof HttpActionResponse) || response.getStateCode() != 0) {
			return null;
		}
		try {
			Object data = ((HttpActionResponse) response).getResponseData();
			// Data that is neither a JSONObject nor a String makes the cast throw; like a parse
			// error, this is logged and the method returns null.
			return data instanceof JSONObject ? (JSONObject) data : new JSONObject((String) data);
		} catch (Exception e) {
			PALog.e(TAG, "响应解析失败:" + e.getMessage());
			return null;
		}
	}
}
