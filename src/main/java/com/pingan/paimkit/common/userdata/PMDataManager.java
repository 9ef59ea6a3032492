/*
 * Holds the logged-in user's session data as a process-wide singleton. Identity values come from
 * IMClientConfig's username and from PAConfig keys, and a profile and a per-user database helper
 * are cached here. init must run first, because it stores the Context that new database helpers
 * are built with; it also starts a background load of the profile when a username is already
 * known. The profile is written under the instance lock and read without it through a volatile
 * field, and helper creation is serialised on mDBLock. exitLogin drops both caches so that the
 * next user gets fresh ones.
 */
package com.pingan.paimkit.common.userdata;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;

/**
 * 说明 ：当前登录用户的数据管理，单例
 */
public class PMDataManager implements ImData {

	private Context applicationContext = null;
	private static PMDataManager mDataManager;
	private UserDBHelper mDbHelper = null;
	/**
	 * Volatile so that getUserInformation, which takes no lock, sees the latest profile set by the
	 * loader thread or by updateUserInformation.
	 */
	private volatile FriendsContact mUserInformation;
	private static final String TAG = PMDataManager.class.getSimpleName();
	/**
	 * 获取数据库helper时的同步锁
	 */
	private Object mDBLock = new Object();

	public synchronized static PMDataManager getInstance() {
		if (mDataManager == null) {
			mDataManager = new PMDataManager();
		}
		return mDataManager;
	}

	
	/**
	 * 初始化方法，已有用户名时从数据库读取个人信息
	 * @param context
	 */
	public void init(Context context) {
		applicationContext = context;
		if(!TextUtils.isEmpty(getUsername())){
			updateUserInformationByDB();
		}
	}
	
	@Override
	public String getJid() {
		// Built as username@server, so "u1" and "host" give "u1@host".
		String toJid = getUsername() + "@" + getServerName();
		PALog.v(TAG, "getJid:"+toJid);
		return toJid;
	}

	@Override
	public String getUsername() {
		PALog.v(TAG, "getUsername:"+IMClientConfig.getInstance().getUsername());
		return IMClientConfig.getInstance().getUsername();
	}

	@Override
	public String getServerName() {
		return PAConfig.getConfig("SERVER_NAME");
	}

	@Override
	public String getResource() {
		return PAConfig.getConfig("RESOURCE");
	}
	
	@Override
	public String getPublicSpaceName() {
		return PAConfig.getConfig("PublicSpaceName");
	}
	
	@Override
	public String getConferenceHost() {
		return PAConfig.getConfig("ConferenceHost");
	}

	@Override
	public Context getContext() {
		return applicationContext;
	}

	public FriendsContact getUserInformation() {
		return this.mUserInformation;
	}

	public synchronized void updateUserInformation(FriendsContact mUserInformation) {
		this.mUserInformation = mUserInformation;
	}

	/**
	 * 在后台线程中从数据库读取当前用户的个人信息
	 */
	public void updateUserInformationByDB() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				String userName = getUsername();
				if (!Tools.isEmpty(userName)) {
					// 从db中拉取
					FriendsDao mFriendsDao = new FriendsDao(getDefaultDbHelper());
					FriendsContact stored = mFriendsDao
							.getUserInfoByUsername(userName);
					// 只在还没有本用户的个人信息时填入：登录同步可能已先放进来（之后的修改也在那个对象上）
					synchronized (PMDataManager.this) {
						// The stored profile is used only if none is held yet or the held one
						// belongs to another user, so a profile already set for this user is kept.
						if (stored != null && (mUserInformation == null
								|| !userName.equals(mUserInformation.getUserName()))) {
							mUserInformation = stored;
						}
					}
					PALog.v(TAG, "从DB中读取的个人信息："+String.valueOf(mUserInformation));
				}
			}

		}).start();

	}

	

	/**
	 * 退出登录时清除个人信息和数据库helper
	 */
	public synchronized void exitLogin() {
		// Clearing mDbHelper lets the next getDefaultDbHelper call build a helper for whichever
		// user logs in next.
		this.mUserInformation = null;
		this.mDbHelper = null;
	}

	/**
	 * 功能描述：获取对应的默认数据库
	 * 
	 * @return
	 */
	public static com.pingan.paimkit.core.dbkit.DBHelper defaultDbHelper() {

		DBHelper defaultDbHelper = PMDataManager.getInstance()
				.getDefaultDbHelper();

		PALog.v(TAG, "获取默认的getDefaultDbHelper:" + (defaultDbHelper==null?null:defaultDbHelper.toString()));

		return defaultDbHelper;
	}

	/**
	 * 功能描述：取默认的数据库
	 * 
	 * @return
	 */
	@Override
	public DBHelper getDefaultDbHelper() {

		UserDBHelper ret = null;
		synchronized (mDBLock) {
			String user_name = getUsername();
			PALog.v(TAG, "getDefaultDbHelper中的username:" + user_name);
			// An empty username yields null, so callers must check that a user is set before using
			// the result.
			if (TextUtils.isEmpty(user_name)) {
				
				ret = null;
				PALog.v(TAG, "getDefaultDbHelper中的username为空，不科学:" + user_name);
				
			}else if(mDbHelper!=null&&mDbHelper.isEquUserName(user_name)){
				
				ret = mDbHelper;
				PALog.v(TAG, "getDefaultDbHelper中的已存在的mDbHelper:" + mDbHelper);
				
			}else if(mDbHelper==null){
				
				mDbHelper = new UserDBHelper(getContext(), user_name);
				ret = mDbHelper;
				PALog.v(TAG, "getDefaultDbHelper中新new的mDbHelper:" + mDbHelper);
				
			}else{
				
				// The cached helper belongs to a different user here, so a new helper is returned
				// without replacing the cache, and each such call builds another one.
				ret = new UserDBHelper(getContext(), user_name);
				PALog.v(TAG, "getDefaultDbHelper中为空的的mDbHelper（理论上不可能到这里）:" + mDbHelper);
				
			}
		}
		return ret;

	}
}
