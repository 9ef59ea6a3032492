/*
 * Sends the third-party login request and turns its reply into callbacks. registerFromThird
 * validates input, stores the login listener and starts the HTTP call with this object as the
 * callback. onHttpFinish routes replies for the RSA login URL to doFinishForRSALogin, which
 * decrypts, parses and reports success or an error code. logoutUser fires the logout request on a
 * background thread and reports success to its listener immediately.
 */
package com.pingan.paimkit.module.login.processing;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.PMStringUtil;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;
import com.pingan.paimkit.module.login.http.LoginHttpManager;
import com.pingan.paimkit.module.login.http.desede.PM3DesCoder;
import com.pingan.paimkit.module.login.listener.OnLoginListener;
import com.pingan.paimkit.module.login.listener.OnLogoutListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录处理
 *
 */
public class LoginProcessing implements HttpSimpleListener
{

    // 登录RSA请求管理
    private LoginHttpManager mHttpManager = new LoginHttpManager();


    // 监听注册- 外部注册的登录(昵称可为空)
    public boolean registerFromThird(String token,String customId, String sourcesys, String nikeName,String timestamp, OnLoginListener loginListener) {
        boolean result=false;
        // nikeName is not checked, so it may be empty; the other four must be non-empty or the
        // method returns false without sending anything.
        if(!PMStringUtil.StringsHasEmpty(token,customId,sourcesys,timestamp)){
            this.mLoginListener = loginListener;
            mHttpManager.loginOrRegisterByByte(token,customId,sourcesys,nikeName,timestamp,this);
            result=true;
        }
        return  result;
    }



    /**
     * Set by registerFromThird and used by doFinishForRSALogin for each result it reports.
     */
    private OnLoginListener mLoginListener;

    // ************************************************************ //
    // *********************** HTTP回调监听******************************* //
    // ************************************************************ //
    @Override
    public void onHttpFinish(HttpResponse response) {
        // Replies are matched by request URL, so responses to other requests that reach this
        // listener are ignored.
        if (mHttpManager.getLoginRSAByByte().equals(response.getHttpRequest().getUrl())) {

            doFinishForRSALogin(response);
        }
    }

    // 登出方法
    public void logoutUser(final OnLogoutListener mListener) {
        this.mLogoutListener = mListener;

        // mHttpManager.logoutUser() returns its response directly, so it runs on its own thread;
        // the code parsed from it is not passed to the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpResponse response = mHttpManager.logoutUser();
                if (response instanceof HttpActionResponse) {
                    HttpActionResponse httpActionResponse = (HttpActionResponse) response;
                    Object responseObject = httpActionResponse.getResponseData();
                    if (responseObject instanceof JSONObject) {
                        JSONObject data = (JSONObject) responseObject;
                        try {
                            String code = data.getString("code");
                            boolean result = "200".equals(code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
        // The listener gets 200 and OK on the calling thread right away, without waiting for the
        // server reply, so PMLoginManager always takes its success branch.
        mLogoutListener.onLogoutResult(200, "OK");

    }

    // ************************************************************ //
    // **************************内部方法************************** //
    // ************************************************************ //
    private OnLogoutListener mLogoutListener;

    // 判断登录返回结果
    private void doFinishForRSALogin(HttpResponse response) {
        HttpActionResponse response1 = (HttpActionResponse) response;
        // State 0 means a reply body arrived, and state 1 is reported as error 0 with a
        // network-error message; other states produce no callback.
        if (response1.getStateCode() == 0) {
            String encryStr = "";
            try {

                // The body is 3DES-decrypted with a fixed key. If decryption throws, the raw bytes
                // are read as text and reported as error 10001.
                encryStr = PM3DesCoder.decryptThreeDESECB((byte[]) response1.getResponseData(), "REPLACE_WITH_3DES_KEY");

            } catch (Exception e) {
                encryStr = new String((byte[]) response1.getResponseData());
                LoginErrorBean errorBean = new LoginErrorBean(
                        10001, encryStr);
                PALog.v("login", errorBean.toString());
                mLoginListener.onLoginError(errorBean);
                e.printStackTrace();
                return;
            }
            try {
                // Only code 200 is success. The body must hold un, at, et, ls and pull, and mapOfv
                // must hold k1 through k10 as longs; any missing or mistyped key throws
                // JSONException and gives error 10002 with no success callback.
                JSONObject object = new JSONObject(encryStr);
                if ("200".equals(object.getString("code"))) {
                    JSONObject object_body = object.getJSONObject("body");
                    String username = object_body.getString("un");
                    String accesstoken = object_body.getString("at");
                    String encryptkey = object_body.getString("et");
                    String jsession = object_body.getString("ls");
                    Boolean pull = object_body.getBoolean("pull");

                    // 登录成功的bean
                    LoginInfoBean loginInfo = new LoginInfoBean(username,
                            accesstoken, jsession, encryptkey, pull);

                    // 同步数据用的bean
                    JSONObject mapOfv = object_body.getJSONObject("mapOfv");
                    SyncBean syncBean = new SyncBean();
                    syncBean.setK1(mapOfv.getLong("k1"));
                    syncBean.setK2(mapOfv.getLong("k2"));
                    syncBean.setK3(mapOfv.getLong("k3"));
                    syncBean.setK4(mapOfv.getLong("k4"));
                    syncBean.setK5(mapOfv.getLong("k5"));
                    syncBean.setK6(mapOfv.getLong("k6"));
                    syncBean.setK7(mapOfv.getLong("k7"));
                    syncBean.setK8(mapOfv.getLong("k8"));
                    syncBean.setK9(mapOfv.getLong("k9"));
                    syncBean.setK10(mapOfv.getLong("k10"));


                    mLoginListener.onLoginSuccess(loginInfo, syncBean);

                } else {
                    // Example: code 401 with message denied gives error 10003 with text
                    // 401:denied.
                    LoginErrorBean errorBean = new LoginErrorBean(
                            10003,
                            object.getString("code") + ":" + object.getString("message"));
                    PALog.v("login", errorBean.toString());
                    mLoginListener.onLoginError(errorBean);
                }

            } catch (JSONException e1) {
                LoginErrorBean errorBean = new LoginErrorBean(10002, "解析数据失败");
                PALog.v("login", errorBean.toString());
                mLoginListener.onLoginError(errorBean);
            }

        } else if (response1.getStateCode() == 1) {
            LoginErrorBean errorBean = new LoginErrorBean(
                    0, "网络异常");
            PALog.v("login", errorBean.toString());
            mLoginListener.onLoginError(errorBean);
        }
    }

}
