/*
 * Process-wide singleton that turns contact HTTP results into local friends_contact changes and
 * listener callbacks. Each friend operation sends a request and converts the reply with toResult.
 * Only on code 200 does it change the local table through a fresh FriendsDao and notify the single
 * FriendContactListener. It always ends by calling the caller's FriendProcessListener. Server user
 * records pass through getSuccessBody and parseContact, which fill absent remark, group and
 * subscription values from the local row. Command messages reaching notifiMessage go to the same
 * listener.
 */
package com.pingan.paimkit.module.contact.manager;

import android.text.TextUtils;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.contact.http.ContactConstant;
import com.pingan.paimkit.module.contact.http.FriendsHttpManager;
import com.pingan.paimkit.module.contact.listener.FriendContactListener;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人管理，单例：好友的查询、添加、删除、黑名单、备注名，以及好友变化的通知。
 * 操作类型（FriendProcessListener.onFinishFriend 和 FriendContactListener.onUpdate 共用）：
 * 1 移出黑名单，2 加入黑名单，3 删除好友，4 添加好友，5 修改备注名，6 同步新增，7 信息更新，8 查询
 */
public class PMContactManager extends BaseManager {

	private static final String TAG = PMContactManager.class.getSimpleName();

	private static final int TYPE_REMOVE_BLACKLIST = 1;
	private static final int TYPE_ADD_BLACKLIST = 2;
	private static final int TYPE_DELETE_FRIEND = 3;
	private static final int TYPE_ADD_FRIEND = 4;
	private static final int TYPE_REMARK_NAME = 5;
	/**
	 * Codes 6 and 7 reach only FriendContactListener.onUpdate; setRemarkNmae notifies with 7 while
	 * reporting 5 to its caller.
	 */
	private static final int TYPE_INSERT = 6;
	private static final int TYPE_UPDATE = 7;
	private static final int TYPE_QUERY = 8;

	private static final int CODE_SUCCESS = 200;
	/**
	 * Used for the failures detected here: no response, a reply that cannot be read as JSON, a
	 * reply without code, and every failed query.
	 */
	private static final int CODE_ERROR = 500;

	private static PMContactManager sContactManager;

	private FriendContactListener mFriendListener;

	public synchronized static PMContactManager getInstance() {
		if (sContactManager == null) {
			sContactManager = new PMContactManager();
		}
		return sContactManager;
	}

	private PMContactManager() {
		super(new BaseProcessor(PAConnectManager.getInstace()));
	}

	/**
	 * Only one listener is kept; a new call replaces the old one, and null turns notifications
	 * off.
	 */
	public void setFriendListener(FriendContactListener listener) {
		mFriendListener = listener;
	}

	// ************************************************************ //
	// *************************本地数据*************************** //
	// ************************************************************ //

	private FriendsDao getFriendsDao() {
		// A new DAO per call, built on whatever helper defaultDbHelper returns at that moment.
		return new FriendsDao(PMDataManager.defaultDbHelper());
	}

	/**
	 * 好友列表（不含黑名单）
	 */
	public List<FriendsContact> getFriendsContactList() {
		return getFriendsDao().getFriendsList();
	}

	/**
	 * 按昵称或备注名查找好友
	 * @param isInclude 是否包含自己
	 */
	public List<FriendsContact> getFriendsListByKey(String keyWord, boolean isInclude) {
		return getFriendsDao().getFriendsListByKey(keyWord, isInclude);
	}

	public List<FriendsContact> getBlackFriendsList() {
		return getFriendsDao().getBlackList();
	}

	public FriendsContact getUserInfoFromDB(String username) {
		return getFriendsDao().getUserInfoByUsername(username);
	}

	// ************************************************************ //
	// *************************好友操作*************************** //
	// ************************************************************ //

	/**
	 * 添加好友，成功后从服务器取他的信息存为本地记录
	 */
	public void addFriend(final String username, final FriendProcessListener listener) {
		// Runs on its own thread because both HTTP calls here return their response directly. The
		// listener is therefore called on this background thread, and it must not be null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse response = FriendsHttpManager.getInstance().addFriend(username, null,
						ContactConstant.ContactGroup.FRIENDS, ContactConstant.PAXmlItem.Value.ANDROID, null, null);
				ContactProcessResult result = toResult(response);
				// The user record is fetched only after a 200. If that lookup fails or has no
				// username, nothing is stored locally, yet the caller still receives the
				// successful add result.
				JSONObject body = result.getmResultCode() == CODE_SUCCESS
						? getSuccessBody(FriendsHttpManager.getInstance().queryUserByUsername(username)) : null;
				FriendsContact contact = body == null ? null : parseContact(body);
				if (contact != null) {
					getFriendsDao().updateOrInsertFriendContact(contact);
					notifyFriendUpdate(contact, TYPE_ADD_FRIEND);
				}
				listener.onFinishFriend(TYPE_ADD_FRIEND, result);
			}
		}).start();
	}

	/**
	 * 删除好友，成功后删除本地记录
	 */
	public void deleteFriend(final String username, final FriendProcessListener listener) {
		FriendsHttpManager.getInstance().removeFriend(username, new HttpSimpleListener() {
			@Override
			public void onHttpFinish(HttpResponse response) {
				ContactProcessResult result = toResult(response);
				if (result.getmResultCode() == CODE_SUCCESS) {
					FriendsDao dao = getFriendsDao();
					// The row is read before it is removed so the notification can carry the
					// contact; with no local row the notification is skipped.
					FriendsContact contact = dao.getUserInfoByUsername(username);
					dao.removeFriendContactByUsername(username);
					notifyFriendUpdate(contact, TYPE_DELETE_FRIEND);
				}
				listener.onFinishFriend(TYPE_DELETE_FRIEND, result);
			}
		});
	}

	/**
	 * 加入黑名单
	 */
	public void addToBlackList(final String username, final FriendProcessListener listener) {
		// The request takes jids, built by appending @ and the current server name to the
		// username.
		List<String> jids = Collections.singletonList(username + "@" + PMDataManager.getInstance().getServerName());
		FriendsHttpManager.getInstance().batchRosterDeny(new HttpSimpleListener() {
			@Override
			public void onHttpFinish(HttpResponse response) {
				ContactProcessResult result = toResult(response);
				if (result.getmResultCode() == CODE_SUCCESS) {
					FriendsDao dao = getFriendsDao();
					dao.addToBlackList(username);
					notifyFriendUpdate(dao.getUserInfoByUsername(username), TYPE_ADD_BLACKLIST);
				}
				listener.onFinishFriend(TYPE_ADD_BLACKLIST, result);
			}
		}, null, jids);
	}

	/**
	 * 移出黑名单：重新同意对方为好友
	 */
	public void removeBlackList(final String username, final FriendProcessListener listener) {
		FriendsHttpManager httpManager = FriendsHttpManager.getInstance();
		FriendsContact local = getUserInfoFromDB(username);
		// Unblocking is sent as an agree to the friend verification request. It carries the local
		// remark name, or null when the user has no local row.
		HttpJSONObject param = httpManager.createVerificationFriendParam(username,
				local == null ? null : local.getRemarkName(), ContactConstant.ContactGroup.FRIENDS,
				ContactConstant.PAXmlItem.Value.ANDROID, ContactConstant.Http.Key.Value.AGREE);
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", FriendsHttpManager.URL_VERIFICATION_FRIEND,
				headMap, new HttpSimpleListener() {
					@Override
					public void onHttpFinish(HttpResponse response) {
						ContactProcessResult result = toResult(response);
						if (result.getmResultCode() == CODE_SUCCESS) {
							FriendsDao dao = getFriendsDao();
							dao.removeToBlackList(username);
							notifyFriendUpdate(dao.getUserInfoByUsername(username), TYPE_REMOVE_BLACKLIST);
						}
						listener.onFinishFriend(TYPE_REMOVE_BLACKLIST, result);
					}
				}, 100, 300, param, null);
	}

	/**
	 * 修改备注名
	 */
	public void setRemarkNmae(final String username, final String remarkName, final FriendProcessListener listener) {
		FriendsHttpManager.getInstance().editRosterNick(new HttpSimpleListener() {
			@Override
			public void onHttpFinish(HttpResponse response) {
				ContactProcessResult result = toResult(response);
				if (result.getmResultCode() == CODE_SUCCESS) {
					FriendsDao dao = getFriendsDao();
					dao.setRemarkNmae(username, remarkName);
					notifyFriendUpdate(dao.getUserInfoByUsername(username), TYPE_UPDATE);
				}
				listener.onFinishFriend(TYPE_REMARK_NAME, result);
			}
		}, username, remarkName);
	}

	// ************************************************************ //
	// *************************用户查询*************************** //
	// ************************************************************ //

	/**
	 * 从服务器查询用户信息，是好友时同时更新本地记录；查不到时结果为 null
	 */
	public void getUserInfo(final String username, final FriendProcessListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse response = FriendsHttpManager.getInstance().queryUserByUsername(username);
				FriendsContact contact = null;
				JSONObject body = getSuccessBody(response);
				if (body != null) {
					contact = parseContact(body);
					// Only users whose subscription is "3" or "6" are saved locally, but any
					// parsed user is still returned. A failed request or a body without a username
					// gives null.
					if (contact != null && isFriend(contact)) {
						getFriendsDao().updateOrInsertFriendContact(contact);
					}
				}
				listener.onQueryFinish(contact);
			}
		}).start();
	}

	/**
	 * 模糊查询用户（用户名、昵称、手机号等）
	 */
	public void queryUserByMix(String queryParam, final FriendProcessListener listener) {
		FriendsHttpManager.getInstance().queryUserByMix(queryParam, new HttpSimpleListener() {
			@Override
			public void onHttpFinish(HttpResponse response) {
				JSONObject body = getSuccessBody(response);
				if (body == null) {
					// Failures go to onFinishFriend with code 500 and the server or network
					// message, not to onQueryByMixFinish, so callers must handle both callbacks.
					listener.onFinishFriend(TYPE_QUERY, toErrorResult(response));
					return;
				}
				List<FriendsContact> list = new ArrayList<FriendsContact>();
				// A success without a list array yields an empty list, and items that are not
				// objects or have no username are skipped. parseContact reads the local table once
				// per item.
				JSONArray array = body.optJSONArray("list");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						FriendsContact contact = item == null ? null : parseContact(item);
						if (contact != null) {
							list.add(contact);
						}
					}
				}
				listener.onQueryByMixFinish(list);
			}
		});
	}

	/**
	 * 按第三方系统的用户ID查询用户；查不到时结果为 null
	 */
	public void queryUserByCustomID(String customId, String sourceSys, final FriendProcessListener listener) {
		// The HTTP method takes the source system first and the custom id second.
		FriendsHttpManager.getInstance().queryUserByCustomID(sourceSys, customId, new HttpSimpleListener() {
			@Override
			public void onHttpFinish(HttpResponse response) {
				JSONObject body = getSuccessBody(response);
				if (body == null) {
					listener.onFinishFriend(TYPE_QUERY, toErrorResult(response));
					return;
				}
				// parseContact returns null when it finds no username, and onQueryFinish then
				// receives that null.
				listener.onQueryFinish(parseContact(body));
			}
		});
	}

	// ************************************************************ //
	// *************************内部方法*************************** //
	// ************************************************************ //

	/**
	 * 同步好友后 DataSyncManager 发出命令 1（新增）或 2（更新），带 FriendsContact
	 */
	@Override
	protected void notifiMessage(MessageBean message) {
		// Handles only a CommandMessage whose data is a FriendsContact. Command 1 is relayed as
		// TYPE_INSERT and 2 as TYPE_UPDATE; any other command is ignored, and nothing is written
		// to the database here.
		if (message instanceof CommandMessage) {
			CommandMessage command = (CommandMessage) message;
			if (command.getData() instanceof FriendsContact) {
				FriendsContact contact = (FriendsContact) command.getData();
				if (command.getCommandType() == 1) {
					notifyFriendUpdate(contact, TYPE_INSERT);
				} else if (command.getCommandType() == 2) {
					notifyFriendUpdate(contact, TYPE_UPDATE);
				}
			}
		}
	}

	private void notifyFriendUpdate(FriendsContact contact, int type) {
		// Null contacts are dropped, so callers can pass the result of a local lookup without
		// checking it.
		if (mFriendListener != null && contact != null) {
			mFriendListener.onUpdate(contact, type);
		}
	}

	private static boolean isFriend(FriendsContact contact) {
		String sub = contact.getSubscription();
		// Compares the stored string with "3" and "6"; a numeric sub from the server still matches
		// because optString turns 3 into "3".
		return String.valueOf(3).equals(sub) || String.valueOf(6).equals(sub);
	}

	/**
	 * 响应的 code 和 message；请求失败时为 500 网络异常
	 */
	private static ContactProcessResult toResult(HttpResponse response) {
		// A null response, or one the HTTP helper cannot read as JSON, ends in the fixed
		// network-error result.
		JSONObject json = response == null ? null : HttpBasicMethod.Factory.create().getResponseJSONObject(response);
		if (json == null) {
			return new ContactProcessResult(CODE_ERROR, "网络异常");
		}
		// A reply without code is reported as 500, and one without message gets empty text.
		// Example: code 404 with message x gives (404, x).
		return new ContactProcessResult(json.optInt("code", CODE_ERROR), json.optString("message", ""));
	}

	/**
	 * 查询失败时给界面的结果，结果码统一为 500
	 */
	private static ContactProcessResult toErrorResult(HttpResponse response) {
		// Keeps the text from toResult but forces the code to 500, so a 404 with message x becomes
		// (500, x).
		return new ContactProcessResult(CODE_ERROR, toResult(response).getmMassage());
	}

	/**
	 * code 为 200 时的 body（对象或对象的 JSON 文本），否则为 null
	 */
	private static JSONObject getSuccessBody(HttpResponse response) {
		JSONObject json = response == null ? null : HttpBasicMethod.Factory.create().getResponseJSONObject(response);
		// A missing code reads as 0 here, so only an explicit 200 passes.
		if (json == null || json.optInt("code") != CODE_SUCCESS) {
			return null;
		}
		Object body = json.opt("body");
		if (body instanceof JSONObject) {
			return (JSONObject) body;
		}
		// A body sent as the JSON text of an object is parsed into that object; a parse failure is
		// only logged.
		if (body instanceof String && !TextUtils.isEmpty((String) body)) {
			try {
				return new JSONObject((String) body);
			} catch (JSONException e) {
				PALog.e(TAG, "body 解析失败:" + e.getMessage());
			}
		}
		// Success with no body, an empty string, a value of another type, or text that failed to
		// parse all return an empty object, never null.
		return new JSONObject();
	}

	/**
	 * 服务器的用户信息转为 FriendsContact；服务器没有给出的备注名、分组和好友关系取本地记录。
	 * 没有用户名时为 null
	 */
	private FriendsContact parseContact(JSONObject item) {
		// The username field wins; only when it is empty is the user part taken from jid, and with
		// neither the record is dropped.
		String username = item.optString("username", "");
		if (TextUtils.isEmpty(username)) {
			username = JidManipulator.Factory.create().getUsername(item.optString("jid", ""));
		}
		if (TextUtils.isEmpty(username)) {
			return null;
		}
		FriendsContact local = getUserInfoFromDB(username);
		FriendsContact contact = new FriendsContact();
		contact.setUsername(username);
		contact.setNickname(optString(item, "name"));
		contact.setImagePath(optString(item, "albumurl"));
		contact.setMobilePhone(optString(item, "mobilephone"));
		contact.setEmail(optString(item, "email"));
		contact.setHeartid(optString(item, "heartid"));
		contact.setRegion(optString(item, "region"));
		contact.setSex(optString(item, "sex"));
		contact.setSignContent(optString(item, "signature"));
		contact.setSource(optString(item, "source"));
		contact.setAuthInfo(optString(item, "authInfo"));
		contact.setAuthImgUrl(optString(item, "authImgUrl"));
		// For these three fields any present key wins, even JSON null, which optString turns into
		// an empty string. The local row is used only when the key is absent, and with no local
		// row the value is empty. The server's nickname fills remarkName, while name fills
		// nickname.
		contact.setRemarkName(item.has("nickname") || local == null ? optString(item, "nickname") : local.getRemarkName());
		contact.setContactGroup(item.has("groupName") || local == null ? optString(item, "groupName") : local.getContactGroup());
		contact.setSubscription(item.has("sub") || local == null ? optString(item, "sub") : local.getSubscription());
		return contact;
	}

	/**
	 * 没有或为 JSON null 时为空串
	 */
	private static String optString(JSONObject item, String key) {
		// isNull covers both a missing key and JSON null; other values are coerced to text, so 3
		// becomes "3".
		return item.isNull(key) ? "" : item.optString(key, "");
	}
}
