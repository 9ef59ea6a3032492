/*
 * Writes authorization data into the private SharedPreferences file pa_im_config, one setter per
 * value, each committing before it returns. Only writing happens here; the key constants are
 * shared through the interface so the same names can be used to read the values back.
 */
package com.pingan.core.im.server.socket;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.core.im.client.app.LoginSession;

/**
 * 授权信息的持久化（SharedPreferences），IMClientConfig 启动时从这里恢复
 */
public interface ConfigEditor {

	String PREFERENCES_NAME = "pa_im_config";
	String KEY_ACCESSTOKEN = "accesstoken";
	String KEY_LOGINSESSION = "loginsession";
	String KEY_LOGINSESSION_CREATE_TIME = "loginsession_create_time";
	String KEY_LOGINSESSION_UPDATE_TIME = "loginsession_update_time";
	String KEY_ENCRYPTKEY = "encryptkey";
	String KEY_DEVICEID = "deviceid";
	String KEY_PUSHID = "pushid";

	void setAccesstoken(String accesstoken);

	/**
	 * null 表示清除会话
	 */
	void setLoginsession(LoginSession loginSession);

	void setEncryptkey(String encryptkey);

	void setDeviceid(String deviceid);

	void setPushid(String pushid);

	class Factory {
		public static ConfigEditor create(Context context) {
			// A new editor on each call; every instance uses the same preferences file.
			return new ConfigEditorImpl(context);
		}

		public static class ConfigEditorImpl implements ConfigEditor {

			private final SharedPreferences preferences;

			public ConfigEditorImpl(Context context) {
				// MODE_PRIVATE limits the file to this app.
				preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			}

			@Override
			public void setAccesstoken(String accesstoken) {
				// commit writes synchronously and returns only after the disk write.
				preferences.edit().putString(KEY_ACCESSTOKEN, accesstoken).commit();
			}

			@Override
			public void setLoginsession(LoginSession loginSession) {
				SharedPreferences.Editor editor = preferences.edit();
				// Clearing removes the value and both timestamps in one commit, so no stray times
				// remain.
				if (loginSession == null) {
					editor.remove(KEY_LOGINSESSION).remove(KEY_LOGINSESSION_CREATE_TIME)
							.remove(KEY_LOGINSESSION_UPDATE_TIME);
				} else {
					// The update time is the moment of saving, while the create time is copied
					// from the session.
					editor.putString(KEY_LOGINSESSION, loginSession.getValue())
							.putLong(KEY_LOGINSESSION_CREATE_TIME, loginSession.getCreateTime())
							.putLong(KEY_LOGINSESSION_UPDATE_TIME, System.currentTimeMillis());
				}
				editor.commit();
			}

			@Override
			public void setEncryptkey(String encryptkey) {
				preferences.edit().putString(KEY_ENCRYPTKEY, encryptkey).commit();
			}

			@Override
			public void setDeviceid(String deviceid) {
				preferences.edit().putString(KEY_DEVICEID, deviceid).commit();
			}

			@Override
			public void setPushid(String pushid) {
				preferences.edit().putString(KEY_PUSHID, pushid).commit();
			}
		}
	}
}
