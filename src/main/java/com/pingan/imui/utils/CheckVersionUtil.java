/*
 * Checks the installed app's version code against a remote config fetched from the urlCheckVersion
 * setting, and refreshes two cached launch images from URLs in that same config. A single shared
 * instance keeps the last parsed config. checkUpdateAuto sends at most one automatic request per
 * day, unless the last one failed, and otherwise reuses the cached config; checkUpdateUser always
 * sends a request and reports the result in a dialog or a toast. Each reply reaches onHttpFinish,
 * which stores the config and wakes any LoadFinishCallback, then starts logo downloads and decides
 * between an advisory and a forced update dialog. Logo downloads return through the same listener
 * and are recorded in shared preferences.
 */
package com.pingan.imui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.bitmap.HttpBitmapRequest;
import com.pingan.core.im.http.bitmap.HttpBitmapResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.PAHashMap;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.eztpro.R;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.imui.views.dialog.MessageDialog;

import java.io.File;
import java.util.List;

public class CheckVersionUtil implements HttpSimpleListener {

    private static final String TAG = "CheckUpdateUtil";

    /**
     * The lazily created instance returned by getInstance; every caller shares its config, flags
     * and activity.
     */
    private static CheckVersionUtil mCheckVersionUtil;

    /**
     * Last config parsed from a successful reply, or null before one arrives and after the daily
     * reset in sendCheckVersionRequest.
     */
    private PAHashMap<String, Object> mResponseData;

    /**
     * True once the automatic decision has been acted on: no update needed, no prompt due, or a
     * dialog button pressed. While it is false, later automatic calls in the same day replay
     * checkUpdateByAuto from the cached config.
     */
    private boolean isExcuteAuto;

    /**
     * Activity from the most recent check call; dialogs, preferences and logo requests all use it.
     */
    private Activity mActivity;

    private Dialog loginLoadingDialog;

    /**
     * Selects the user path (loading dialog, error dialog, listener) or the automatic path for the
     * pending reply.
     */
    private boolean mIsByUser;

    private UserCheckVersionListener mUserCheckListener;

    /**
     * Wall-clock millis of the last automatic request that passed the daily window. It starts at
     * -1, so the first automatic call always passes, and it is static, so it is shared across
     * calls.
     */
    public static long LAST_UPDATE_TIME = -1;

    /**
     * Set when an automatic request has been sent in the current window, so repeated automatic
     * calls do not send a second one.
     */
    private boolean isSendAutoRequest;

    private final String KEY_URL_CHECK_VERSION = "urlCheckVersion";

    private final String KEY_APPLICATION = "Application";

    private final String KEY_LATEST_VERSION = "Android_LatestVersion";

    private final String KEY_UPDATE_ADDRESS = "Android_UpdateAddress";

    private final String KEY_LOGO_LOGIN = "LaunchLogoURL";
    private final String KEY_LOGO_LOADING = "LaunchImageURL";

    private final String KEY_LOGO_LOGIN_CONTROL = "EnrollSwitch";
    private final String KEY_LOGO_LOADING_CONTROL = "SplashScreenSwitch";


    /**
     * Default dialog text for automatic prompts; an advisory entry in the upgrade list replaces it
     * with that entry's own updateDetails.
     */
    private final String KEY_FORCE_UPDATE_DETAILS = "Android_forceUpdateDetails";

    private final String KEY_UPGRADE_LIST = "Android_upgradeList";
    private final String KEY_ELEMENT = "Element";
    private final String KEY_VERSION = "version";
    private final String KEY_UPDATE_DETAILS = "updateDetails";
    private final String KEY_UPDATE_STATE = "updateState";
    private final String KEY_IS_UPDATE_DB = "Android_isUpdateDB";
    /**
     * Values of updateState in an upgrade-list entry: 0 advises an update, 1 forces it, 2 skips
     * the prompt.
     */
    private final String VALUE_UPDATE_STATE_ADVICE = "0";
    private final String VALUE_UPDATE_STATE_FORCE = "1";
    private final String VALUE_UPDATE_STATE_NOTHING = "2";


    /**
     * Creates the instance on first call; the null check is not synchronized.
     */
    public static CheckVersionUtil getInstance() {
        if (mCheckVersionUtil == null) {
            mCheckVersionUtil = new CheckVersionUtil();
        }
        return mCheckVersionUtil;
    }

    private CheckVersionUtil() {
    }

    public static final int VERSION_STATUS_NEWST = 1;
    public static final int VERSION_STATUS_OLD = 2;

    public static final int VERSION_STATUS_UNKNOW = 3;

    /**
     * Returns VERSION_STATUS_UNKNOW before any config is loaded. Otherwise it compares the integer
     * latest version with the local code: local 5 against latest 6 gives VERSION_STATUS_OLD, and 6
     * against 6 gives VERSION_STATUS_NEWST.
     */
    public int isNewstVersion(Context context) {
        int status = VERSION_STATUS_OLD;
        if (mResponseData != null) {
            int currentVersion = CheckVersionUtil.getLocalVersionCode(context);
            int lastVersion = Integer.parseInt(mResponseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                    KEY_LATEST_VERSION)));
            if (currentVersion >= lastVersion) {
                status = VERSION_STATUS_NEWST;
            }
        } else {
            status = VERSION_STATUS_UNKNOW;
        }
        return status;
    }

    /**
     * Builds a dotted name by putting a dot between each pair of characters of the latest version
     * string, so "123" becomes "1.2.3". Returns null with no config and "" for an empty string;
     * multi-digit parts are not kept together.
     */
    public String getNestVersionName(Context context) {
        String nestVersionName = null;
        if (mResponseData != null) {
            String nestVersion = mResponseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                    KEY_LATEST_VERSION));
            nestVersionName = "";
            for (int i = 0; i < nestVersion.length(); i++) {
                if (i == nestVersion.length() - 1) {
                    nestVersionName += nestVersion.charAt(i);
                } else {
                    nestVersionName += nestVersion.charAt(i) + ".";
                }
            }
        }
        return nestVersionName;
    }

    public PAHashMap<String, Object> getResponseData() {
        return mResponseData;
    }

    /**
     * Automatic path: sets no listener and defers to sendCheckVersionRequest for throttling.
     */
    public void checkUpdateAuto(Activity activity) {
        mActivity = activity;
        mIsByUser = false;
        int currentVersionCode = getLocalVersionCode(mActivity);
        // version code 1000 skips the automatic check
        if (currentVersionCode != 1000) {
            sendCheckVersionRequest();
        }
    }

    /**
     * User path: replaces the stored listener, and that listener is also reused by the retry
     * button of the network error dialog.
     */
    public void checkUpdateUser(Activity activity, UserCheckVersionListener listener) {
        mActivity = activity;
        mIsByUser = true;
        mUserCheckListener = listener;
        sendCheckVersionRequest();
    }

    /**
     * Set when an automatic reply fails or is malformed, so the next automatic call resets the
     * window at once instead of waiting a day.
     */
    private boolean isAutoReciveError = false;

    /**
     * User checks always show a loading dialog and send a request. Automatic checks first reset
     * all state when more than a day (86,400,000 ms) has passed or the last reply failed, which
     * also forces a new request because it clears mResponseData. Within the window, a cached
     * config that has not been acted on is replayed with no network call, and a request already in
     * flight or already answered stops here.
     */
    private void sendCheckVersionRequest() {
        if (mIsByUser) {
            showLoaddingDialog(R.string.dialog_default_text);
        } else {
            long curUpdateTime = System.currentTimeMillis();
            // 60 * 1000 * 60 * 24 = 86,400,000 ms, computed in int arithmetic before widening,
            // which fits.
            long oneDay = 60 * 1000 * 60 * 24;
            if (curUpdateTime - LAST_UPDATE_TIME > oneDay
                    || isAutoReciveError) {
                PALog.i(TAG, "正在检测版本更新");
                mResponseData = null;
                isExcuteAuto = false;
                isSendAutoRequest = false;
                isAutoReciveError = false;
                LAST_UPDATE_TIME = System.currentTimeMillis();
            } else {
                PALog.i(TAG, "没有超过一天");
            }

            if (mResponseData != null && !isExcuteAuto) {
                checkUpdateByAuto(mResponseData, mActivity);
                return;
            }
            if (isSendAutoRequest) {
                return;
            }
            isSendAutoRequest = true;
        }
        String url = PAConfig.getConfig(KEY_URL_CHECK_VERSION);
        HttpActionRequest request = new HttpActionRequest(url,
                "GET");
        request.setHttpListener(this);
        // The Handler binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        request.setHandler(new Handler());
        HttpConnector.sendHttpRequest(request);
    }

    /**
     * Only dismisses a dialog that is showing, so a second call or a call with no dialog does
     * nothing.
     */
    protected void dismissLoadingDialog() {
        if (loginLoadingDialog != null && loginLoadingDialog.isShowing()) {
            loginLoadingDialog.dismiss();
        }
    }

    /**
     * Reuses a dialog that is already showing; otherwise it builds a new one with the given text
     * and shows it.
     */
    protected void showLoaddingDialog(int strResource) {
        if (loginLoadingDialog == null || !loginLoadingDialog.isShowing()) {
            loginLoadingDialog = DialogFactory.getLoadingDialog(mActivity,
                    mActivity.getResources().getString(strResource));
        }
        if (!loginLoadingDialog.isShowing()) {
            loginLoadingDialog.show();
        }
    }

    @Override
    public void onHttpFinish(HttpResponse response) {
        try {
            if (response instanceof HttpActionResponse) {
                responseToCheckVersion((HttpActionResponse) response);
            } else if (response instanceof HttpBitmapResponse) {
                responseToLogo((HttpBitmapResponse) response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A state code of 0 with a PAHashMap body counts as success. The config is stored first so
     * waiting callbacks fire, then logos are refreshed, then the update decision runs. Any other
     * outcome shows a retry dialog for user checks, or sets isAutoReciveError for automatic ones.
     */
    private void responseToCheckVersion(HttpActionResponse httpActionResponse) {
        if (mIsByUser) {
            dismissLoadingDialog();
        }
        if (httpActionResponse.getStateCode() == 0) {
            Object data = httpActionResponse.getResponseData();
            if (data instanceof PAHashMap) {
                setReponseData((PAHashMap<String, Object>) httpActionResponse
                        .getResponseData());

                updateLogoPicture(mResponseData);

                if (mIsByUser) {
                    checkUpdateByUser(mResponseData, mActivity);
                } else {
                    checkUpdateByAuto(mResponseData, mActivity);
                }
            } else {
                if (mIsByUser) {
                    showNetworkErrorMessageDialog();
                } else {
                    isAutoReciveError = true;
                }
                PALog.e(TAG, "检测版本更新请求返回的数据不符合数据规范");
            }
        } else {
            PALog.e(TAG, "检测版本更新请求返回的response 网络交互失败");
            if (mIsByUser) {
                showNetworkErrorMessageDialog();
            } else {
                isAutoReciveError = true;
            }
        }
    }

    /**
     * The request data is the array set in updateLogin/LoadingLogoPicture: the preference key, the
     * download URL, then the previous local path. The old file is deleted before the new URL and
     * path are stored under that key.
     */
    private void responseToLogo(HttpBitmapResponse httpBitmapResponse) {

        if (httpBitmapResponse.getStateCode() == 0) {
            String[] requestData = (String[]) httpBitmapResponse.getHttpRequest().getData();
            String logKey = requestData[0];
            String logUrl = requestData[1];
            String oldImagePath = requestData[2];
            if (oldImagePath != null && new File(oldImagePath).isFile()) {
                new File(oldImagePath).delete();
            }
            String imagePath = httpBitmapResponse.getImageLocalPath();
            // stored as download url + separator + local image path
            SharedPreferencesUtil.setValue(mActivity, "logo_picture", logKey, logUrl
                    + ",jdoe" + imagePath);
        }
    }

    /**
     * Logo refresh needs an activity for preferences and bitmap requests, so it is skipped when
     * none has been set.
     */
    private void updateLogoPicture(PAHashMap<String, Object> responseData) {
        if (mActivity == null) {
            return;
        }
        updateLoginLogoPicture(responseData);
        updateLoadingLogoPicture(responseData);
    }

    /**
     * Reads the stored "url<separator>path" value for the login logo. The stored URL counts only
     * when the value splits into exactly two parts and the path is an existing file; otherwise it
     * stays "" and a download starts.
     */
    private void updateLoginLogoPicture(PAHashMap<String, Object> responseData) {
        String logoLoginDownloadUrl = responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_LOGO_LOGIN));
        String loginLogoInfo = (String) SharedPreferencesUtil.getValue(mActivity,
                "logo_picture", "Logo_Login", "");
        String loginLogoUrl = "";
        String loginLogoPath = "";
        if (loginLogoInfo != null && !loginLogoInfo.trim().equals("")) {
            String[] gatherArrary = loginLogoInfo.split(",jdoe");
            if (gatherArrary.length == 2) {
                loginLogoPath = gatherArrary[1];
                if (loginLogoPath != null && new File(loginLogoPath).isFile()) {
                    loginLogoUrl = gatherArrary[0];
                }
            }
        }

        // Downloads only when the config URL differs from the stored one. For example, stored URL
        // A with an existing file and config URL A sends nothing, while config URL B starts a
        // download whose reply replaces the old file.
        if (!loginLogoUrl.equals(logoLoginDownloadUrl)) {
            HttpBitmapRequest requestBitmap = new HttpBitmapRequest(mActivity, logoLoginDownloadUrl,
                    FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH, PATokenManager.getInstance());
            requestBitmap.setData("Logo_Login", logoLoginDownloadUrl, loginLogoPath);
            requestBitmap.setHttpListener(this);
            HttpConnector.sendHttpRequest(requestBitmap);
        }

        // Only the exact string "1" enables the login logo flag; null or any other value stores
        // false.
        String logoControl = responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_LOGO_LOGIN_CONTROL));
        if ("1".equals(logoControl)) {
            SharedPreferencesUtil.setValue(mActivity, "logo_picture",
                    "Logo_login_enroll", true);
        } else {
            SharedPreferencesUtil.setValue(mActivity, "logo_picture",
                    "Logo_login_enroll", false);
        }
    }

    /**
     * Same as the login logo, but uses the launch image URL, the Logo_Loading preference key and
     * the SplashScreenSwitch flag.
     */
    private void updateLoadingLogoPicture(PAHashMap<String, Object> responseData) {
        String logoLoadingDownloadUrl = responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_LOGO_LOADING));
        String loadingLogoInfo = (String) SharedPreferencesUtil.getValue(mActivity,
                "logo_picture", "Logo_Loading", "");
        String loadingLogoUrl = "";
        String loadingLogoPath = "";
        if (loadingLogoInfo != null && !loadingLogoInfo.trim().equals("")) {
            String[] gatherArrary = loadingLogoInfo.split(",jdoe");
            if (gatherArrary.length == 2) {
                loadingLogoPath = gatherArrary[1];
                if (loadingLogoPath != null && new File(loadingLogoPath).isFile()) {
                    loadingLogoUrl = gatherArrary[0];
                }
            }
        }

        if (!loadingLogoUrl.equals(logoLoadingDownloadUrl)) {
            HttpBitmapRequest requestBitmap = new HttpBitmapRequest(mActivity, logoLoadingDownloadUrl,
                    FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH, PATokenManager.getInstance());
            requestBitmap.setData("Logo_Loading", logoLoadingDownloadUrl, loadingLogoPath);
            requestBitmap.setHttpListener(this);
            HttpConnector.sendHttpRequest(requestBitmap);
        }

        String logoControl = responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_LOGO_LOADING_CONTROL));
        if ("1".equals(logoControl)) {
            SharedPreferencesUtil.setValue(mActivity, "logo_picture",
                    "Logo_loading_enroll", true);
        } else {
            SharedPreferencesUtil.setValue(mActivity, "logo_picture",
                    "Logo_loading_enroll", false);
        }
    }

    /**
     * Hides all three buttons first, then shows button 1 or 2 only when its resource id is not
     * negative, which is how callers drop the cancel button. Nothing is shown if the activity is
     * finishing.
     */
    private void showMessageDialog(String message, int strResId, int strResId2, View.OnClickListener btn1ClickListener,
                                   View.OnClickListener btn2ClickListener) {
        if (!mActivity.isFinishing()) {
            MessageDialog messageDialog = new MessageDialog(mActivity, false);
            messageDialog.setMessage(message);

            messageDialog.setBtn1Visible(false);
            messageDialog.setBtn2Visible(false);
            messageDialog.setBtn3Visible(false);

            if (strResId >= 0) {
                messageDialog.setBtn1Text(strResId);
                messageDialog.setBtn1Visible(true);
            }
            if (strResId2 >= 0) {
                messageDialog.setBtn2Text(strResId2);
                messageDialog.setBtn2Visible(true);
            }
            messageDialog.setBtn1ClickListener(btn1ClickListener);
            messageDialog.setBtn2ClickListener(btn2ClickListener);
            messageDialog.show();
        }
    }

    /**
     * Only reached on the user path; retry repeats checkUpdateUser with the same activity and
     * listener, and cancel does nothing.
     */
    private void showNetworkErrorMessageDialog() {
        showMessageDialog(mActivity.getString(R.string.load_fail_by_network), R.string.retry, R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        checkUpdateUser(mActivity, mUserCheckListener);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                }
        );
    }

    /**
     * Only a lower local code leads anywhere; otherwise the check is marked done. With no
     * upgrade-list entry for the local code the update is forced. State 0 prompts unless the
     * remembered version equals the latest and AlertFlag is false, state 1 forces, and state 2
     * marks the check done silently. Any other state falls through to a non-forced prompt using
     * the default text.
     */
    private void checkUpdateByAuto(PAHashMap<String, Object> responseData, Context context) {
        PALog.i(TAG, "checkUpdateByAuto  自动检测    版本号更新");
        int currentVersionCode = getLocalVersionCode(context);
        int lastVersion = Integer.parseInt(responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_LATEST_VERSION)));
        PALog.i(TAG, "checkUpdateByAuto  自动检测    版本号更新  当前版本号:" + currentVersionCode + "  " + "lastVersion:" + lastVersion);
        boolean isForce = false;
        String updateDetails = responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_FORCE_UPDATE_DETAILS));
        String downloadUrl = responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_UPDATE_ADDRESS));
        if (currentVersionCode < lastVersion) {
            PAHashMap<String, Object> updateVersionInfo = getUpdateVersion(responseData, currentVersionCode);
            boolean isNeedUpdateDB = Boolean.parseBoolean(responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                    KEY_IS_UPDATE_DB)));
            // Records the latest code for a later data clear when the config's isUpdateDB value
            // parses as true; any other text parses as false.
            if (isNeedUpdateDB) {
                SharedPreferencesUtil.setValue(mActivity, "update_app",
                        "NeedClearDataVersionCode", lastVersion);
            }
            if (updateVersionInfo == null) {
                PALog.i(TAG, "checkUpdateByAuto  自动检测  强制更新  如果不存在列表当中");
                isForce = true;
            } else {
                String updateState = updateVersionInfo.getStringBykey(KEY_UPDATE_STATE);
                if (VALUE_UPDATE_STATE_ADVICE.equals(updateState)) {
                    PALog.i(TAG, "checkUpdateByAuto  自动检测  建议升级");
                    // Example: local 5, latest 7, entry for 5 has state "0", stored
                    // LocalLatestVersionCode 7 and AlertFlag false, so no prompt is shown and the
                    // check is marked done. A stored value of -1 (never cancelled) would prompt.
                    int remenberVersionCode = (Integer) SharedPreferencesUtil.getValue(mActivity,
                            "update_app", "LocalLatestVersionCode", -1);
                    boolean isNeedAlert = (Boolean) SharedPreferencesUtil.getValue(mActivity,
                            "update_app", "AlertFlag", false);
                    updateDetails = updateVersionInfo.getStringBykey(KEY_UPDATE_DETAILS);
                    if (remenberVersionCode != lastVersion || isNeedAlert) {
                        PALog.i(TAG, "checkUpdateByAuto  自动检测  建议升级  提醒");
                        isForce = false;
                    } else {
                        PALog.i(TAG, "checkUpdateByAuto  自动检测  建议升级  不再提醒");
                        changeExcuteAuto(true);
                        return;
                    }

                } else if (VALUE_UPDATE_STATE_FORCE.equals(updateState)) {
                    PALog.i(TAG, "checkUpdateByAuto  自动检测  强制升级");
                    isForce = true;
                } else if (VALUE_UPDATE_STATE_NOTHING.equals(updateState)) {
                    PALog.i(TAG, "checkUpdateByAuto  自动检测  不做任何事情");
                    changeExcuteAuto(true);
                    return;
                }
            }
            if (!mActivity.isFinishing()) {
                showCheckVersionDialog(context, updateDetails, isForce, false, downloadUrl, lastVersion);
            }
        } else {
            changeExcuteAuto(true);
        }
    }

    /**
     * Always shows a non-forced dialog with generic text when the server version is newer, and a
     * toast otherwise. The listener is notified on both of these outcomes, but not when the
     * request fails.
     */
    private void checkUpdateByUser(PAHashMap<String, Object> responseData, Context context) {
        PALog.i(TAG, "checkUpdateByAuto  手动检测    版本号更新");
        int currentVersionCode = getLocalVersionCode(context);
        int lastVersion = Integer.parseInt(responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_LATEST_VERSION)));
        String updateDetails = context.getString(R.string.version_update_title_find_last);
        String downloadUrl = responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                KEY_UPDATE_ADDRESS));
        if (currentVersionCode < lastVersion) {
            PALog.i(TAG, "checkUpdateByAuto  手动检测    发现最新版本号  lastVersion：" + lastVersion);
            boolean isNeedUpdateDB = Boolean.parseBoolean(responseData.getStringBykey(Tools.getKey(KEY_APPLICATION,
                    KEY_IS_UPDATE_DB)));
            if (isNeedUpdateDB) {
                SharedPreferencesUtil.setValue(mActivity, "update_app",
                        "NeedClearDataVersionCode", lastVersion);
            }
            showCheckVersionDialog(context, updateDetails, false, true, downloadUrl, lastVersion);
        } else {
            PALog.i(TAG, "checkUpdateByAuto  手动检测    已经是最新的版本号");
            Toast.makeText(context, context.getString(R.string.version_update_is_last), Toast.LENGTH_SHORT).show();
        }
        if (mUserCheckListener != null) {
            mUserCheckListener.onFinish();
        }
    }



    /**
     * 升级提示：确定打开下载地址；强制升级没有取消。自动检测时取消会记住该版本，建议升级不再提醒。
     */
    private void showCheckVersionDialog(final Context context, String updateDetails, boolean isForce, final boolean isByUser,
                                        final String downloadUrl, final int newVersionCode) {
        // Both buttons set isExcuteAuto so the cached config stops being replayed. On an automatic
        // cancel, the stored newVersionCode and the cleared AlertFlag are the values
        // checkUpdateByAuto reads to suppress later advisory prompts for that same version.
        showMessageDialog(updateDetails, R.string.sure, isForce ? -1 : R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        changeExcuteAuto(true);
                        if (downloadUrl != null && downloadUrl.length() > 0) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        changeExcuteAuto(true);
                        if (!isByUser) {
                            SharedPreferencesUtil.setValue(mActivity, "update_app", "LocalLatestVersionCode", newVersionCode);
                            SharedPreferencesUtil.setValue(mActivity, "update_app", "AlertFlag", false);
                        }
                    }
                }
        );
    }

    /**
     * Returns 0 when the package lookup fails, so any positive server version then compares as
     * newer.
     */
    public static int getLocalVersionCode(Context context) {
        int verCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pinfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            verCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PALog.e(TAG, "getLocalVersionCode  获取应用版本号失败");
        }
        return verCode;
    }

    /**
     * Prefixes the platform version name with "V"; returns "" when the lookup fails.
     */
    public static String getLocalVersionName(Context context) {
        String verName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pinfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            verName = "V" + pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PALog.e(TAG, "getLocalVersionCode  获取应用版本号失败");
        }
        return verName;
    }

    /**
     * Looks up the label through the application context's PackageManager and casts the returned
     * CharSequence to String.
     */
    public static String getApplicationLabel(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "ApplicationInfo  获取应用信息失败");
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);

    }

    /**
     * Scans the Element entries of the upgrade list and returns the first whose version equals the
     * local code, skipping null entries. For local 5 and entries 3, 5, 5 it returns the first 5.
     * It returns null when the list or a match is absent, which checkUpdateByAuto treats as a
     * forced update.
     */
    private PAHashMap<String, Object> getUpdateVersion(PAHashMap<String, Object> config, int currentVersion) {
        List<PAHashMap<String, Object>> list = config.getListByKey(Tools.getKey(KEY_APPLICATION,
                KEY_UPGRADE_LIST), KEY_ELEMENT);
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                PAHashMap<String, Object> map = list.get(i);
                if (map != null) {
                    int version = Integer.parseInt(map.getStringBykey(KEY_VERSION));
                    if (currentVersion == version) {
                        return map;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Public so callers outside the dialog flow can mark the automatic decision as handled or
     * reopen it.
     */
    public void changeExcuteAuto(boolean isExcuteAuto) {
        this.isExcuteAuto = isExcuteAuto;
    }

    /**
     * Notified when a user check receives a valid config, whether or not an update is found.
     */
    public interface UserCheckVersionListener {
        public void onFinish();
    }


    /**
     * At most one pending callback; a second registration before the config arrives replaces the
     * first.
     */
    private LoadFinishCallback mFinishCallback;

    /**
     * Guards mResponseData and mFinishCallback between registration and delivery, so a callback is
     * neither missed nor run twice.
     */
    private Object LOCK_OBJECT = new Object();

    /**
     * Runs the callback at once, on the caller's thread and while holding the lock, if a config is
     * loaded. Otherwise it stores the callback until setReponseData runs. After the daily reset
     * clears the config, new callbacks wait for the next reply.
     */
    public void setLoadFinishCallback(LoadFinishCallback callback) {
        synchronized (LOCK_OBJECT) {
            PALog.v(TAG, "setLoadFinishCallback  正在检查是否已经加载完成config");
            if (mResponseData != null) {
                PALog.v(TAG, "setLoadFinishCallback  config已经加载完成，直接回调");
                callback.onFinish();
            } else {
                PALog.v(TAG, "setLoadFinishCallback  config没有加载完成，等待回调");
                mFinishCallback = callback;
            }
        }
    }

    /**
     * Stores the config, then fires and clears any pending callback under the same lock, so each
     * registered callback runs once.
     */
    private void setReponseData(PAHashMap<String, Object> responseData) {
        synchronized (LOCK_OBJECT) {
            mResponseData = responseData;
            if (mFinishCallback != null) {
                PALog.v(TAG, "setLoadFinishCallback  config刚刚加载完成，直接回调");
                mFinishCallback.onFinish();
                mFinishCallback = null;
            }
        }
    }

    /**
     * Signals that a config is available through getResponseData.
     */
    public interface LoadFinishCallback {
        public void onFinish();
    }

}
