/*
 * Sends HTTP requests for the app and turns JSON replies into results or user-facing messages.
 * Each request first gets device, location and session headers from setHeader2. POST bodies can be
 * encrypted by desData into a jsonKey/key form, and checkData verifies and decrypts encrypted
 * replies. The reply's resultCode then goes through checkCode, which returns the body, shows a
 * toast, or forces the user back to the login page. checkCode and alertView cast context to
 * Activity, and the canDo flag and the reused toast are instance state shared by every call on the
 * same object.
 */
package com.pingan.eztpro.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.mrocker.push.PushManager;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.base.MFragmentActivitymanager;
import com.pingan.eztpro.util.AESUtil;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.NetStateUtil;
import com.pingan.eztpro.util.SHA1Util;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UpdateUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpFactory
{
    private static final String TAG = MyHttpFactory.class.getSimpleName();
    /**
     * Reused by each failing four-argument GET to build a {"resultCode":"998"} body. Entries stay
     * in it between calls.
     */
    private Map<String, String> map = new HashMap<>();
    private Context context;
    /**
     * Filled by getTelPhone just before each desData call. It starts empty and keeps its previous
     * value when there is no user info.
     */
    private String telPhone = "";
    public static final String GET = "GET";
    public static final String POST = "POST";

    public MyHttpFactory(Context context)
    {
        // Some paths in checkCode cast this to Activity without a guard, so callers are expected
        // to pass an Activity.
        this.context = context;
        canDo = true;
    }

    /**
     * Lets the code-100 forced logout in checkCode run once per instance. After that it stays
     * false, and only the constructors set it to true.
     */
    private boolean canDo = true;

    public MyHttpFactory(Context context, boolean isJiaMi)
    {
        this.context = context;
        canDo = true;
        // When false, getResultByPOST sends the caller's map as plain form fields instead of the
        // encrypted jsonKey/key form.
        this.isJiaMi = isJiaMi;
    }

    /**
     * GET 模式
     */
    public JSONObject getResult(String url, String type, String code, String param)
    {
        JSONObject object = null;
        try
        {
            // The param string is appended raw after "?", with no encoding here. For example, url
            // ".../list" with param "a=1&b=2" requests ".../list?a=1&b=2".
            URL uri = new URL(url + "?" + param);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setConnectTimeout(1000 * 30);
            conn.setRequestMethod("GET");
            setHeader2(conn);
            conn.connect();
            InputStream inStream = conn.getInputStream();
            String result = new String(readInputStream(inStream), "utf-8");
            JSONObject jsonObject = new JSONObject(result);
            // checkCode returns the body only for result codes 0 and 1. Any other code gives null.
            object = checkCode(jsonObject);
        }
        catch (Exception e)
        {
            // Any failure, such as a bad URL, timeout, I/O error or non-JSON reply, is turned into
            // code 998. checkCode then shows the network-error toast and the method returns null.
            map.put("resultCode", "998");
            JSONObject object2 = new JSONObject(map);
            try
            {
                object = checkCode(object2);
            }
            catch (JSONException e1)
            {
                ;
            }
        }
        return object;
    }

    /**
     * GET 模式
     */
    public JSONObject getResult(String url)
    {
        JSONObject object = null;
        try
        {
            // This plain GET sends no custom headers and skips checkCode. It returns the parsed
            // JSON, or null without any message when anything fails.
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            //获得连接
            conn.setConnectTimeout(1000 * 30);
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream inStream = conn.getInputStream();
            String result = new String(readInputStream(inStream), "utf-8");
            object = new JSONObject(result);
        }
        catch (Exception e)
        {
            ;
        }
        return object;
    }

    /**
     * 检查所返回的CODE,处理多账号登陆，权限变更，系统异常，网络异常等
     */
    synchronized private JSONObject checkCode(JSONObject jsonObject) throws
            JSONException
    {
        JSONObject object = null;
        int resultCode = 0;
        try
        {
            // A missing or non-numeric resultCode leaves 0 here. Such a body is then handled like
            // a success and returned unchanged.
            resultCode = Integer.parseInt(jsonObject.getString("resultCode"));
        }
        catch (Exception e)
        {
            ;
        }
        switch (resultCode)
        {
            // The dialog is built on the UI thread and cannot be cancelled. Confirming clears both
            // activity stacks, opens the login web page and finishes the current activity. This
            // case returns null.
            case 102:
                ((Activity) context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        new AlertDialog.Builder(context).setMessage(
                                "你的账号权限发生变化，请重新登陆").setPositiveButton(
                                "确定", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface arg0, int arg1)
                                    {
                                        Activitymanager.getInstance().
                                                popAllActivityExceptOne(
                                                        " ");
                                        MFragmentActivitymanager.getInstance().
                                                removeAll();
                                        Intent intent = new Intent(context, WebViewActivity.class);
                                        intent.putExtra("url", H5Url.LoginUrl);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    }
                                }).setCancelable(false)
                                .create().show();
                    }
                });
                break;
            case 101:
                alertView("角色无授权");
                break;
            // This branch runs on the calling thread. It clears the session id and the stored
            // time, password and role, then switches to the login page. It happens only on the
            // first code 100 per instance because of canDo.
            case 100:
                if (canDo)
                {
                    alertView("您的账号已在其它设备登陆，请重新登陆");
                    Activitymanager.getInstance().removeAll();
                    MFragmentActivitymanager.getInstance().removeAll();
                    AppState.result.setsId(null);
                    SpUtils.setValueToSP(context, "time", "");
                    SpUtils.setValueToSP(context, "password", "");
                    SpUtils.setValueToSP(context, "role", "");
                    ((Activity) context).finish();
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", H5Url.LoginUrl);
                    context.startActivity(intent);
                    canDo = false;
                }
                break;
            // Code 1 returns the body to the caller and also shows its resultMsg as a toast.
            case 1:

                object = jsonObject;
                String resultMsg = "";
                try
                {
                    // If resultMsg is missing or not a string, the cast or lookup fails and
                    // resultMsg stays "". No toast is shown in that case.
                    resultMsg = (String) jsonObject.get("resultMsg");
                }
                catch (Exception e)
                {
                    ;
                }
                // These two login-id messages are returned without a toast.
                if (!resultMsg.equals("LginId can not be null") && !resultMsg.equals("LoginId can not be null"))
                {
                    if (!StringHelp.isEmpty(resultMsg))
                    {
                        alertView(resultMsg);
                    }
                }
                break;
            case 998:
                alertView("网络异常,请检查后重试");
                break;
            case 999:
                alertView("系统异常,请检查后重试");
                break;
            // Code 0 is the quiet success path: the body is returned with no UI.
            case 0:
                object = jsonObject;
                break;
        }
        return object;
    }

    /**
     * A single Toast is reused so that a new message replaces the text on screen instead of
     * queuing another toast. It is only touched inside runOnUiThread.
     */
    private Toast toast = null;

    private void alertView(final String string)
    {
        // Any exception is swallowed. For example, if context is not an Activity, the cast fails
        // and nothing is shown.
        try
        {
            ((Activity) context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (toast == null)
                    {
                        toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        toast.setText(string);
                    }
                    toast.show();
                }
            });
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * Defaults to true, so the one-argument constructor always encrypts POST bodies.
     */
    private boolean isJiaMi = true;

    /**
     * POST模式
     */
    @SuppressWarnings("unchecked")
    public JSONObject getResultByPOST(String url, Map<String, Object> map)
    {
        JSONObject object = null;
        try
        {
            // getConnection may pin the trusted certificate before anything else is configured.
            HttpURLConnection conn = getConnection(context, url);
            //获得连接
            conn.setConnectTimeout(1000 * 30);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Headers must be added before connect(). After the connection opens,
            // HttpURLConnection refuses new request properties.
            setHeader2(conn);

            conn.connect();
            //POST请求
            Map<String, Object> stringMap = isJiaMi ? desData(new JSONObject(map).toString()) : map;
            StringBuffer params = new StringBuffer();
            // The form body is built as key=value&, keeping a trailing '&', with values not
            // URL-encoded and null values sent empty. For example, {a:1, b:null} gives "a=1&b=&"
            // in map order.
            for (String key : stringMap.keySet())
            {
                String value = "";
                if (stringMap.get(key) != null)
                {
                    value = stringMap.get(key).toString();
                }
                params.append(key)
                        .append("=")
                        .append(value).
                        append("&");
            }
            byte[] bypes = params.toString().getBytes("UTF-8");
            // 获得输出流，向服务器输出数据
            OutputStream os = conn.getOutputStream();
            os.write(bypes);
            os.flush();
            os.close();
            // 获得服务器响应的结果和状态码
            int responseCode = conn.getResponseCode();
            // Only HTTP 200 is parsed. Any other status just shows the network-error toast and
            // returns null.
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                InputStream inStream = conn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                try
                {
                    while ((len = inStream.read(buffer)) != -1)
                    {
                        outStream.write(buffer, 0, len);
                    }
                }
                finally
                {
                    inStream.close();
                    conn.disconnect();
                }
                byte[] data = outStream.toByteArray();
                outStream.close();
                String result = new String(data, "UTF-8");
                // checkData returns null when the reply's digest does not match. In that case
                // checkCode is skipped and the caller gets null with no message.
                JSONObject jsonObject = checkData(new JSONObject(result));
                if (jsonObject != null)
                {
                    object = checkCode(jsonObject);
                }
            }
            else
            {
                alertView("网络异常,请检查后重试");
            }
        }
        catch (Exception e)
        {
            // Parse, I/O and encryption failures all end here: a network-error toast, a log entry,
            // and a null result.
            alertView("网络异常,请检查后重试");
            FcLog.e("Android_Js", "" + e.toString());
        }
        return object;
    }

    /**
     * POST模式
     */
    public JSONObject getResultByPOSTH5(String url, Map<String, Object> map)
    {
        // Always encrypts, no matter what isJiaMi is set to. The caller's map must hold "jsonKey",
        // whose text becomes the plaintext. Its absence makes the lookup throw, which is logged
        // and returns null without a toast.
        JSONObject object = null;
        try
        {
            HttpURLConnection conn = getConnection(context, url);
            //获得连接
            conn.setConnectTimeout(1000 * 30);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            setHeader2(conn);
            conn.connect();
            //POST请求
            Map<String, Object> map_ = desData(map.get("jsonKey").toString());
            StringBuffer params = new StringBuffer();
            for (String key : map_.keySet())
            {
                String value = "";
                if (map_.get(key) != null)
                {
                    value = map_.get(key).toString();
                }
                params.append(key)
                        .append("=")
                        .append(value).
                        append("&");
            }
            String paramsstr = params.toString();
            // Unlike getResultByPOST, this drops the trailing '&'. desData always yields several
            // fields, so the string is never shorter than two characters here.
            if (paramsstr.length() > 1)
            {
                paramsstr = paramsstr.substring(0, paramsstr.length() - 1);
            }
            byte[] bypes = paramsstr.getBytes("UTF-8");
            // 获得输出流，向服务器输出数据
            OutputStream os = conn.getOutputStream();
            os.write(bypes);
            os.flush();
            os.close();
            // 获得服务器响应的结果和状态码
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                InputStream inStream = conn.getInputStream();
                String result = new String(readInputStream(inStream), "UTF-8");
                // The decrypted reply goes back to the page as-is, without checkCode. Result codes
                // here never trigger toasts or logouts.
                JSONObject jsonObject = checkData(new JSONObject(result));
                if (jsonObject != null)
                {
                    object = jsonObject;
                }
            }
            else
            {
                alertView("网络异常,请检查后重试");
            }
        }
        catch (Exception e)
        {
            // Failures here are only logged, with no toast, and null is returned.
            FcLog.e("Android_Js", "" + e.toString());
        }
        return object;
    }

    /**
     * 设置请求头
     */
    public void setHeader2(HttpURLConnection conn)
    {
        // 系统字段
        conn.addRequestProperty("systemType", "ANDROID:" + Build.VERSION.SDK);
        // 屏幕的DPI
        conn.addRequestProperty(
                "screenScale", ScreenUtils.getScreenDensity(context) + "");
        // 手机应用的版本
        conn.addRequestProperty("appVersion", UpdateUtil.getVersion(context));
        // 手机应用的版本显示版本
        conn.addRequestProperty(
                "appVersionStr", UpdateUtil.getVersionStr(context));
        // 推送设备ID
        conn.addRequestProperty("pushDeviceId", PushManager.getPushId(context));
        // 请求时的手机客户端类型
        conn.addRequestProperty("requestAppType", "ANDROID");
        // 设备操作系统版本号
        conn.addRequestProperty("deviceSysVersion", Build.VERSION.RELEASE);
        // 设备制造商
        conn.addRequestProperty("deviceBrand", Build.BRAND);
        // 设备名称
        conn.addRequestProperty("deviceName", Build.MODEL);
        // 设备唯一 ID
        try
        {
            // getDeviceId needs the phone-state permission. When it is denied, the
            // SecurityException is swallowed and the deviceID header is left out.
            conn.addRequestProperty(
                    "deviceID", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        }
        catch (SecurityException e)
        {
        }

        // 登录用户ID
        try
        {
            // Left out when there is no logged-in result or user extension, since the exception
            // from the lookup chain is swallowed.
            conn.addRequestProperty(
                    "loginName", AppState.result.getUserExtend().getUmId());
        }
        catch (Exception e)
        {
        }
        // 当前设备IP
        if (StringUtils.isEmpty(AppState.ip_address))
        {
            // The IP is looked up once and cached in AppState. Later requests reuse it until
            // something clears it.
            AppState.ip_address = new NetStateUtil(context).geIp();
        }
        // Concatenating with "" turns a null address into the text "null" rather than leaving the
        // header out.
        conn.addRequestProperty("ip", AppState.ip_address + "");

        // 定位时的经度
        conn.addRequestProperty("locationLongitude", AppState.longitude + "");
        // 定位时的纬度
        conn.addRequestProperty("locationLatitude", AppState.latitude + "");
        // 会话ID
        if (AppState.result.getsId() != null)
        {
            // Sent only while a session id exists. The code-100 logout in checkCode clears it.
            conn.addRequestProperty("appSession", AppState.result.getsId());
        }
    }

    /**
     * 读取输入流的全部内容
     */
    synchronized public static byte[] readInputStream(InputStream inStream)
            throws Exception
    {
        // Reads the whole stream into memory in 1024-byte chunks, and the finally block closes the
        // input even if reading fails. Being static synchronized, it serialises reads across all
        // instances.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try
        {
            while ((len = inStream.read(buffer)) != -1)
            {
                outStream.write(buffer, 0, len);
            }
        }
        finally
        {
            inStream.close();
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        return data;
    }

    synchronized private Map<String, Object> desData(String jsonkey)
            throws Exception
    {
        // A Hashtable rejects null values. If telPhone is null, the put below throws and the
        // calling request goes to its catch block.
        Map<String, Object> map = new Hashtable<String, Object>();
        // jsonKey : 加密字符串
        String encryptString = dataEncrypt(jsonkey);
        // key : 加密字符串的sha1值
        String sha1String = SHA1Util.getDigestOfString(encryptString);
        map.put("jsonKey", encryptString);
        map.put("key", sha1String);
        // The "tag" and "appOsType" fields are fixed values added to every encrypted body.
        map.put("tag", "app");
        getTelPhone();
        map.put("telPhone", telPhone);
        map.put("appOsType", "ANDROID:" + Build.VERSION.SDK);
        return map;
    }

    /**
     * 通信报文解密，解析失败时返回原报文
     */
    synchronized private JSONObject checkData(JSONObject jsonObject)
    {
        // Outcomes depend on the reply. A reply without jsonKey or key throws before reassignment,
        // so the original object comes back. A digest mismatch leaves object null, so null is
        // returned. A decrypt or parse failure also comes back as the original object.
        JSONObject object = null;
        try
        {
            String jsonkey = jsonObject.getString("jsonKey");
            String key = jsonObject.getString("key");
            String sha1String = SHA1Util.getDigestOfString(jsonkey);
            if (key.equals(sha1String))
            {
                String string = dataDecrypt(jsonkey);
                object = new JSONObject(string);
            }
            jsonObject = object;
        }
        catch (Exception e)
        {
            FcLog.e("TAG", e.toString());
        }
        return jsonObject;
    }

    private String dataEncrypt(String content)
            throws Exception
    {

        // Uses whatever AppState.dataKey holds at call time. dataEncrypt2 and dataDecrypt share
        // the same key.
        return AESUtil.encrypt(content, AppState.dataKey);
    }

    /**
     * A static copy of dataEncrypt for callers that have no instance.
     */
    public static String dataEncrypt2(String content)
            throws Exception
    {

        return AESUtil.encrypt(content, AppState.dataKey);
    }

    public static String dataDecrypt(String content)
            throws Exception
    {
        return AESUtil.decrypt(content, AppState.dataKey);
    }

    private void getTelPhone()
    {
        if (AppState.result != null)
        {
            if (AppState.result.getUserInfoDto() != null)
            {
                // May store null if the user info holds no phone number.
                telPhone = AppState.result.getUserInfoDto().getTelPhone();
            }
        }
    }

    private static HttpURLConnection getConnection(Context mcontext, String url)
            throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException
    {
        URL uri = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        String releaseUrl = "https://service.example/fc/";
        // Only when AppState.Base_url equals this fixed address is trust limited to the bundled
        // fc.cer asset. The cast then requires the URL to use HTTPS. Every other base URL uses the
        // platform's default trust.
        if (releaseUrl.equals(AppState.Base_url))//线上的才加证书
        {
            setCertificates((HttpsURLConnection) conn, mcontext.getAssets().open("fc" + ".cer"));
        }
        return conn;
    }

    /**
     * 使用指定证书设置连接的信任库
     */

    public static void setCertificates(HttpsURLConnection urlConnection, InputStream... certificates)
    {
        try
        {
            // Each certificate is parsed and stored in an in-memory KeyStore under the aliases
            // "0", "1", and so on. The TrustManagerFactory built from that store makes the
            // connection trust only those certificates.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore instead of reading one from a stream.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates)
            {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                if (null != certificate)
                {
                    try
                    {
                        // Each stream is closed right after it is parsed. Errors on close are
                        // ignored.
                        certificate.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm
                    ());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (Exception e)
        {
            // On any failure the connection keeps its default socket factory, and the error is
            // only printed.
            e.printStackTrace();
        }
    }
}
