/*
 * Wraps one SharedPreferences file, named by NAME, as a typed key-value store. setValue picks the
 * put method from the value's runtime class and commits synchronously, and getValue picks the
 * getter from the default value's runtime class. Most key builders make per-user keys by putting a
 * username before a fixed suffix. The username is either passed in or taken from PMDataManager's
 * current username, so each account keeps its own settings in the same file. Other helpers delete
 * a preferences file or read one back as a single string.
 */
package com.pingan.imui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * App相关的工具类,封装了SharedPreferences
 */
@SuppressLint("WorldReadableFiles")
public class SpfUtil {
    /**
     * Name of the single preferences file that setValue and getValue both open; changing it leaves
     * every value already stored under the old name unreachable through this class.
     */
    private static final String NAME = "hert";

    public static final String KEY_SHOWDIALOG = "showdialog";//是否弹出引导对话框
    public static final String KEY_ISSHOWNICK = "shownickname";//是否显示昵称
    public static final String KEY_ISNOTYFYNEWMSG = "notyfy_new_msg";//是否接收通知
    public static final String KEY_SERVICE_IS_CLICK_TIPS = "key_service_is_click_tips";//是否点击了service的图标
    public static final String KEY_IS_NEED_CLEAR_VERSION = "isNeedClearVersion";//是否需要清除数据
    public static final String KEY_NO_SEE_STATA = "no_see_stata";//不让看朋友圈
    public static final String KEY_HID_XIANGQING = "hid_xiangqing";//是否隐藏详情
    /**
     * Private suffixes like this one are reached only through the username-prefixed key builders
     * below, so the stored key is the username followed by the suffix.
     */
    private static final String KEY_GENERAL_MODE = "private_set_mode";//是否开启耳机模式
    public static final String KEY_PRIVATE_TJPY = "private_tuijian_friend_for_me";//是否系统推荐给我
    public static final String KEY_PRIVATE_SERCH_BY_PHONE = "private_serch_by_phone";//是否可通过手机号查找到我
    public static final String KEY_PRIVATE_SERCH_BY_TXT = "private_serch_by_txt";//是否联系人列表可通过关键字搜索到我
    public static final String LAST_LOAD_NAME = "loadName";// 最后使用的账号
    public static final String KEY_CAPTURE_CACHE_FILE_PATH = "key_Capture_Cache_File_Path";//记录拍照保存的原片路径
    public static final String RYM_DEFAULT = "rym_default";
    public static final String RYM_TIME = "rym_time";
    public static final String LASTTXT_USERNAME = "lastTxtUserName"; //语音转文字当前使用用户名
    private static final String KEY_GENERAL_SETBG = "private_set_bg";//是否开启灰度背景
    private static final String KEY_SYNC_DATA_TIME = "key_sync_data_tiem";//同步服务器数据间隔时间
    public static final String KEY_LAST_LOGIN_TYPE = "key_last_login_type";//用户上次登录的方式
    public static final String KEY_PHONETYPE = "key_phonetype";//手机设备类型
    public static final String KEY_CUR_USER_IS_BUND_UM = "key_cur_user_is_bund_um";//获取当前登录用户是否绑定过UM
    public static final String KEY_REGISTER_IS_BIND_NEXT = "key_register_is_bind_next";//进入登录页面，是否要跳转到绑定页
    public static final String KEY_SIGN_IN_IS_CLICK_TIPS = "key_sign_in_is_click_tips";//是否点击了签到的图标
    public static final String KEY_RMIND_PHONE_BIND_CREDIT_TIME = "key_remind_phone_bind_credit_time";// save latest click time
    public static final String KEY_SERVICE_CREDITSERVICE = "key_service_creditservice";
    public static final String KEY_SERVICE_FAVORITE = "key_service_favorite";
    public static final String KEY_SERVICE_CARDHOLDERNAME = "key_service_cardholdername";
    public static final String KEY_SERVICE_BANDCARD = "key_service_bandcard";
    public static final String KEY_SERVICE_BANNER = "key_service_banner";

    public static final String KEY_YZT_PARTYNO = "key_yzt_partyno";
    public static final String KEY_YZT_CLIENT_NO = "key_yzt_clientNo";
    public static final String KEY_YZT_PHONE_NUMBER = "key_yzt_PhoneNumber";
    public static final String KEY_YZT_TICKET = "key_yzt_ticket";

    //信用卡
    public static final String KEY_CREDITCARD_MALLUPDATETIME = "key_creditcard_mallupdatetime";
    public static final String KEY_CREDITCARD_UPDATETIME = "key_creditcard_info_updatetime";//信用卡更新时间
    public static final String KEY_CREDITCARD_INTERACT_FIRSTLOGIN = "key_creditcard_interact_firstlogin";
    public static final String KEY_CREDITCARD_INFO = "key_creditcard_info";//信用卡详细
    public static final String KEY_ADD_MOBILE_FRIENDS = "need_add_mobile_friends";
    public static final String KEY_SYNC_SERVER_TIME = "key_sync_server_time";//同步服务器成功一次的时间戳
    public static final String KEY_SYNC_SERVER_TIME_T = "key_sync_server_t";//同步服务器成功一次的时间戳
    public final static String KEY_CREDITCARD_FUNCTIONS = "key_creditcard_functions";
    public final static String KEY_CREDITCARD_FOLLOW = "key_creditcard_follow";
    public final static String KEY_IS_VIP_LOGIN = "key_isvip";// 是否是vip版本
    public final static String KEY_FRIEND_CIRCLE_BLACKLIST = "jion_f_blaklist"; //朋友圈不看他
    public final static String KEY_PINGANSTAFF_TIPS = "key_pinganstaff_tips";
    /**
     * Not final, unlike most keys here; it is used only as the suffix in getServiceDataKey.
     */
    private static String KEY_SERVICE_DATA = "key_service_data"; // 服务首页是否小红点显示的key值    如果保存的是内容说明有更新
    public static String KEY_SERVICE_DATA_LAST_TIME = "key_service_data_last_time"; // 服务首页最后一次请求时间

    public static final boolean DEFVALUE_GENERAL_MODE = false;//默认不开启耳机模式
    public static final boolean DEFVALUE_SP_VOIVE = true;// 默认开启声音
    public static final boolean DEFVALUE_SP_VIBRATE = false;// 默认关闭震动
    public static final boolean DEFVALUE_SP_XIANGQING = false;// 默认不隐藏详情
    public static final boolean DEFVALUE_GROUP_NOTIFY_VOICE = true;// 默认开启群消息声音
    public static final boolean DEFVALUE_PRIVATE_TJPY = true;// 默认开启系统推荐
    public static final boolean DEFVALUE_PRIVATE_SERCH_BY_PHONE = true;// 默认开启手机号查找
    public static final boolean DEFVALUE_PRIVATE_SERCH_BY_TXT = true;// 默认开启关键字查找
    public static final boolean DEFVALUE_SP_ISNOTYFYNEWMSG = true;// 默认开启接收新消息通知
    public static final String DEFVALUE_GENERAL_SETBG = "";// 默认不使用灰色背景
    public static final long DEFAULT_LAST_QUERY_FRIENDS_TIME = 0;
    public static final long DEFAULT_SYNC_DATA_TIME = 0;
    public static final long DEFAULT_SYNC_SERVER_TIME = 0;//同步服务器成功一次的时间戳
    public static final long DEFAULT_SYNC_SERVER_T = 0;//同步服务器成功一次的时间戳
    public static final int DEFVALUE_NO_DISTURB = -1;//是否打开免打扰
    /**
     * Range in HH:mm-HH:mm form whose start is later than its end, so the period runs past
     * midnight into the next morning.
     */
    public static final String DEFVALUE_NO_DISTURB_TIME = "23:00-08:00";//默认的免打扰时间段
    public static final boolean REGISTER_IS_BIND_NEXT = false;
    public static final boolean DEFAULT_FINDPA_CREDIT_CARD_NAV = true;
    public static final boolean DEFAULT_ADD_FRIEND_VALIDATE_SETTING = false;//默认不开启加好友验证
    public static final boolean DEFAULT_NEED_UPLOAD_PHONECONTACT = true;//默认需要上传手机联系人
    public static final String NEARBY_LOCATION_RECORD = "nearby_location_record";

    private static final String KEY_SET_SP_VOICE = "voice";//更新设置语音开关
    private static final String KEY_SET_SP_VIBRATE = "virate";//更新设置震动开关
    private static final String KEY_NO_DISTURB = "no_disturb_state";//开启免打扰的状态
    private static final String KEY_NO_DISTURB_TIME = "no_disturb_time";
    private static final String KEY_LAST_QUERY_FRIENDS_TIME = "key_last_query_friends_flag";
    private static final String KEY_ADD_FRIEND_VALIDATE_SETTING = "key_add_friend_validate_setting";
    private static final String KEY_FINDPA_CREDIT_CARD_NAV = "key_findpa_credit_card_nav";
    private static final String KEY_NEED_UPLOAD_PHONECONTACT = "key_need_Upload_phonecontact";

    /**
     * 添加新值到特定的名字中
     */
    @SuppressLint("WorldWriteableFiles")
    public static boolean setValue(Context ctx, String key, Object value) {
        boolean result = false;
        boolean status = false;
        // A null context, key or value writes nothing and returns false.
        if (ctx == null || key == null || value == null) {
            result = status;
        } else {
            SharedPreferences spf = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            // Dispatch is by simple class name, so only exact String, Integer, Boolean, Long and
            // Float values are stored. Any other type, for example a Double, matches no branch,
            // yet the empty edit is still committed and its result returned.
            String type = value.getClass().getSimpleName();
            SharedPreferences.Editor editor = spf.edit();
            if (spf != null) {
                if ("String".equals(type)) {
                    editor.putString(key, (String) value);
                } else if ("Integer".equals(type)) {
                    editor.putInt(key, ((Integer) value).intValue());
                } else if ("Boolean".equals(type)) {
                    editor.putBoolean(key, ((Boolean) value).booleanValue());
                } else if ("Long".equals(type)) {
                    editor.putLong(key, (Long) value);
                } else if ("Float".equals(type)) {
                    editor.putFloat(key, (Float) value);
                }
                // commit() writes to disk synchronously on the calling thread and returns whether
                // the write succeeded, which becomes this method's result.
                status = editor.commit();
            }
            result = status;
        }
        return result;
    }

    /**
     * 根据值的类型,取值
     */
    @SuppressLint("WorldWriteableFiles")
    public static Object getValue(Context ctx, String key, Object defValue) {
        // 获取SharedPerference对象
        SharedPreferences spf = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // defValue must not be null, because its runtime class decides which typed getter runs.
        // For example, a default of Boolean false calls getBoolean, and the Boolean it returns is
        // cast back by the caller.
        String type = defValue.getClass().getSimpleName();
        if (spf != null) {
            // 根据类型来做相应的取值
            if (type.equals("String")) {
                return spf.getString(key, (String) defValue);
            } else if (type.equals("Integer")) {
                // If the key was stored with a different type than the default's,
                // SharedPreferences throws ClassCastException instead of returning the default.
                return spf.getInt(key, (Integer) defValue);
            } else if (type.equals("Boolean")) {
                return spf.getBoolean(key, (Boolean) defValue);
            } else if (type.equals("Long")) {
                return spf.getLong(key, (Long) defValue);
            } else if (type.equals("Float")) {
                return spf.getFloat(key, (Float) defValue);
            }
        }
        // Reached when defValue's type is none of the five supported ones, so callers that cast
        // and unbox the result must pass a supported default.
        return null;
    }

    public static void clearAllShare(Context ctx) {
    }

    /**
     * 删除某个文件
     */
    @SuppressLint("SdCardPath")
    public static boolean delShare(Context ctx, String fileName) {
        boolean delstate = false;
        // Builds the path to the app's shared_prefs directory from the package name. fileName must
        // carry the on-disk name including .xml, for example "hert.xml" for this class's file.
        // Returns false when the file is absent or deletion fails.
        File file = new File("/data/data/" + ctx.getPackageName().toString() + "/shared_prefs", fileName);
        if (file.exists()) {
            delstate = file.delete();
        }
        return delstate;
    }

    /**
     * 获取文件的数据
     */
    @SuppressLint("SdCardPath")
    public static String SharedPreferencesTransfromXmlString(String spName) {
        // spName is given without an extension; ".xml" is appended to form the file name.
        String path = "/data/data/com.pingan.mobilewallet/shared_prefs/" + spName + ".xml";
        File file = new File(path);
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            if (stream != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                StringBuffer sBuffer = new StringBuffer();
                String line = new String();
                // Lines are appended without separators, so the returned string is the file
                // content with its line breaks removed.
                while ((line = br.readLine()) != null) {
                    sBuffer.append(line);
                }
                return sBuffer.toString();
            }

        } catch (Exception e) {
            // Any failure, including a missing file, is printed, and the method then falls through
            // to return null.
            e.printStackTrace();
        } finally {
            // Closes the file stream on both the success and failure paths; the return inside try
            // still runs this block before leaving.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 保存耳机模式类型
     */
    public static String getGeneralModeKey(String username) {
        // Worked example: username "alice" yields the key "aliceprivate_set_mode". A null username
        // yields "nullprivate_set_mode" through string concatenation.
        return username + KEY_GENERAL_MODE;
    }

    /**
     * 保存模式背景
     */
    public static String getGeneralSetBgKey(String username) {
        // Same username-plus-suffix scheme; "alice" becomes "aliceprivate_set_bg".
        return username + KEY_GENERAL_SETBG;
    }

    /**
     * 设置语音开关
     */
    public static String getGeneralVoicekey(String username) {
        return username + KEY_SET_SP_VOICE;
    }

    /**
     * 设置震动开关
     */
    public static String getGeneralVibrateKey(String username) {
        return username + KEY_SET_SP_VIBRATE;
    }


    public static String getFindPACreditCard(String username) {
        return username + KEY_FINDPA_CREDIT_CARD_NAV;
    }

    public static String getSyncDataTime(String username) {
        return username + KEY_SYNC_DATA_TIME;
    }

    /**
     * These no-argument builders take the username PMDataManager reports at call time, so the key
     * they return follows whichever account is current.
     */
    public static String getSyncServerTimeKey() {
        return PMDataManager.getInstance().getUsername() + KEY_SYNC_SERVER_TIME;
    }
    public static String getSyncServerTKey() {
        return PMDataManager.getInstance().getUsername() + KEY_SYNC_SERVER_TIME_T;
    }

    /**
     * Uses the same suffix as getGeneralVibrateKey, so for the current user both builders produce
     * the same key.
     */
    public static String getSetVibrate() {
        return PMDataManager.getInstance().getUsername() + KEY_SET_SP_VIBRATE;
    }

    /**
     * Uses the same suffix as getGeneralVoicekey, so both point at the same stored switch for the
     * current user.
     */
    public static String getSetVoice() {
        return PMDataManager.getInstance().getUsername() + KEY_SET_SP_VOICE;
    }
    /**
     * 获取免打扰模式的key
     */
    public static String getDisturbStatekey() {
        // For username "alice" this yields "aliceno_disturb_state". That key pairs with
        // DEFVALUE_NO_DISTURB as its default.
        return PMDataManager.getInstance().getUsername() + KEY_NO_DISTURB;
    }

    public static String getDisturbTimekey() {
        return PMDataManager.getInstance().getUsername() + KEY_NO_DISTURB_TIME;
    }


    public static boolean isOpenEarphonesMode(Context context, String username) {
        // Reads a Boolean with a default of false and unboxes it, so the result is false when
        // nothing is stored for this user.
        return (Boolean) getValue(context, getGeneralModeKey(username), false);
    }

    public static String getLastQueryFriendsTime(String username) {
        // Key for a per-user long timestamp; DEFAULT_LAST_QUERY_FRIENDS_TIME (0) is the matching
        // default.
        return username + KEY_LAST_QUERY_FRIENDS_TIME;
    }

    public static String getAddFriendValidate(String username) {
        return username + KEY_ADD_FRIEND_VALIDATE_SETTING;
    }

    public static String getNeedUploadPhoneContact(String username) {
        return username + KEY_NEED_UPLOAD_PHONECONTACT;
    }

    public static String getServiceDataKey(String username) {
        return username + KEY_SERVICE_DATA;
    }
    public static String getServiceDataLastTimeKey(String username) {
        // Paired with getServiceDataKey: one key holds the data and this one holds the last
        // request time for the same user.
        return username + KEY_SERVICE_DATA_LAST_TIME;
    }
}
