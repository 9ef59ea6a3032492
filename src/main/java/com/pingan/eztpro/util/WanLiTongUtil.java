/*
 * Builds a Base64 payload of user data plus a signature. wangLiTongBangOpenId() collects the app
 * id, user id, phone and current time into a JSON data object and passes its text to
 * wangLiTongAES() for signing. It then wraps data and sign in one JSON object and Base64-encodes
 * its bytes.
 */
package com.pingan.eztpro.util;

import android.util.Base64;

import com.pingan.eztpro.AppState;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class WanLiTongUtil {

    private static String TAG = WanLiTongUtil.class.getSimpleName();


    /**
     * 对内容取MD5后进行AES加密，再Base64编码
     */
    public static String wangLiTongAES(String content, String key) {
        String Result = "";
        MD5Util m = new MD5Util();
        try {
            String data = m.GetMD5Code(content);
            // The key string's bytes are used directly as the AES key. Their length must be 16, 24
            // or 32 bytes, or init throws and the initial empty Result is returned.
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            byte[] result = cipher.doFinal(data.getBytes());
            // Base64.DEFAULT adds line breaks and a trailing newline to the encoded text.
            Result = Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        }
        return Result;

    }

    /**
     * openId跳转万里通参数转换
     */
    public static String wangLiTongBangOpenId() {
        JSONObject object = new JSONObject();
        Map<String, String> data1 = new HashMap<>();
        data1.put("appId", AppState.WANGLITONGAPPID);
        data1.put("openId", AppState.result.getIdUserInfo());
        data1.put("partnerUserPhone", AppState.result.getUserInfoDto().getTelPhone());
        // The timestamp is in milliseconds, so repeated calls produce different data and
        // signatures.
        data1.put("timestamp", String.valueOf(System.currentTimeMillis()));
        Map<String, String> sign = new HashMap<>();
        JSONObject data = new JSONObject(data1);
        String sign1 = wangLiTongAES(data.toString(), AppState.WANGLITONGkEY);
        sign.put("type", "00");
        sign.put("value", sign1);
        JSONObject sign2 = new JSONObject(sign);
        try {
            object.put("data", data);
            object.put("sign", sign2);
        } catch (JSONException e) {
            FcLog.e("TAG", e.toString());
        }
        return Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);

    }

}
