/*
 * Static helpers shared across the app, with no instances and no state beyond a static list of
 * open Activity objects. They cover network and foreground checks, toasts, keyboard and
 * audio-route control, and string clean-up and truncation. They also parse the JSON of the chat
 * command messages and map a JID's server part to a contact type. Several getters read named
 * values from the response map held by the CheckVersionUtil singleton and fall back to a fixed
 * default when the map is absent, the value is blank or parsing throws. The audio helpers build on
 * one another: setSpeakerphone confirms its change through isSpeakerPhoneMode, and
 * hasAudioPermission toggles and restores the route through setSpeakerphone.
 */
package com.pingan.imui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pingan.core.im.http.util.PAHashMap;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.eztpro.R;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @describe 公共工具类
 *
 */
@SuppressLint("ShowToast")
public class CommonUtils {

    /**
     * 用于config信息配置文件的shared文件名称
     */
    public static final String SHARED_CONFIG_FILE_NAME = "shared_config";
    
    /**
     * 显示提示框的消息标识
     */
    public static final int MSG_SHOW_ALERTDIALOG = 1;

    /**
     * 网络判断标志
     */
    public static final String IP_FLAG_REC = "0";
    public static final String IP_FLAG_PAY = "1";

    /**
     * 保存Activity的List集合
     */
    private static List<Activity> activityList = new ArrayList<Activity>();
    
    /**
     * Log tag used by checkMobilePhoneBrand.
     */
    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * @describe 判断手机网络是否可用
     * @param 1、context
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context mContext) {
        // Stays false when the connectivity service is missing or reports no networks, so a null
        // manager or null array reads as offline.
        boolean bIsAvailable = false;
        ConnectivityManager mConnMag = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnMag != null) {
            NetworkInfo[] info = mConnMag.getAllNetworkInfo();
            if (info != null) {
                // 检查网络状态
                for (int i = 0; i < info.length; i++) {
                    // Any single network in CONNECTED state is enough, whether or not it is the
                    // active one; the loop stops at the first match.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        bIsAvailable = true;
                        break;
                    }
                }
            }
        }
        return bIsAvailable;
    }

    /**
     * @describe 判断网络是否是Wifi
     * @param context，上下文
     * @return boolean
     */
    public static boolean isWifiNetwork(Context context) {
        boolean isWifi = false;
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络状态对象
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if (networkInfo != null) {
            // 获取网络状态类型
            int localNetworkType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == localNetworkType) {
                isWifi = true;
            } else {
                isWifi = false;
            }
        }
        return isWifi;
    }

    /**
     * @describe 从集合中移除Activity
     * @param activity
     */
    public static void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * @describe 保存所有退出的Activity
     * @param activity
     */
    public static void add(Activity activity) {
        activityList.add(activity);
    }

    /**
     * @describe 获取Activity的List集合
     * @return List<Activity>
     */
    public static List<Activity> getActivityList() {
        // Returns the live shared list itself, so changes made by the caller affect every later
        // add, remove and finishProgram call.
        return activityList;
    }

    // 遍历所有Activity并finish
    public static void finishProgram() {
        // Calls finish on every registered Activity but leaves them all in the list; they drop out
        // only when remove is called for each one.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * @describe 显示Toast
     * @param ctx
     * @param msg
     * @param time
     */
    public static void ShowToastMsg(Context ctx, String msg, int time) {
        // Blank or whitespace-only messages are skipped, so no empty toast is ever shown.
        if (!StringIsNull(msg)) {
            Toast.makeText(ctx, msg, time).show();
        }
    }

    /**
     * @describe 显示Toast
     * @param ctx
     * @param msgId
     *            消息资源ID
     * @param time
     */
    public static void ShowToastMsg(Context ctx, int msgId, int time) {
        // Resolves the resource id to text first, so the blank check of the String overload also
        // applies to resource strings.
        String msg = ctx.getString(msgId);
        ShowToastMsg(ctx, msg, time);
    }

    /**
     * @describe 显示Toast Err
     * @param ctx
     *
     */
    public static void ShowToastMsg(Context ctx) {
        String msg = "";
        if (!StringIsNull(msg)) {
            Toast.makeText(ctx, msg, 3).show();
        }
    }

    /**
     * @describe 异步显示Toast
     * @param ctx
     * @param msg
     * @param time
     * @param handler
     */
    public static void ShowToastMsg(Context ctx, String msg, int time, Handler handler) {
        // Posts to the handler's thread so the toast is created there; a handler bound to the main
        // looper lets background threads show toasts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShowToastMsg(ctx, msg, time);
            }
        });
    }

    /**
     * @describe 判断字符串是否为null或""
     * @return boolean
     */
    public static boolean StringIsNull(String str) {
        // Whitespace counts as empty, so "   " is treated like null.
        return str == null || "".equals(str.trim());
    }

    /**
     * 判断value值空和NULL
     * 
     * @param value
     * @return boolean
     */
    public static boolean StringReplaceNull(String value) {
        // The literal text "null" also counts as empty, so a value serialized from a null
        // reference is treated as missing.
        return StringIsNull(value) || value.equals("null");
    }

    /**
     * 
     * @param value
     * @param deValue
     * @return String
     */
    public static String getStringFilteNull(String value, String deValue) {
        // Returns the fallback for null, blank or "null"; for example, ("null", "-") gives "-" and
        // ("abc", "-") gives "abc".
        return StringReplaceNull(value) ? deValue : value;
    }

    /**
     * @describe 获取当前版本号
     * @param context，上下文
     * @return int
     */
    public static int getVersionCode(Context context) {
        // 获取packagemanager的实例
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        try {
            // Flag 0 asks for the basic package info only; this app's own package is always
            // installed, so the catch is a formality that would leave 0.
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名称 [简要描述功能。]
     * 
     * @param context
     * @return String
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Stays null if the lookup throws, unlike getVersionCode, which falls back to 0.
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Cuts a string to at most byteNum bytes and appends "...". If the byte at the cut point is
     * negative, meaning part of a multi-byte character, it cuts one byte earlier. Any U+FFFD
     * replacement characters left by a broken character are then removed. Example with UTF-8
     * bytes: "你好" is 6 bytes, so byteNum 4 sees bt[4] negative and decodes 3 bytes, giving "你...".
     * A string no longer than byteNum, or a byteNum of 0 or below, comes back unchanged apart from
     * the U+FFFD removal.
     */
    public static String splitIt(String str, int byteNum) {
        String substrx = str;
        // Uses the platform default charset for encoding, and new String below decodes with the
        // same charset.
        byte[] bt = str.getBytes();
        System.out.println("Length of this String ===>" + bt.length);
        if (bt.length > byteNum) {
            if (byteNum > 1) {
                if (bt[byteNum] < 0) {
                    pBinInt("bt[byteNum]", bt[byteNum]);
                    substrx = new String(bt, 0, byteNum - 1) + "...";
                    System.out.println(substrx);
                } else {
                    substrx = new String(bt, 0, byteNum) + "...";
                    System.out.println(substrx);
                }
            } else if (byteNum == 1) {
                if (bt[byteNum] < 0) {
                    substrx = new String(bt, 0, byteNum - 1) + "...";
                    System.out.println(substrx);
                } else {
                    substrx = new String(bt, 0, byteNum) + "...";
                    System.out.println(substrx);
                }
            } else
                System.out.println("输入错误！！！请输入大于零的整数：");
        }
        // Decoding a partial multi-byte sequence yields U+FFFD, so stripping it removes the
        // remains of a cut character.
        if (substrx.contains("\uFFFD")) {
            substrx = substrx.replace("\uFFFD", "");
        }
        return substrx;
    }

    /**
     * Debug helper that prints the int's 32 bits from most to least significant; for example, -1
     * prints 32 ones and 5 prints 29 zeros followed by 101.
     */
    static void pBinInt(String s, int i) {
        int bits = 32;
        System.out.println(s + ", int: " + i + ", binary: ");
        System.out.print("   ");
        for (int j = bits - 1; j >= 0; j--) {
            // Tests bit j with a shifted mask; at j = 31 the mask is the sign bit, so negative
            // values print a leading 1.
            if ((i & (1 << j)) != 0) {
                System.out.print("1");
            } else {
                System.out.print("0");
            }
        }
        System.out.println();
    }

    /**
     * Shared first part of every lookup key; Tools.getKey combines it with the specific name
     * below.
     */
    private static final String KEY_APPLICATION = "Application";

    private static final String KEY_MICROPHONE_VOLUME = "MicrophoneVolume";

    /**
     * 获取麦克风音量
     * 
     * @return
     */
    public static int getMicrophoneVolume() {
        // -1 is returned when there is no response map, the key is absent or the value is not an
        // integer, because every failure lands in the catch.
        int volume = -1;
        PAHashMap<String, Object> map = CheckVersionUtil.getInstance().getResponseData();
        if (null != map) {
            try {
                volume = Integer.parseInt(map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_MICROPHONE_VOLUME)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return volume;
    }

    private static final String KEY_LOUDSPEAKER_VOLUME = "LoudspeakerVolume";

    /**
     * 扬声器音量
     * 
     * @return
     */
    public static int getLoudspeakerVolume() {
        int volume = -1;
        PAHashMap<String, Object> map = CheckVersionUtil.getInstance().getResponseData();
        if (null != map) {
            try {
                // Same lookup and -1 fallback as getMicrophoneVolume, using the loudspeaker key.
                volume = Integer.parseInt(map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_LOUDSPEAKER_VOLUME)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return volume;
    }

    private static final String KEY_HEADPHONES_VOLUME = "HeadphonesVolume";

    /**
     * 听筒音量
     * 
     * @return
     */
    public static int getHeadphonesVolume() {
        int volume = -1;
        PAHashMap<String, Object> map = CheckVersionUtil.getInstance().getResponseData();
        if (null != map) {
            try {
                // Same lookup and -1 fallback as getMicrophoneVolume, using the headphones key.
                volume = Integer.parseInt(map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_HEADPHONES_VOLUME)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return volume;
    }

    private static final String KEY_ENROLL_SWITCH = "EnrollSwitch";

    /**
     * 登录注册开关
     * 
     * @return
     */
    public static int getEnrollSwitch() {
        // Defaults to 0 rather than -1, so a missing or unparseable switch reads the same as an
        // explicit 0.
        int flagSwitch = 0;
        PAHashMap<String, Object> map = CheckVersionUtil.getInstance().getResponseData();
        if (null != map) {
            try {
                flagSwitch = Integer.parseInt(map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_ENROLL_SWITCH)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flagSwitch;
    }

    private static final String KEY_VIDEO_CALL_ENABLE = "VideoCallEnable";

    /**
     * 获取视频通话控制开关
     * 
     * @return
     */
    public static boolean getVideoCallControlEnable() {
        // Defaults to enabled; the flag changes only when a non-blank value is present.
        boolean flagSwitch = true;
        PAHashMap<String, Object> map = CheckVersionUtil.getInstance().getResponseData();
        if (null != map) {
            try {
                String mSwitchFlag = map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_VIDEO_CALL_ENABLE));
                if (null != mSwitchFlag && !mSwitchFlag.trim().equals("")) {
                    // Boolean.parseBoolean gives true only for "true" in any case, so any other
                    // non-blank text such as "1" or "yes" turns the feature off.
                    flagSwitch = Boolean.parseBoolean(map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_VIDEO_CALL_ENABLE)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flagSwitch;
    }

    private static final String KEY_SOUND_CALL_ENABLE = "SoundCallEnable";

    /**
     * 获取音频通话控制开关
     * 
     * @return
     */
    public static boolean getSoundCallControlEnable() {
        // Same rules as getVideoCallControlEnable: enabled unless a non-blank value other than
        // "true" is configured.
        boolean flagSwitch = true;
        PAHashMap<String, Object> map = CheckVersionUtil.getInstance().getResponseData();
        if (null != map) {
            try {
                String mSwitchFlag = map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_SOUND_CALL_ENABLE));

                if (null != mSwitchFlag && !mSwitchFlag.trim().equals("")) {
                    flagSwitch = Boolean.parseBoolean(map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_SOUND_CALL_ENABLE)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flagSwitch;
    }

    /**
     * 隐藏当前获得焦点View的软键盘
     * 
     * @param mAct
     *            当前Activity
     */
    public static void hideSoftKeyboard(Activity mAct) {
        // 得到焦点的View
        View view = mAct.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean checkMobilePhoneBrand() {
        new Build();
        PALog.i(TAG, "品牌=" + Build.BRAND + "   " + Build.DEVICE + "    " + Build.BOARD);
        // Compares only the brand, ignoring case; the device and board values are only logged.
        return Build.BRAND.equalsIgnoreCase("meizu");
    }

    public static int getSDKVersionValue() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * ( in ascii table: space char's code is 32, it' different from ) ( Chinese
     * space char. And the other chars between Chinese and English has a )
     * ( 65248 difference, except space. ) <br>
     * <strong>全角变半角 </strong>
     * 
     * @param input
     * @return
     */
    public static String ToDBC(String input) {
        // Converts full-width characters to half-width. The ideographic space (12288) becomes an
        // ASCII space, and full-width forms 65281 to 65374 shift down by 65248. For example, '１'
        // (65297) becomes 49, which is '1'.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Both bounds are exclusive, so only 65281 to 65374 shift; all other characters,
            // including ordinary ASCII and CJK text, pass through unchanged.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * @describe 判断应用是否在前台
     * @param context
     * @return
     *
     */
    public static boolean isAppOnForeground(Context context) {
        boolean returnFlag = false;
        // The application context is used so the service lookup does not depend on the caller's
        // own lifetime.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process whose name equals the package name counts, so separately named
                // processes of this app are ignored even when they are in the foreground.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    returnFlag = true;
                    break;
                }
            }
        }
        return returnFlag;
    }

    /**
     * @describe 根据 宽高像素取大一级的所对应的drawable文件名称
     * @param width
     * @return
     *
     */
    public static String getStyleNameByWidth(int width) {
        // Picks the drawable size bucket for a width. Examples: 900 gives "small810", 700 gives
        // "small600", exactly 600 gives "small480" because the 600 bucket needs more than 600, 300
        // gives "small160", and anything below 160, including negatives, gives "small".
        String name = "small";
        if (width >= 810) {
            name = "small810";
        } else if (width <= 810 && width > 600) {
            name = "small600";
        } else if (width <= 600 && width >= 480) {
            name = "small480";
        } else if (width < 480 && width >= 360) {
            name = "small360";
        } else if (width < 360 && width >= 160) {
            name = "small160";
        } else if (width < 160 && width >= 100) {
            name = "small";
        } else if (width < 100) {
            name = "small";
        }
        return name;
    }

    /**
     * @describe 获得当前时间如，(20150112)
     * @return
     *
     */
    public static String getTime() {
        // A new formatter is built on each call, so calls from different threads share no
        // formatter; the date uses the device's default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date localTime = new Date();

        return sDateFormat.format(localTime);
    }

    /**
     * @describe 输入流转化成字符串
     *
     * @param in
     * @param encoding
     * @return
     * @throws Exception
     */
    public static String InputStreamTOString(InputStream in, String encoding) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        // Copies in 1 KB chunks until read returns -1; the whole stream is buffered in memory, and
        // closing the stream is left to the caller.
        while ((count = in.read(data, 0, 1024)) != -1)
            outStream.write(data, 0, count);
        return new String(outStream.toByteArray(), encoding);
    }

    /**
     * 
     * @describe 构造生活s朋友sessionKey
     * @param session
     * @return
     *
     */
    public static String buildSessionKey(String session) {
        // Null or empty input gives "" rather than a key.
        if (session == null || session.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(session);
        // Appends the reverse of the session to itself, then doubles the result until it has at
        // least 48 characters, and keeps the characters at even indices 0 to 46, so every
        // non-empty input gives exactly 24 characters. Example: "abc" becomes "abccba", which
        // doubles to 48 characters; the even positions repeat a, c, b, so the result is "acb"
        // eight times.
        String fMsg = session + sb.reverse();
        while (fMsg.length() < 48) {

            fMsg = fMsg + fMsg;
        }
        StringBuilder fsb = new StringBuilder();
        for (int i = 0; i < 48; i += 2) {
            fsb.append(fMsg.charAt(i));
        }
        return fsb.toString();

    }

    /**
     * 获取生活朋友cmd命令中的msg内容
     * @param msg
     * @return
     */
    public static String getLifeSingleContent(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // A missing "content" key gives ""; text that is not valid JSON lands in the catch
                // and also gives "".
                return jsonObject != null ? jsonObject.optString("content", "") : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * 获取生活朋友卡片消息的标题
     * @param msg
     * @return
     */
    public static String getLinkMesssageTitle(String msg) {
        // The card's "content" value is itself JSON, so this parses twice: the outer message
        // first, then the content string for its "name".
        String content = getLifeSingleContent(msg);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                return jsonObject != null ? jsonObject.optString("name", "") : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     *获取生活朋友指令中的type字段
     * @param msg
     * @return
     */
    public static String getLifeSingleType(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // A missing "type" defaults to "1", but empty input or invalid JSON returns "", so
                // callers can tell an absent field from an unparseable message.
                return jsonObject != null ? jsonObject.optString("type", "1") : "1";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取生活圈libraryElement 中的usernames
     * 
     * @param msg
     * @return
     */
    public static Set<String> getLifeSingleUsernames(String msg) {
        // Always returns a non-null set, which is empty when the input is empty, is not JSON, or
        // has no "usernames".
        Set<String> set = new HashSet<String>();

        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String usernames = jsonObject.optString("usernames");
                if (!TextUtils.isEmpty(usernames)) {
                    // Splits on commas; repeated names collapse because the result is a set. An
                    // empty entry between two commas is kept as "", while trailing empty entries
                    // are dropped by split.
                    String[] us = usernames.split(",");

                    for (int i = 0; us != null && i < us.length; i++) {
                        set.add(us[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return set;
    }



    /**
     * 隐藏软键盘
     * @param context
     * @param et
     */
    public static void hideSoftKeyBoardView(Context context, EditText et) {
        if (context != null && et != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     * @param context
     * @param et
     */
    public static void showSoftKeyBoardView(Context context, EditText et) {
        if (context != null && et != null) {
            // The view is made focusable and given focus first, because showSoftInput acts on the
            // view that holds focus.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();

            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
        }
    }



    /**
     * 设置免提状态，适合于统一接口
     * 
     * @param context
     * @param audioInt
     */
    public static boolean setSpeakerphone(Context context, boolean audioInt) {
        // Routes audio by audio-manager mode as well as by the speakerphone flag: the speaker uses
        // MODE_NORMAL, and the earpiece uses a call mode. The return value reads the mode back and
        // reports whether the requested route was actually applied.
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioInt) {
            // 免提
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);// 设置成正常模式
        } else {
            // 听筒
            mAudioManager.setSpeakerphoneOn(false);
            // API 20 and above get MODE_IN_COMMUNICATION, older versions MODE_IN_CALL; see
            // isHeightVersion.
            mAudioManager.setMode(isHeightVersion() ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_IN_CALL);// 设置成通话模式
        }
        return audioInt == isSpeakerPhoneMode(context);
    }

    /**
     * 处理免提
     */
    public static boolean isSpeakerPhoneMode(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean audioInt = false;
        // Decides by mode only, not by isSpeakerphoneOn: MODE_NORMAL means speaker, and every
        // other mode, including the two call modes and ringtone, reads as earpiece.
        int mode = mAudioManager.getMode();
        if (mode == AudioManager.MODE_NORMAL) {
            audioInt = true; // 免提
        } else if (AudioManager.MODE_IN_CALL == mode || AudioManager.MODE_IN_COMMUNICATION == mode) {
            audioInt = false; // 听筒

        }
        return audioInt;
    }



    /**
     * 首先判断当前状态，然后设置免提开关
     */
    public static boolean hasAudioPermission(Context context) {
        // Probes whether audio-route changes take effect by switching to the opposite route and,
        // if the read-back confirms it, switching back. The result is the outcome of the restore.
        // If the first switch is not confirmed it returns false and makes no restore call.
        boolean isSpeakerPhont = isSpeakerPhoneMode(context);
        if (setSpeakerphone(context, !isSpeakerPhont)) {
            return setSpeakerphone(context, isSpeakerPhont);
        }
        return false;
    }

    /**
     * 验证是否为数字
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // The star allows zero digits, so "" counts as numeric, while a sign, a decimal point or a
        // space makes it false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 判断当前SDK版本是否不低于API 20
     */
    public static boolean isHeightVersion() {
        // KITKAT_WATCH is API 20; setSpeakerphone relies on this to choose the earpiece call mode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }
    
    /**
     * 获取字符串
     * 
     * @param id
     * @return
     */
    public static String getStringById(int id) {
        // Resolves through the context held by PMDataManager, so it works without a
        // caller-supplied Context once that manager holds one.
        return PMDataManager.getInstance().getContext().getResources().getString(id);
    }
    
    /**
     * 判断当前版本是否为2.3.3及以下
     */
    public static boolean is233Version() {
        // GINGERBREAD_MR1 is API 10, so this is true on API 10 and below.
        return Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1;  
    }
    
    
    /**
     * 检测安装包是否合法
     * 
     * @param apkPath
     * @param context
     * @return
     */
    public static boolean isApkCanInstall(String apkPath, Context context) {
        boolean flag = false;
        try {
            if (Tools.isEmpty(apkPath)) {
                return flag;
            }
            PackageManager pm = context.getPackageManager();
            // The archive is treated as installable when the package manager can parse it and
            // return package info; a null result or any exception gives false.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            
            if (info != null) {
                flag = true;
            }
            
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
    
    
    /**
     * 读取umversion
     * @return
     */
    private static final String KEY_VOICE_TO_TEXT_ENBALE ="umversion";
    /**
     * Defaults to 0; a non-blank value that is not an integer also leaves 0 because the parse
     * failure is caught.
     */
    public static int getUmVesion() {
        int umversion = 0;
        PAHashMap<String, Object> map = CheckVersionUtil.getInstance().getResponseData();
        if (null != map) {
            try {
                String mSwitchFlag = map.getStringBykey(Tools.getKey(KEY_APPLICATION, KEY_VOICE_TO_TEXT_ENBALE));
                if (null != mSwitchFlag && !mSwitchFlag.trim().equals("")) {
                    umversion = Integer.parseInt(mSwitchFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return umversion;
    }
    
    /**
     * 保存图片
     * @param context
     * @param source
     */
    public static void savePhoto(Context context, String source) {
        try {
            if(TextUtils.isEmpty(source)) {
                Toast.makeText(context, R.string.fetch_source_bitmap_url_faied, Toast.LENGTH_LONG).show();
                return;
            }
            // The returned string is either a status code or the saved file's path; only values
            // that are non-empty and match none of the three error statuses are treated as a path.
            String copyFileState = FileUiUtil.copyImageFile2SdCard(source, FileUiUtil.COPY_FILE_PATH);
            if(copyFileState != null && !"".equals(copyFileState) && !FileUiUtil.SAVE_FILE_STATUS_SYSTEM_ERROR.equals(copyFileState)
                    && !FileUiUtil.SAVE_FILE_STATUS_SDCARD_ERROR.equals(copyFileState)
                    && !FileUiUtil.SAVE_FILE_STATUS_MEMORY_ERROR.equals(copyFileState)) {
                Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                try {
                    Uri uri = Uri.parse("file://" + copyFileState);
                    intentBroadcast.setData(uri);
                    context.sendBroadcast(intentBroadcast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过JID解析类型
     * @param jid
     * @return
     */
    public static String getContactTypeByJid(String jid) {
        String type = null;
            if(!TextUtils.isEmpty(jid)) {
                JidManipulator jidHelper = JidManipulator.Factory.create();
                String hostName = jidHelper.getServerName(jid);
                // Hosts are checked in order (conference, public space, then server name), so the
                // first match wins; an empty JID or an unmatched host returns null.
                if (PMDataManager.getInstance().getConferenceHost().equals(hostName)) {
                    type = "room";
                } else if (PMDataManager.getInstance().getPublicSpaceName().equals(hostName)) {
                    type = "public";
                } else if(PMDataManager.getInstance().getServerName().equals(hostName)){
                    type = "friends";
                }
            }
        
        return type;
    }
    /**
     * 获取联系人备注名/昵称
     * @param contact
     * @return
     */
    public static String getContactMarkOrNickName(FriendsContact contact) {
        String nickName = "";
        if(null == contact) {
            return nickName;
        }
        // The remark name is preferred, and the nickname is used only when the remark is empty; a
        // null contact gives "".
        nickName = contact.getRemarkName();
        if(TextUtils.isEmpty(nickName)) {
            nickName = contact.getNickname();
        }
        return nickName;
    }
}
