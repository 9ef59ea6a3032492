/*
 * Tracks the version of the local web content and checks for app and web updates. The web version
 * is cached in the private "h5version" preferences, and on first use it is copied there from
 * assets/version.properties. checkVersion posts that version together with the app version code,
 * SDK level and role, and isGotoUpdatePage reads the reply's resultBody to decide whether the
 * update page is shown. Updates run in two steps: downHtml downloads each listed zip into the temp
 * directory, then UpdateHtml unzips each one into the files directory and records its version.
 * checkUpDate allows one check per day, based on the time that checkVersion stores.
 */
package com.pingan.eztpro.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.UpdateDatas;
import com.pingan.eztpro.dto.UpdateResult;
import com.pingan.eztpro.net.MyHttpFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class UpdateUtil {
	/**
	 * Log tag; it is static so the static helpers can use it too.
	 */
	private static String TAG = UpdateUtil.class.getSimpleName();
	/**
	 * Serves as the preferences file name, the key inside that file and the property key in
	 * version.properties.
	 */
	private final String SHARE_H5VERSION = "h5version";
	private static final String SHARE_GUIDEVERSION = "guideVersion";

	private final String UPDATA_URL = AppState.Base_url + "do/app/edition/versionUpdate.do";
	private final String UPDATA_INPUTSTREAM_URL = AppState.Base_url + "do/web/file/downloadFile.do";
	/**
	 * Preference key for the time of the last check, stored as a string of epoch milliseconds.
	 */
	private final String UPDATE_TIME = "updateTime";
	private Context context;
	private SharedPreferences sharepPreferences;
	private MyHttpFactory factory;
	private Gson gson;
	private String role;

	public UpdateUtil(Context context, String role) {
		this.context = context;
		this.role = role;
		sharepPreferences = context.getSharedPreferences(SHARE_H5VERSION, context.MODE_PRIVATE);
		factory = new MyHttpFactory(this.context);
		gson = new Gson();
	}

	/**
	 * 检测更新
	 */

	public JSONObject checkVersion() {
		// 记录更新时间
		SpUtils.setValueToSP(context, UPDATE_TIME, (new Date().getTime() + ""));
		// The timestamp is saved before the request, so a failed request still starts
		// checkUpDate's one-day wait.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("H5Version", this.getH5Version());
		map.put("AppVersion", getVersion(this.context));
		// The SDK level is appended to a fixed prefix, for example "ANDROID:28".
		map.put("SystemType", "ANDROID" + ":" + android.os.Build.VERSION.SDK);
		map.put("role",role);
		// The call runs on the calling thread, so callers must keep it off the UI thread.
		return factory.getResultByPOST(UPDATA_URL, map);
	}

	/**
	 * 判断html文件夹是否存在的方法
	 */
	public boolean checkHtml() {
		// Only checks whether files/app exists, not what it contains.
		File file = new File(context.getFilesDir().getAbsolutePath() + "/app");
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否更新
	 */
	public boolean isUpdate() {
		sharepPreferences = context.getSharedPreferences(SHARE_H5VERSION, context.MODE_PRIVATE);
		String h5Version = null;
		if (sharepPreferences.getString(SHARE_H5VERSION, null) != null) {
			h5Version = sharepPreferences.getString(SHARE_H5VERSION, null);
		}
		// A missing cached version counts as needing an update.
		if (h5Version != null) {

			Properties properties = new Properties();
			try {
				InputStream in = context.getAssets().open("version.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				String codeVersion = properties.getProperty(SHARE_H5VERSION);
				// Versions are compared as decimals: a cached "1.2" against a bundled "1.10"
				// compares 1.2 with 1.1, so the result is false.
				double h5Versiond = Double.parseDouble(h5Version);
				double codeVersiond = Double.parseDouble(codeVersion);
				if (h5Versiond < codeVersiond) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				FcLog.e(TAG, "isUpdate:" + e.toString());
				// A missing asset, a missing key or a value that is not a number also returns
				// true.
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * 解压asset下的zip到应用目录
	 */
	public void initHtml() {
		String location = context.getFilesDir().getAbsolutePath();
		InputStream is;
		try {
			is = context.getAssets().open("fc_web.zip");
			// Unpacks into the app's files directory; a failure is only logged and leaves whatever
			// was already there.
			DecompressZip dz = new DecompressZip(is, location);
			dz.unzip();
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
	}

	/**
	 * 获得app版本号
	 */
	public static String getVersion(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// The integer version code, for example 42, becomes "42"; if the lookup fails, "" is
			// returned.
			version = info.versionCode + "";
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
		return version;
	}

	/**
	 * 获得app版本名
	 */
	public static String getVersionStr(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// A null versionName would come back as the text "null" because of the string
			// concatenation.
			version = info.versionName + "";
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
		return version;
	}


	/**
	 * 获得web版本
	 */
	public String getH5Version() {
		String h5version = "";
		sharepPreferences = context.getSharedPreferences(SHARE_H5VERSION, context.MODE_PRIVATE);

		// On the first call the bundled version is copied into preferences, so isUpdate and later
		// calls find it.
		if (sharepPreferences.getString(SHARE_H5VERSION, null) != null) {
			h5version = sharepPreferences.getString(SHARE_H5VERSION, null);
		} else {
			try {
				setH5Version(getH5VersionByProperties());
				h5version = getH5VersionByProperties();
			} catch (Exception e) {
				FcLog.e(TAG, e.toString());
			}
		}
		return h5version;
	}

	/**
	 * 从配置文件获得web版本
	 */
	public String getH5VersionByProperties() {
		String h5version = "";
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open("version.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			// Null if the key is absent; "" if the asset cannot be read.
			h5version = properties.getProperty(SHARE_H5VERSION);
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
		return h5version;
	}

	/**
	 * 设定web版本
	 */
	public void setH5Version(String h5Version) {
		// commit writes to disk synchronously before returning.
		sharepPreferences.edit().putString(SHARE_H5VERSION, h5Version).commit();
	}

	/**
	 * 获取指导页数据版本号
	 * 
	 * @param mContext
	 */
	public static String getGuideVersionByProperties(Context mContext) {
		String guideversion = "";
		Properties properties = new Properties();
		try {
			InputStream in = mContext.getAssets().open("version.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			guideversion = properties.getProperty(SHARE_GUIDEVERSION);
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
		return guideversion;
	}

	/**
	 * 下载html
	 */

	public List<UpdateDatas> downHtml(UpdateResult result) {
		// Makes sure the temp directory exists before any file is written to it.
		this.checkDir();
		String fileName = null;
		List<UpdateDatas> ziplist = new ArrayList<UpdateDatas>();
		try {
			UpdateDatas[] datas = result.getUpdateList();
			for (UpdateDatas updateDatas : datas) {
				String url = updateDatas.getUrl();
				fileName = parseUrl(url);
				// Files are downloaded in order; an exception stops the loop, so the returned list
				// holds only the entries that finished before it.
				DownloadFile.downFile(url, new File(AppState.RESOURCE_USER_DOWNLOAD_TEMP_PATH + File.separator + fileName));
				ziplist.add(updateDatas);
			}
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
		return ziplist;

	}

	/**
	 * 更新web
	 */
	public void UpdateHtml(List<UpdateDatas> datalist) {
		// Must run after downHtml, which puts each zip under the name unZipFile derives from the
		// same URL.
		for (UpdateDatas updateDatas : datalist) {
			unZipFile(updateDatas);
		}
	}

	/**
	 * 解压zip
	 */
	public void unZipFile(UpdateDatas data) {
		File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + "app");
		// Update type "2" deletes files/app first, so the zip replaces that folder instead of
		// being laid over it.
		if ("2".equals(data.getH5UpdateType())) {
			this.delete(file);
		}
		String url = data.getUrl();
		String fileName = parseUrl(url);
		try {
			// The cached version is set only after unzip finishes without an exception.
			DecompressZip dz = new DecompressZip(new FileInputStream(new File(AppState.RESOURCE_USER_DOWNLOAD_TEMP_PATH + File.separator + fileName)), context.getFilesDir()
					.getAbsolutePath());
			dz.unzip();
			// 解压完成后，修改缓存H5版本
			this.setH5Version(data.getH5Version());
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
	}

	public void checkDir() {
		File file = new File(AppState.RESOURCE_USER_DOWNLOAD_TEMP_PATH);
		// mkdirs also creates any missing parent directories.
		if (!file.isDirectory() && !file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete cannot remove a
	 * non-empty directory; a path that does not exist is left alone.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	/**
	 * 更新检测
	 * 
	 * @return 符合条件返回true 否则 false
	 */
	public boolean checkUpDate() {
		// 获取更新时间
		String oldDatestr = SpUtils.getValueFromSP(context, UPDATE_TIME);
		// A missing or unparsable time stays 0, so the very first check always passes.
		long oldDate = 0;
		try {
			oldDate = Long.parseLong(oldDatestr);
		} catch (Exception e) {// if oldate = null
		}
		// 86400000 ms is one day; a last check at 1000 and a current time of 86401001 give
		// 86400001, which passes.
		long newDate = new Date().getTime();

		// 大于1天 更新
		return newDate - oldDate > 86400000L;
	}

	/**
	 * 更新对话框
	 */
	public Dialog showUpdateDialog(final UpdateResult result) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.update_dialog);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The cast truncates: a 1080 px screen gives 864.
		lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);

		dialog.setCanceledOnTouchOutside(false);

		TextView versionInfoTv = (TextView) dialog.findViewById(R.id.versionInfo);
		TextView versionDesTv = (TextView) dialog.findViewById(R.id.version_des);

		TextView lastDateTv = (TextView) dialog.findViewById(R.id.last_date);// 上次不更新日期
		Button nextButton = (Button) dialog.findViewById(R.id.nextButton);
		Button updateButton = (Button) dialog.findViewById(R.id.updateButton);
		final Button noupdateButton = (Button) dialog.findViewById(R.id.noupdateButton);

		// Only the first entry of the update list is shown, so the list must not be empty.
		versionInfoTv.setText("发现新版本" + result.getUpdateList()[0].getShowVersion());
		versionDesTv.setText(result.getUpdateList()[0].getVersionDescription());

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		noupdateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Forced mode hides the postpone and skip buttons and the last-date text; with
		// setCancelable(false), back and outside touches cannot close the dialog.
		if (result.getUpdateModeFlag()) {

			lastDateTv.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			noupdateButton.setVisibility(View.GONE);
		}

		return dialog;
	}

	/**
	 * 静默安装版本更新检测
	 * 
	 * @param result
	 *            校验条件
	 * @return 符合条件返回true 否则 false
	 */

	public boolean isUpdateByNoUpdateVersion(UpdateResult result) {

		String noUpdateVersion = SpUtils.getValueFromSP(context, "noUpdateVersion");

		// Both values are compared as integers: a saved "3" against a listed "4" returns true, and
		// an empty saved value returns true.
		return StringHelp.isEmpty(noUpdateVersion) || Integer.parseInt(noUpdateVersion) < Integer.parseInt(result.getUpdateList()[0].getH5Version());
	}

	/**
	 * 是否跳转更新页校验
	 * 
	 * @param jsonObject
	 *            校验条件
	 * @return 符合条件返回true 否则 false
	 */

	public boolean isGotoUpdatePage(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				UpdateResult result = new Gson().fromJson(jsonObject.getJSONObject("resultBody").toString(), UpdateResult.class);

				// Type "1" defers to the skipped-version check and "0" always proceeds; any other
				// type, or a parse failure, returns false.
				if ("1".equals(result.getUpdateType())) {
					return this.isUpdateByNoUpdateVersion(result);
				} else if ("0".equals(result.getUpdateType())) {
					return true;
				}
			} catch (Exception e) {
				FcLog.e(TAG, e.toString());
				return false;
			}

		}
		return false;
	}

	/**
	 * Takes the text between the last "url=" and "&type" (so "x?url=a.zip&type=1" gives "a.zip"),
	 * or else the text between the last "/" and "?" ("h/b.zip?v=1" gives "b.zip"), or else the
	 * text after the last "/".
	 */
	public static String parseUrl(String url) {
		String fileName = "";
		if (url.contains("&type")) {
			fileName = url.substring(url.lastIndexOf("url=") + 4, url.lastIndexOf("&type"));
		} else if (url.contains("?")) {
			fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("?"));
		} else {
			fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		}
		return fileName;
	}

	public static String getDeviceId(Context context) {

		// TelephonyManager.getDeviceId needs the phone-state permission at runtime.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

}
