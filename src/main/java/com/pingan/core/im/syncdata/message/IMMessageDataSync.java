/*
 * Builds JSON POST bodies for fetching and acknowledging offline and online messages, and sends
 * each one through an HttpBasicMethod, either blocking for an HttpResponse or asynchronously
 * through a listener and Handler. Every public method follows the same path: the
 * IMMessageParamInterface builds the body, getHeadMap supplies a JSON Content-Type header, and the
 * request is posted to one of four fixed endpoint URLs. The default body builder starts every body
 * with the username from the shared IMClientConfig HttpData. It then adds the limit and receipt
 * token only when they are non-empty. The constructors let a caller inject either collaborator,
 * and factory defaults fill whichever one is not given.
 */
package com.pingan.core.im.syncdata.message;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpData;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageDataSync{

    /**
     * Transport for every request in this class; it is set only by the constructor, and a null
     * value fails on the first send.
     */
    private HttpBasicMethod mHttpBasicMethod;
    /**
     * Source of all request bodies; swapping it changes what is sent without touching the URLs or
     * the transport calls.
     */
    private IMMessageParamInterface mParamMessage;
    
    public static final String KEY_HOST = "UserHost";
    /**
     * Static final, so the host is read from PAConfig once, at class initialization; later config
     * changes do not reach any URL below.
     */
    public static final String URL_HOST = PAConfig.getConfig(KEY_HOST);
    public static final String URL_PUBLIC_HOST = PAConfig.getConfig("PublicHost");
    
    /**
     * Each endpoint is the UserHost value with a per-endpoint config path appended by plain string
     * concatenation, so any separator must already be in one of the two config values.
     */
    public static final String URL_FETCH_OFFLINE_MESSAGE = URL_HOST+PAConfig.getConfig("FetchOfflineMessage");
    public static final String URL_FETCH_ONLINE_MESSAGE = URL_HOST+PAConfig.getConfig("FetchOnlineMessage");
    public static final String URL_OFFLINE_MSG_RECEIPT = URL_HOST+PAConfig.getConfig("OfflineMsgReceipt");
    public static final String URL_ONLINE_MSG_RECEIPT = URL_HOST+PAConfig.getConfig("OnlineMsgReceipt");
    
    
    /**
     * Uses the factory transport and the default body builder.
     */
    public IMMessageDataSync() {
        this(HttpBasicMethod.Factory.create(),
                IMMessageParamInterface.Factory.create());
    }
    
    public IMMessageDataSync(HttpBasicMethod httpBasicMethod) {
        this(httpBasicMethod,
                IMMessageParamInterface.Factory.create());
    }
    
    /**
     * Neither argument is checked here.
     */
    public IMMessageDataSync(HttpBasicMethod httpBasicMethod, IMMessageParamInterface paramMessage) {
        super();
        mHttpBasicMethod  = httpBasicMethod;
        mParamMessage = paramMessage;
    }
    
    
    /**
     * Builds a new map on every call, so no header map is shared between requests.
     */
    private HashMap<String, Object> getHeadMap() {
        HashMap<String, Object> head = new HashMap<String, Object>();
        head.put("Content-Type", "application/json");
        return head;
    }
    
    /**
     * Every asynchronous request is a POST; the numbers 100 and 300 and the listener and Handler
     * go to the transport unchanged, so callback delivery depends on HttpBasicMethod.
     */
    private void sendAsyncHttpRequest(String url, 
            HashMap<String, Object> head,
            JSONObject obj,
            HttpSimpleListener listener,
            Handler handle) {
        mHttpBasicMethod.sendAsyncHttpRequest("POST", url, head, listener, 
                 100, 300, obj, handle);
    }
    
    
    /**
     * Blocking counterpart of sendAsyncHttpRequest with the same method and numbers; it returns
     * the transport's HttpResponse as is.
     */
    private HttpResponse sendSyncHttpRequest(String url, 
            HashMap<String, Object> head,
            JSONObject obj) {
       return mHttpBasicMethod.sendSyncHttpRequest("POST", url, head, 
                 100, 300, obj);
    }

    /**
     * 异步获取离线消息
     * @param limit
     * @param receiptMsgRandom
     * @param listener
     * @param handle
     */
    public void fetchOfflineMessageASync(String limit, String receiptMsgRandom, boolean isFetchSql, HttpSimpleListener listener, Handler handle) {
        // The body is built before sending, so the username is the one current at call time, not
        // when this object was created.
        JSONObject param = mParamMessage.createFetchOfflineMessage(limit, receiptMsgRandom, isFetchSql);
        sendAsyncHttpRequest(URL_FETCH_OFFLINE_MESSAGE, getHeadMap(), param , listener, handle);
    }
    
    /**
     * 同步获取离线消息
     * @param limit
     * @param receiptMsgRandom
     * @return
     */
    public HttpResponse  fetchOfflineMessageSync(String limit, String receiptMsgRandom, boolean isFetchSql) {
        // Same body and URL as the asynchronous fetch; only the way the result comes back differs.
        JSONObject param = mParamMessage.createFetchOfflineMessage(limit, receiptMsgRandom, isFetchSql);
        return sendSyncHttpRequest(URL_FETCH_OFFLINE_MESSAGE, getHeadMap(), param);
    }
    
    /**
     * 异步获取在线消息
     * @param limit
     * @param receiptMsgRandom
     * @param listener
     */
    public void fetchOnlineMessageASync(String limit, String receiptMsgRandom, HttpSimpleListener listener, Handler handle) {
        // Online fetch bodies carry no k-fields, unlike offline fetch bodies.
        JSONObject param = mParamMessage.createFetchOnlineMessage(limit, receiptMsgRandom);
        sendAsyncHttpRequest(URL_FETCH_ONLINE_MESSAGE, getHeadMap(), param , listener, handle);
    }
    
    /**
     * 同步获取在线消息
     * @param limit
     * @param receiptMsgRandom
     * @return
     */
    public HttpResponse fetchOnlineMessageSync(String limit, String receiptMsgRandom) {
        JSONObject param = mParamMessage.createFetchOnlineMessage(limit, receiptMsgRandom);
        return sendSyncHttpRequest(URL_FETCH_ONLINE_MESSAGE, getHeadMap(), param);
    }
    
    /**
     * 异步回执离线消息
     * @param receiptMsgRandom
     * @param listener
     */
    public void receiptOfflineMessageASync(String receiptMsgRandom, HttpSimpleListener listener, Handler handle) {
        // The receipt token tells the server which batch is being acknowledged; a null or empty
        // token yields a body with only the username.
        JSONObject param = mParamMessage.createOfflineMsgReceipt(receiptMsgRandom);
        sendAsyncHttpRequest(URL_OFFLINE_MSG_RECEIPT, getHeadMap(), param , listener,handle);
    }
    
    /**
     * 同步回执离线消息
     * @param receiptMsgRandom
     * @return
     */
    public HttpResponse receiptOfflineMessageSync(String receiptMsgRandom) {
        JSONObject param = mParamMessage.createOfflineMsgReceipt(receiptMsgRandom);
        return sendSyncHttpRequest(URL_OFFLINE_MSG_RECEIPT, getHeadMap(), param);       
    }
    
    /**
     * 异步回执在线消息
     * @param receiptMsgRandom
     * @param listener
     */
    public void receiptOnlineMessageASync(String receiptMsgRandom, HttpSimpleListener listener, Handler handle) {
        // Online and offline receipt bodies are built the same way and differ only in the target
        // URL.
        JSONObject param = mParamMessage.createOnlineMsgReceipt(receiptMsgRandom);
        sendAsyncHttpRequest(URL_ONLINE_MSG_RECEIPT, getHeadMap(), param , listener, handle);
    }
    
    /**
     * 同步回执在线消息
     * @param receiptMsgRandom
     * @return
     */
    public HttpResponse receiptOnlineMessageSync(String receiptMsgRandom) {
        JSONObject param = mParamMessage.createOnlineMsgReceipt(receiptMsgRandom);
        return sendSyncHttpRequest(URL_ONLINE_MSG_RECEIPT, getHeadMap(), param);
    }
    
    /**
     * 接口对外的发送消息
     * @hide
     */
    public interface IMMessageParamInterface {
        
        JSONObject createFetchOfflineMessage(String limit, String receiptMsgRandom, boolean isFetchSql);
        
        JSONObject createFetchOnlineMessage(String limit, String receiptMsgRandom);
        
        JSONObject createOfflineMsgReceipt(String receiptMsgRandom);
        
        JSONObject createOnlineMsgReceipt(String receiptMsgRandom);
        
        /**
         * Gives the default body builder to the no-argument and one-argument constructors.
         */
        public class Factory {
            public static IMMessageParamInterface create() {
                return new IMMessageParamImpl();
            }

            public static class IMMessageParamImpl implements
                    IMMessageParamInterface {

                /**
                 * Looks up the singleton on every call, so each body reflects the HttpData present
                 * at that moment.
                 */
                private HttpData getHttpData() {
                    return IMClientConfig.getInstance().getHttpData();
                }
                
                /**
                 * Every body begins with this key; org.json's put removes the key when the value
                 * is null, so a missing username means no username field is sent.
                 */
                private void setLoginSeeion(JSONObject json) throws JSONException {
                    json.put("username", getHttpData().getUsername());
                }

                @Override
                public JSONObject createFetchOfflineMessage(String limit, String receiptMsgRandom, boolean isFetchSql) {
                    JSONObject params = new JSONObject();
                    try {
                        setLoginSeeion(params);
                        // These five keys are always sent as the string "0", not as numbers.
                        params.put("k5", "0");
                        params.put("k3", "0");
                        params.put("k4", "0");
                        params.put("k6", "0");
                        params.put("k7", "0");
                        // TextUtils.isEmpty is true for both null and "", so either value leaves
                        // the key out rather than sending an empty string.
                        if(!TextUtils.isEmpty(limit)) {
                            params.put("limit",limit);
                        }
                        if(!TextUtils.isEmpty(receiptMsgRandom)) {
                            // The key is spelled "receiptmsgRandom", with a lower-case m, in all
                            // three builders that send it.
                            params.put("receiptmsgRandom",receiptMsgRandom);
                        }
                    } catch (JSONException e) {
                        // On a JSONException the stack trace is printed and the partly filled
                        // object is still returned, so callers get a non-null body.
                        e.printStackTrace();
                    }
                    return params;
                }

                @Override
                public JSONObject createFetchOnlineMessage(String limit,
                        String receiptMsgRandom) {
                    JSONObject params = new JSONObject();
                    try {
                        setLoginSeeion(params);
                        if(!TextUtils.isEmpty(limit)) {
                            params.put("limit",limit);
                        }
                        if(!TextUtils.isEmpty(receiptMsgRandom)) {
                            params.put("receiptmsgRandom",receiptMsgRandom);
                        }
                          
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return params;
                }

                @Override
                public JSONObject createOfflineMsgReceipt(String receiptMsgRandom) {
                    JSONObject params = new JSONObject();
                    try {
                        setLoginSeeion(params);
                        if(!TextUtils.isEmpty(receiptMsgRandom)) {
                            params.put("receiptmsgRandom", receiptMsgRandom);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return params;
                }

                @Override
                public JSONObject createOnlineMsgReceipt(String receiptMsgRandom) {
                    JSONObject params = new JSONObject();
                    try {
                        setLoginSeeion(params);
                        if(!TextUtils.isEmpty(receiptMsgRandom)) {
                            params.put("receiptmsgRandom", receiptMsgRandom);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return params;
                }
                
            }
        }
    }
}
