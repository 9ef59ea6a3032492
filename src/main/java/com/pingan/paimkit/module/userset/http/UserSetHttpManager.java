/*
 * Builds and sends the HTTP requests behind profile editing. A single-field change is posted as a
 * one-key JSON body to the third-info URL, either asynchronously through a listener or
 * synchronously with the response returned. The profile fetch posts the current username to the
 * sync URL, and a photo goes through an upload request backed by the token manager. Both URLs are
 * read from PAConfig once, when the instance is created, and exposed through getters so a response
 * handler can tell which request finished.
 */
package com.pingan.paimkit.module.userset.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.listener.SetUserListener.UserSetType;

import java.util.HashMap;

public class UserSetHttpManager
{
    /**
     * Read once per instance; the getter returns this exact string, which the response handler
     * compares by equality.
     */
    private String updateThirdInfoUrl = PAConfig.getConfig("Update_Third_Info_Url");

    /**
     * Host and path are joined as plain strings with no separator added, so the configured values
     * must already fit together.
     */
    private String syncBaseUserUrl = PAConfig.getConfig("UserHost") + PAConfig.getConfig("SyncBaseUserUrl");

    public String getUpdateThirdInfoUrl()
    {
        return updateThirdInfoUrl;
    }

    public String getSyncBaseUserUrl()
    {
        return syncBaseUserUrl;
    }

    /**
     * The JSON key is chosen from type by createSetParams, and the same listener later receives
     * the response for this request.
     */
    public void sendUserSetHttp(String value, UserSetType type, HttpSimpleListener httpListener)
    {
        HttpJSONObject param = createSetParams(value, type);

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        HttpBasicMethod httpUtil = HttpBasicMethod.Factory.create();

        // the set type travels with the request so the response handler can read it back
        httpUtil.sendAsyncHttpRequest("POST", updateThirdInfoUrl, headMap, httpListener, 200, 300, param, null, type);
    }

    /**
     * Maps each field type to its server key. For example, ("Shanghai", REGION) gives
     * {"region":"Shanghai"}. Any type not listed, such as ALL, leaves the body empty, and that
     * empty body is still sent by the caller.
     */
    private HttpJSONObject createSetParams(String value, UserSetType type)
    {
        HttpJSONObject param = new HttpJSONObject();
        switch (type)
        {
            case NICK_NAME:
                param.put("name", value);
                break;
            case REAL_NAME:
                param.put("realname", value);
                break;
            case MOBILE_PHONE:
                param.put("mobilephone", value);
                break;
            case SEX:
                param.put("sex", value);
                break;
            case ALBUMURL:
                param.put("albumurl", value);
                break;
            case SIGNATURE:
                param.put("signature", value);
                break;
            case REGION:
                param.put("region", value);
                break;
            default:
                break;
        }

        return param;
    }

    /**
     * Uploads the local file and reports only through httpListener; no handler is set, so nothing
     * else is told of the result.
     */
    public void updateUserPhoto(String filePath, HttpSimpleListener httpListener)
    {
        HttpUploadRequest request =
            new HttpUploadRequest(null,
                null,
                filePath,
                "1",
                "1", PATokenManager.getInstance());
        request.setHandler(null);
        request.setHttpListener(httpListener);
        HttpConnector.sendHttpRequest(request);
    }

    /**
     * Blocks the calling thread until the server answers and builds the same body as an
     * asynchronous MOBILE_PHONE update. No set type is attached, so the result never reaches
     * UserSetProcessing.onHttpFinish.
     */
    public HttpResponse updateUserMoberlPhone(String moblePhone)
    {
        HttpJSONObject param = createSetParams(moblePhone, UserSetType.MOBILE_PHONE);

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        HttpBasicMethod httpUtil = HttpBasicMethod.Factory.create();
        return httpUtil.sendSyncHttpRequest("POST", updateThirdInfoUrl, headMap, 200, 300, param);
    }

    /**
     * The username is read from PMDataManager at the moment of the call. Unlike sendUserSetHttp,
     * no UserSetType is attached to the request.
     */
    public void sendGetUserInfo(HttpSimpleListener httpListener)
    {
        HttpJSONObject postParam = new HttpJSONObject();
        postParam.put("username", PMDataManager.getInstance().getUsername());

        HashMap<String, Object> headMap = new HashMap<String, Object>();
        headMap.put("Content-Type", "application/json");

        HttpBasicMethod httpUtil = HttpBasicMethod.Factory.create();

        httpUtil.sendAsyncHttpRequest("POST", syncBaseUserUrl, headMap, httpListener, 200, 300, postParam, null);
    }

}
