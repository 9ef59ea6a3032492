/*
 * Caches and fetches upload and download tokens for file transfer requests, acting as the
 * TokenCallback that HTTP requests ask for credentials. init must run once before getInstance
 * returns anything but null. getToken and getDownloadUrl turn a request into operation, file,
 * business, name and style parameters and pass them to a getTokenByIQ overload. That overload
 * builds a string cache key and returns an unexpired cached Token if one exists; otherwise it
 * fetches JSON from the server through HttpUtilsManager and parses it with Token.parseIQ.
 * mTokenSaveMap is the shared cache and also the lock for every read, purge and insert of it.
 */
package com.pingan.core.im.utils;

import android.content.Context;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.HttpUtilsManager;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.upload.HttpUploadContinueRequest;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 七牛的token管理类
 */
public class PATokenManager implements TokenCallback {

    
    private static final String TAG = "PATokenManager";
    /**
     * Set only by init; getInstance returns null until init has been called, and later init calls
     * keep the first context.
     */
    private static PATokenManager mInstance;
    private Context mContext;
    /**
     * Provider name sent with every token request; it is not part of the cache key.
     */
    private String provider = "qiniu";
    /**
     * Cache from concatenated request parameters to Token; only non-null tokens are ever stored,
     * and the map itself is the lock object.
     */
    private HashMap<String, Token> mTokenSaveMap = new HashMap<String, Token>();
    private Token mTempToken;
    
    private PATokenManager(Context ct) {
        mContext = ct;
    }
    
    public static PATokenManager getInstance() {
        return mInstance;
    }
    
    public static void init(Context context) {
        if (null == mInstance) {
            mInstance = new PATokenManager(context);
        }
    }
    
    // 上传和下载  stylename:资源样式
    private void printDebuggerLog(String logHead,String opType, boolean isSynchronized, String filetype, String biztype, String key, String stylename) {
        // Logs at error level when a download has no file name, or when an upload has a file or
        // business type outside the Token constants; an unknown operation type is still logged at
        // info level. Example: an upload with file type "1" and business type "1" logs as image
        // and public.
        boolean error = false;
        String logStr = "";
        if (isSynchronized) {
            logStr += "同步线程  ";
        } else {
            logStr += "异步线程  ";
        }
        if (Token.OPERATION_TYPE_DOWNLOAD == opType) {
            if ((null == key) || "".equals(key)) {
                error = true;
            }
            logStr += "下载Token  " + "文件名：" + key + "  资源样式：" + stylename;
        } else if (Token.OPERATION_TYPE_UPLOAD == opType) {
            logStr += "上传token";
            if (Token.UPLOAD_FILE_TYPE_IMAGE == filetype) {
                logStr += "  上传文件类型：图片";
            } else if (Token.UPLOAD_FILE_TYPE_OTHER == filetype) {
                logStr += "  上传文件类型：其他";
            } else if (Token.UPLOAD_FILE_TYPE_SOUND == filetype) {
                logStr += "  上传文件类型：音频";
            } else if (Token.UPLOAD_FILE_TYPE_VIDEO == filetype) {
                logStr += "  上传文件类型：视频";
            } else {
                error = true;
                logStr += "  上传文件类型：未知";
            }
            
            if (Token.UPLOAD_BIZ_TYPE_COMM == biztype) {
                logStr += "  上传资源类型：公共";
            } else if(Token.UPLOAD_BIZ_TYPE_PRIVATE == biztype){
                logStr += "  上传资源类型：私有";
            }else{
                error = true;
                logStr += "  上传资源类型：未知";
            }
        } else {
            logStr += "未知token";
        }
        if(error){
            PALog.e(TAG, logHead + logStr);
        }else{
            PALog.i(TAG, logHead + logStr);
        }
    }
    
    /**
     * Purges every expired entry, then returns the token for the key, or null when it is absent or
     * expired; the second isValid check covers a token expiring after the purge ran.
     */
    private Token getTokenFromCache(String saveMapKey) {
        synchronized (mTokenSaveMap) {
            // 删除所有不合法的Token
            removeAllIsValidToken();
            Token token = mTokenSaveMap.get(saveMapKey);
            if (token != null) {
                if (!token.isValid()) {
                    token = null;
                }
            }
            return token;
        }
    }
    
    /**
     * Removes every cached Token whose isValid is false; synchronizing on the map again is
     * harmless when called from getTokenFromCache because Java monitors are reentrant.
     */
    private void removeAllIsValidToken() {
        synchronized (mTokenSaveMap) {
            Iterator iterator = mTokenSaveMap.keySet().iterator();
            //由于不能再遍历器被遍历时，删除相应的数据，所以先保存key
            List<String> keyList = new ArrayList<String>();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                keyList.add(key);
            }
            
            for (int i = 0; i < keyList.size(); i++) {
                String key = keyList.get(i);
                Token token = mTokenSaveMap.get(key);
                // token is never null here because only non-null parsed tokens are put into the
                // map.
                if (!token.isValid()) {
                    mTokenSaveMap.remove(key);
                }
            }
        }
    }

    /**
     * 获取上传或下载Token，优先从缓存中拿取
     */
    @SuppressWarnings("unused")
    public Token getTokenByIQ(String opType, boolean isSynchronized, String filetype, String biztype, String key, String stylename) {
        // isSynchronized only changes the debug log text; it has no effect on how the token is
        // obtained.
        if (PALog.IS_DEBUG) {
            printDebuggerLog("httpFrame Token正在请求  ", opType, isSynchronized, filetype, biztype, key, stylename);
        }
        Token token = null;
        // Null parts become the text "null" in the key. For example, an upload with opType "0",
        // filetype "1", biztype "1" and null key and stylename gives "011nullnull", so all uploads
        // with the same file and business types share one token.
        String saveMapKey = "" + opType + filetype + biztype + key + stylename;
        token = getTokenFromCache(saveMapKey);
        if (null != token) {
            PALog.i(TAG, "httpFrame Token已经从缓存中拿取");
        } else {
            {
                // On a miss the token is fetched from the server; null filetype and stylename are
                // sent as empty strings, while the cache key keeps "null". The cache lookup and
                // this fetch are not under one lock, so concurrent misses on the same key each
                // fetch, and the last put replaces the earlier token.
                HttpUtilsManager utils = HttpUtilsManager.Factory.create();
                JSONObject data = utils.syncGetQiNiuToken(opType, provider, (filetype == null ? "" : filetype), biztype, key, stylename == null ? "" : stylename, "2.0");
                // A null response, or one parseIQ rejects, leaves token null and caches nothing,
                // so the next call asks the server again.
                if (null != data) {
                    if (PALog.IS_DEBUG) {
                        printDebuggerLog("httpFrame Token返回处理  ", opType,isSynchronized, filetype, biztype, key, stylename);
                    }
                    synchronized (mTokenSaveMap) {
                        token = Token.parseIQ(data,opType);
                        if (null != token) {
                            mTokenSaveMap.put(saveMapKey, token);
                        }
                    }
                }
            }
        }
        return token;
    }
    
    /**
     * 主要用于获取图片下载Token
     */
    @SuppressWarnings("unused")
    public Token getTokenByIQ(String opType, boolean isSynchronized, String filetype, String biztype, String key, int width, int height, int isCenterCrop) {
        Token token = null;
        // Width, height and crop flag are appended as decimal numbers. For example, opType "1",
        // empty file and business types, key "a.jpg", 100, 100 and 1 give "1a.jpg1001001".
        String saveMapKey = "" + opType + filetype + biztype + key + width + height + isCenterCrop;
        token = getTokenFromCache(saveMapKey);
        if (null != token) {
            PALog.i(TAG, "httpFrame Token已经从缓存中拿取");
        } else {
            {
                HttpUtilsManager utils = HttpUtilsManager.Factory.create();
                // Unlike the other overload, this one writes no debug log and sends the size and
                // crop values instead of a style name.
                JSONObject data = utils.syncGetQiNiuToken(opType, provider, (filetype == null ? "" : filetype), biztype, key, width , height ,"2.0", isCenterCrop);
                if (null != data) {
                    synchronized (mTokenSaveMap) {
                        token = Token.parseIQ(data,opType);
                        if (null != token) {
                            mTokenSaveMap.put(saveMapKey, token);
                        }
                    }
                }
            }
        }
        return token;
    }

    /**
     * Called by the HTTP layer for credentials; returns a map with the user name from
     * IMClientConfig under "jid" plus the Etc and Token values, or null when no token could be
     * had.
     */
    @Override
    public HashMap<String, String> getToken(HttpRequest httpRequest) {
        mTempToken = null;
        String opType = null,filetype = null, biztype = null, key = null, stylename = null;
        // Downloads are keyed by file name and style with empty file and business types; both
        // upload request kinds are keyed only by file and business type. Any other request type
        // leaves every parameter null, which gives the cache key "nullnullnullnullnull".
        if (httpRequest instanceof HttpDownloadRequest) {
            HttpDownloadRequest tempRequest = (HttpDownloadRequest) httpRequest;
            opType = Token.OPERATION_TYPE_DOWNLOAD;
            key = tempRequest.getFileName();
            stylename = tempRequest.getStyleName();
            filetype = "";
            biztype = "";
        }else if(httpRequest instanceof HttpUploadRequest){
            HttpUploadRequest tempRequest = (HttpUploadRequest) httpRequest;
            opType = Token.OPERATION_TYPE_UPLOAD;
            filetype = tempRequest.getFileType();
            biztype = tempRequest.getBizType();
            key = null;
            stylename = null;
        }else if(httpRequest instanceof HttpUploadContinueRequest){
            HttpUploadContinueRequest tempRequest = (HttpUploadContinueRequest) httpRequest;
            opType = Token.OPERATION_TYPE_UPLOAD;
            filetype = tempRequest.getFileType();
            biztype = tempRequest.getBizType();
            key = null;
            stylename = null;
        }
        Token token = getTokenByIQ(opType,true,filetype,biztype, key,stylename);
        HashMap<String, String> tokenMap = null;
        if (token != null) {
            String jid = IMClientConfig.getInstance().getUsername();
            tokenMap = token.getTokenMap(jid);
        }
        return tokenMap;
    }

    /**
     * Returns the token string itself for an image download. Non-positive sizes default to 100, so
     * width 0 and height 200 request 100 by 200.
     */
    @Override
    public String getDownloadUrl(String fileName, int width, int height, int isCenterCrop) {
        mTempToken = null;
        String opType = Token.OPERATION_TYPE_DOWNLOAD, filetype = "", biztype = "", key = fileName;
        if (width <= 0 ) {
            width = 100;
        }
        if (height <= 0 ) {
            height = 100;
        }
        
        PALog.e("LoadImageUrl", width + ":" + height);
        Token token = getTokenByIQ(opType,true,filetype,biztype, key, width, height,isCenterCrop);
        return token != null ? token.getToken():null;
    }
    

    

    /**
     * Immutable token from the server, stamped with the local time it was parsed; its operation
     * type picks the expiry window that isValid uses.
     */
    public static class Token {

        /**操作类型 --上传*/
        public static final String OPERATION_TYPE_UPLOAD = "0";
        /**操作类型 --下载*/
        public static final String OPERATION_TYPE_DOWNLOAD = "1";

        /**上传文件类型 --图片*/
        public static final String UPLOAD_FILE_TYPE_IMAGE = "1";
        /**上传文件类型 --其他*/
        public static final String UPLOAD_FILE_TYPE_OTHER = "0";
        /**上传文件类型 --语音*/
        public static final String UPLOAD_FILE_TYPE_SOUND = "2";
        /**上传文件类型 --视频*/
        public static final String UPLOAD_FILE_TYPE_VIDEO = "3";

        /**上传业务类型 --公共*/
        public static final String UPLOAD_BIZ_TYPE_COMM = "1";
        /**上传业务类型 --私有*/
        public static final String UPLOAD_BIZ_TYPE_PRIVATE = "0";


        /**provider --七牛*/
        public static final String PROVIDER_QI_NIU = "qiniu";
        /**provider --又拍云*/
        public static final String PROVIDER_YU_POO = "yupoo";

        /** 下载有效时间 4分钟 */
        private final long VALID_DOWNLOAD_TIME = 4 * 60 * 1000;

        /** 上传有效时间 14分钟 */
        private final long VALID_UPLOAD_TIME = 14 * 60 * 1000;

        private final String mToken;
        private final String mEtc;
        private final long mBuildTime;
        private final String mOPType;

        private Token(String token, String etc,String aOPType) {
            mToken = token;
            mEtc = etc;
            // Age is measured from when this client built the object, not from any time in the
            // server response.
            mBuildTime = System.currentTimeMillis();
            mOPType = aOPType;
        }

        /**
         * Tokens expire only when strictly older than their window, so a download token exactly
         * 240000 ms old is still valid and one 240001 ms old is not. Any other operation type,
         * including null, is logged and never expires.
         */
        private boolean isValid() {
            boolean result = false;
            long curTime = System.currentTimeMillis();
            if (OPERATION_TYPE_DOWNLOAD.equals(mOPType)) {
                if (curTime - mBuildTime > VALID_DOWNLOAD_TIME) {
                    return result;
                }
            } else if (OPERATION_TYPE_UPLOAD.equals(mOPType)) {
                if (curTime - mBuildTime > VALID_UPLOAD_TIME) {
                    return result;
                }
            } else {
                PALog.e(TAG,"httpFrame  isValid  位置的token标示 " + "  mOPType：" + mOPType);
            }
            return true;
        }

        /**
         * Returns a Token only for code 200 with non-empty Token and Etc strings in body. Any
         * other code returns null without logging, and a missing field throws a JSONException that
         * is caught and also gives null.
         */
        public static Token parseIQ(JSONObject data,String aOPType) {
            Token token = null;
            try {
                if (data.getInt("code") == 200) {
                    JSONObject jsonObject = data.getJSONObject("body");
                    String sToken = jsonObject.getString("Token");
                    String sEtc = jsonObject.getString("Etc");
                    if (sToken != null && sEtc != null && !"".equals(sToken) && !"".equals(sEtc)) {
                        PALog.i(TAG,"httpFrame token信息  " + "etc:" + sEtc);
                        token = new Token(sToken, sEtc,aOPType);
                    } else {
                        PALog.e(TAG, "httpFrame 找不到相应的iq");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return token;
        }

        public String getToken() {
            return mToken;
        }

        /**
         * Builds a new map on each call, so callers may change it without touching this Token.
         */
        public HashMap<String, String> getTokenMap(String jid) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("jid", jid);
            map.put("Etc", mEtc);
            map.put("Token", mToken);
            return map;
        }

        public String getEtc() {
            return mEtc;
        }
    }
}
