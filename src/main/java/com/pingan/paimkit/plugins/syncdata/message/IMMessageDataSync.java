package com.pingan.paimkit.plugins.syncdata.message;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpData;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the message-sync endpoints: fetch offline, fetch online, receipt offline and receipt
 * online. Each has an async form, which reports to the listener through the handler, and a
 * blocking form that returns the HttpResponse.
 */
public class IMMessageDataSync {

    public static final String KEY_HOST = "UserHost";
    /**
     * These URLs are read from PAConfig once, when the class loads, and are fixed after that. Each
     * endpoint is the UserHost value followed by that endpoint's configured path.
     */
    public static final String URL_HOST = PAConfig.getConfig(KEY_HOST);
    public static final String URL_PUBLIC_HOST = PAConfig.getConfig("PublicHost");
    public final static String URL_FETCH_OFFLINE_MESSAGE = URL_HOST + PAConfig.getConfig("FetchOfflineMessage");
    public final static String URL_FETCH_ONLINE_MESSAGE = URL_HOST + PAConfig.getConfig("FetchOnlineMessage");
    public final static String URL_OFFLINE_MSG_RECEIPT = URL_HOST + PAConfig.getConfig("OfflineMsgReceipt");
    public final static String URL_ONLINE_MSG_RECEIPT = URL_HOST + PAConfig.getConfig("OnlineMsgReceipt");

    private HttpBasicMethod mHttpBasicMethod;
    private IMMessageParamInterface mParamMessage;

    /**
     * Builds the JSON body for each endpoint. The three-argument constructor lets callers pass in
     * another implementation.
     */
    public interface IMMessageParamInterface {

        JSONObject createFetchOfflineMessage(String limit, String receiptMsgRandom, boolean isStartPull);

        JSONObject createFetchOnlineMessage(String limit, String receiptMsgRandom);

        JSONObject createOfflineMsgReceipt(String receiptMsgRandom);

        JSONObject createOnlineMsgReceipt(String receiptMsgRandom);

        public static class Factory {

            public static IMMessageParamInterface create() {

                return new IMMessageParamImpl();
            }

            public static class IMMessageParamImpl implements IMMessageParamInterface {

                private HttpData getHttpData() {

                    return IMClientConfig.getInstance().getHttpData();
                }

                /**
                 * Every body built here carries the username of the current HttpData from
                 * IMClientConfig.
                 */
                private void setLoginSeeion(JSONObject jsonObject) throws JSONException {

                    jsonObject.put("username", getHttpData().getUsername());
                }

                @Override
                public JSONObject createFetchOfflineMessage(String limit, String receiptMsgRandom, boolean isStartPull) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        setLoginSeeion(jsonObject);
                        IMDataSyncController.getInstance();
                        // These five keys are always sent as the string "0", whatever arguments
                        // are passed.
                        jsonObject.put("k5", "0");
                        jsonObject.put("k3", "0");
                        jsonObject.put("k4", "0");
                        jsonObject.put("k6", "0");
                        jsonObject.put("k7", "0");

                        // An empty or null limit or receipt token leaves the key out instead of
                        // sending an empty value. The receipt key is spelled "receiptmsgRandom".
                        if (!TextUtils.isEmpty(limit)) {
                            jsonObject.put("limit", limit);
                        }
                        if (!TextUtils.isEmpty(receiptMsgRandom)) {
                            jsonObject.put("receiptmsgRandom", receiptMsgRandom);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

                public JSONObject createFetchOnlineMessage(String limit, String receiptMsgRandom) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        setLoginSeeion(jsonObject);
                        if (!TextUtils.isEmpty(limit)) {
                            jsonObject.put("limit", limit);
                        }
                        if (!TextUtils.isEmpty(receiptMsgRandom)) {
                            jsonObject.put("receiptmsgRandom", receiptMsgRandom);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

                @Override
                public JSONObject createOfflineMsgReceipt(String receiptMsgRandom) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        setLoginSeeion(jsonObject);
                        if (!TextUtils.isEmpty(receiptMsgRandom)) {
                            jsonObject.put("receiptmsgRandom", receiptMsgRandom);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

                @Override
                public JSONObject createOnlineMsgReceipt(String receiptMsgRandom) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        setLoginSeeion(jsonObject);
                        if (!TextUtils.isEmpty(receiptMsgRandom)) {
                            jsonObject.put("receiptmsgRandom", receiptMsgRandom);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }
            }
        }
    }

    /**
     * A new header map is made for every request, so changes to one request's headers never reach
     * another.
     */
    private HashMap<String, Object> getHeadMap() {

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");
        return headMap;
    }

    /**
     * Uses the factory's default HTTP method and the default body builder.
     */
    public IMMessageDataSync() {

        this(HttpBasicMethod.Factory.create(), IMMessageParamInterface.Factory.create());
    }

    public IMMessageDataSync(HttpBasicMethod httpMethod) {

        this(httpMethod, IMMessageParamInterface.Factory.create());
    }

    public IMMessageDataSync(HttpBasicMethod httpMethod, IMMessageParamInterface param) {

        this.mHttpBasicMethod = httpMethod;
        this.mParamMessage = param;
    }

    private void sendAsyncHttpRequest(String url, HashMap<String, Object> headMap, JSONObject jsonRequest,
            HttpSimpleListener listener, Handler handler) {

        // The async and sync paths both POST with the same two numeric arguments. Change both
        // together so the two paths keep matching.
        mHttpBasicMethod.sendAsyncHttpRequest("POST", url, headMap, listener, 100, 300, jsonRequest, handler);
    }

    private HttpResponse sendSyncHttpRequest(String url, HashMap<String, Object> headMap, JSONObject jsonRequest) {

        return mHttpBasicMethod.sendSyncHttpRequest("POST", url, headMap, 100, 300, jsonRequest);
    }

    // 拉取离线消息
    public void fetchOfflineMessageASync(
            String limit, String receiptMsgRandom, boolean isStartPull, HttpSimpleListener listener, Handler handler) {

        // The offline fetch and its sync twin build the same body and hit the same URL. They
        // differ only in how the response is delivered.
        JSONObject paramData = mParamMessage.createFetchOfflineMessage(limit, receiptMsgRandom, isStartPull);
        sendAsyncHttpRequest(URL_FETCH_OFFLINE_MESSAGE, getHeadMap(), paramData, listener, handler);
    }

    public HttpResponse fetchOfflineMessageSync(
            String limit, String receiptMsgRandom, boolean isStartPull) {

        JSONObject paramData = mParamMessage.createFetchOfflineMessage(limit, receiptMsgRandom, isStartPull);
        return sendSyncHttpRequest(URL_FETCH_OFFLINE_MESSAGE, getHeadMap(), paramData);
    }

    // 拉取在线消息
    public void fetchOnlineMessageASync(
            String limit, String receiptMsgRandom, HttpSimpleListener listener, Handler handler) {

        JSONObject paramData = mParamMessage.createFetchOnlineMessage(limit, receiptMsgRandom);
        sendAsyncHttpRequest(URL_FETCH_ONLINE_MESSAGE, getHeadMap(), paramData, listener, handler);
    }

    public HttpResponse fetchOnlineMessageSync(
            String limit, String receiptMsgRandom) {

        JSONObject paramData = mParamMessage.createFetchOnlineMessage(limit, receiptMsgRandom);
        return sendSyncHttpRequest(URL_FETCH_ONLINE_MESSAGE, getHeadMap(), paramData);
    }

    // 回执离线消息
    public void receiptOfflineMessageASync(String receiptMsgRandom, HttpSimpleListener listener, Handler handler) {

        JSONObject paramData = mParamMessage.createOfflineMsgReceipt(receiptMsgRandom);
        sendAsyncHttpRequest(URL_OFFLINE_MSG_RECEIPT, getHeadMap(), paramData, listener, handler);
    }

    public HttpResponse receiptOfflineMessageSync(String receiptMsgRandom) {

        JSONObject paramData = mParamMessage.createOfflineMsgReceipt(receiptMsgRandom);
        return sendSyncHttpRequest(URL_OFFLINE_MSG_RECEIPT, getHeadMap(), paramData);
    }

    // 回执在线消息
    public void receiptOnlineMessageASync(String receiptMsgRandom, HttpSimpleListener listener, Handler handler) {

        JSONObject paramData = mParamMessage.createOnlineMsgReceipt(receiptMsgRandom);
        sendAsyncHttpRequest(URL_ONLINE_MSG_RECEIPT, getHeadMap(), paramData, listener, handler);
    }

    public HttpResponse receiptOnlineMessageSync(String receiptMsgRandom) {

        JSONObject paramData = mParamMessage.createOnlineMsgReceipt(receiptMsgRandom);
        return sendSyncHttpRequest(URL_ONLINE_MSG_RECEIPT, getHeadMap(), paramData);
    }
}
