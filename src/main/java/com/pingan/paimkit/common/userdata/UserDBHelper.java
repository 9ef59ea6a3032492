package com.pingan.paimkit.common.userdata;

import android.content.Context;

import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberColumns;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountColumns;
import com.pingan.paimkit.module.contact.dao.FriendsColumns;
import com.pingan.paimkit.module.conversation.dao.ConversationColumns;
import com.pingan.paimkit.plugins.syncdata.syncrequest.dao.SyncVersionColumns;

import java.util.ArrayList;

import org.apache.commons.codec.binary.Base32;

/**
 * 说明 ：按用户名区分的用户数据库
 */
public class UserDBHelper extends DBHelper {

	/** The Constant DATABASE_VERSION. */
	public static final int DATABASE_VERSION = 1;
	/** The Constant DATABASE_NAME. */
	public static final String DATABASE_NAME = "user_db";

	private String mUserName = null;

	/** The Constant SUBCLASSES. */
	public static final Class<?>[] SUBCLASSES = new Class[] {
			FriendsColumns.class, PublicAccountColumns.class,
			GroupColumns.class, GroupMemeberColumns.class,
			ChatSettingColumns.class, ConversationColumns.class,
			SyncVersionColumns.class};

	/**
	 * Instantiates a new user db helper.
	 * 
	 * @param context
	 *            the context
	 * @param user_name
	 *            the user name
	 */
	public UserDBHelper(Context context, String user_name) {
		// createDataName is static because it has to run inside the super call, before mUserName
		// is set.
		super(context, createDataName(user_name), DATABASE_VERSION);
		mUserName = user_name;
	}

	/**
	 * Creates the data name from the Base32 encoded user name.
	 * 
	 * @param user_name
	 *            the user name
	 * @return the string
	 */
	private static String createDataName(String user_name) {
		Base32 base32 = new Base32();
		// Base32 limits the file name to A-Z, 2-7 and '=' whatever the username contains. For "ab"
		// the name is "user_db_MFRA====.db". A null username throws here.
		String strbase = base32.encodeToString(user_name.getBytes());

		return DATABASE_NAME + "_" + strbase + ".db";
	}

	/**
	 * getUserName.
	 * 
	 * @return the user name
	 */
	public String getUserName() {
		return mUserName;
	}

	/**
	 * Checks if is equ user name.
	 * 
	 * @param user_name
	 *            the user name
	 * @return true, if is equ user name
	 */
	public boolean isEquUserName(String user_name) {
		// The comparison is case-sensitive, and a null argument throws.
		return user_name.equals(mUserName);
	}

	@Override
	protected Class<com.pingan.paimkit.core.dbkit.DatabaseColumns>[] getDatabaseColumnSubClasses() {
		return getSubClasses();
	}

	/**
	 * Gets the subclasses.
	 * 
	 * @return the subclasses
	 */
	@SuppressWarnings({ "unchecked" })
	public static final Class<com.pingan.paimkit.core.dbkit.DatabaseColumns>[] getSubClasses() {
		// A new array is built on every call, so callers cannot alter SUBCLASSES through the
		// result.
		ArrayList<Class<com.pingan.paimkit.core.dbkit.DatabaseColumns>> temp = new ArrayList<Class<com.pingan.paimkit.core.dbkit.DatabaseColumns>>();
		for (int i = 0; i < SUBCLASSES.length; ++i) {
			Class<com.pingan.paimkit.core.dbkit.DatabaseColumns> clazz = (Class<com.pingan.paimkit.core.dbkit.DatabaseColumns>) SUBCLASSES[i];
			temp.add(clazz);
		}
		return temp.toArray(new Class[0]);
	}
}
