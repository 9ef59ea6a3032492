/*
 * Carries out profile edits and the profile fetch for the signed-in user. Most field edits change
 * the in-memory user info in PMDataManager first, tell the SetUserListener they succeeded, and
 * only then send the request. When the server answers with code "200", the whole in-memory profile
 * is written to the FriendsDao table. The instance listens for its own requests and routes each
 * finished response by comparing its URL with the manager's two URLs. The mobile-phone change runs
 * synchronously and touches memory only after the server confirms. A photo is uploaded first, and
 * the URL it returns is then sent as an ALBUMURL update.
 */
package com.pingan.paimkit.module.userset.processing;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.http.UserSetHttpManager;
import com.pingan.paimkit.module.userset.listener.PMGetUserInfoListener;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.listener.SetUserListener;
import com.pingan.paimkit.module.userset.listener.SetUserListener.UserSetType;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSetProcessing implements HttpSimpleListener
{
    private static final String TAG = UserSetProcessing.class.getSimpleName();

    /**
     * Set once by the constructor; every single-field edit calls it before its request is sent.
     */
    private SetUserListener mSetUserListener;
    /**
     * Stays null until getUserInfoFromServer sets it, and keeps the last listener given for later
     * fetches.
     */
    private PMGetUserInfoListener mGetUserInfoListener;

    /**
     * Shared by every request this instance sends; its URL getters are the only way onHttpFinish
     * tells responses apart.
     */
    UserSetHttpManager mUserSetHttpManager = new UserSetHttpManager();

    public UserSetProcessing(SetUserListener listener)
    {
        mSetUserListener = listener;
    }

    /**
     * 设置用户昵称
     * @param nickName
     * @return
     */
    public boolean updateNickName(String nickName)
    {
        // The local value changes before the server is asked; the server reply only decides
        // whether the DB row is written, and the in-memory value is kept either way.
        PMDataManager.getInstance().getUserInformation().setNickname(nickName);
        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_SUCCESS, "成功");

        mSetUserListener.onSetUserResult(UserSetType.NICK_NAME, resultBean);

        mUserSetHttpManager.sendUserSetHttp(nickName, UserSetType.NICK_NAME, this);

        // Always true; the server outcome arrives later through onHttpFinish.
        return true;
    }

    /**
     * 更新用户签名
     * @param signature
     */
    public void updateSignature(String signature)
    {
        PMDataManager.getInstance().getUserInformation().setSignContent(signature);

        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_SUCCESS, "成功");
        mSetUserListener.onSetUserResult(UserSetType.SIGNATURE, resultBean);
        mUserSetHttpManager.sendUserSetHttp(signature, UserSetType.SIGNATURE, this);
    }

    /**
     * 更新用户地区
     * @param region
     */
    public void updateRegion(String region)
    {
        PMDataManager.getInstance().getUserInformation().setRegion(region);;

        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_SUCCESS, "成功");
        mSetUserListener.onSetUserResult(UserSetType.REGION, resultBean);
        mUserSetHttpManager.sendUserSetHttp(region, UserSetType.REGION, this);
    }

    @Override
    public void onHttpFinish(HttpResponse httpResponse)
    {
        String requestUrl = httpResponse.getHttpRequest().getUrl();
        // Set requests and the fetch share this listener, so the request URL is the only way to
        // route a response. A response for any other URL is dropped.
        if (mUserSetHttpManager.getUpdateThirdInfoUrl().equals(requestUrl))
        {
            doUserSetFinish(httpResponse);
        }
        else if (mUserSetHttpManager.getSyncBaseUserUrl().equals(requestUrl))
        {
            doGetUserInfoFinish(httpResponse);
        }
    }

    private void doUserSetFinish(HttpResponse response)
    {
        // The cast expects requests sent through HttpBasicMethod to finish as HttpActionResponse.
        HttpActionResponse httpActioniResponse = (HttpActionResponse) response;
        // This returns the UserSetType passed as the last argument of sendAsyncHttpRequest; for
        // any other data, setType stays null.
        Object object = httpActioniResponse.getHttpRequest().getData();
        UserSetType setType = null;
        if (object instanceof UserSetType)
        {
            setType = (UserSetType)object;
        }

        PALog.v(TAG, "更改一个用户信息成功：" + setType.toString());

        // A state code of 0 is the only case that goes on to read the body; any other value ends
        // the method after the log line.
        if (httpActioniResponse.getStateCode() == 0)
        {
            Object bodyData = httpActioniResponse.getResponseData();

            if (bodyData instanceof JSONObject)
            {
                JSONObject bodyObject = (JSONObject) bodyData;

                try
                {
                    // A missing "code" throws JSONException, which is caught below, so the DB
                    // write is skipped without any callback.
                    String codeString = bodyObject.getString("code");
                    if ("200".equals(codeString))
                    {
                        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
                        // Writes the whole current in-memory profile, not just the field that
                        // changed, so other local edits that are not yet saved are stored as well.
                        boolean updateRow = dao.updateFriendContact(PMDataManager.getInstance().getUserInformation());

                        if (updateRow)
                        {
                            //更新用户信息到本地数据库成功
                            PALog.v(TAG, "修改类型：" + setType.toString()
                                + "  存入DB成功");
                        }
                        else
                        {
                            //更新用户信息到本地数据失败
                            PALog.v(TAG, "修改类型：" + setType.toString()
                                + "  存入DB失败");
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void doGetUserInfoFinish(HttpResponse response)
    {
        // Becomes true only after the body has parsed and both the memory and the DB have been
        // updated; it decides which bean the fetch listener receives.
        boolean success = false;
        HttpActionResponse httpActioniResponse = (HttpActionResponse) response;

        if (httpActioniResponse.getStateCode() == 0)
        {
            Object bodyData = httpActioniResponse.getResponseData();
            if (bodyData instanceof JSONObject)
            {
                JSONObject bodyObject = (JSONObject) bodyData;
                try
                {
                    String codeString = bodyObject.getString("code");
                    if ("200".equals(codeString))
                    {
                        // A missing "body" throws, is caught, and leaves success false.
                        JSONObject userInfoObject = bodyObject.getJSONObject("body");

                        FriendsContact contact = new FriendsContact();

                        // optString with "" as the default means a missing server field is stored
                        // as an empty string, never null.
                        contact.setImagePath(userInfoObject.optString("albumurl", ""));
                        contact.setEmail(userInfoObject.optString("email", ""));
                        contact.setHeartid(userInfoObject.optString("heartid", ""));
                        contact.setMobilePhone(userInfoObject.optString("mobilephone", ""));
                        // The server's "name" fills the nickname, and the next line stores
                        // "realname" in the remark name.
                        contact.setNickname(userInfoObject.optString("name", ""));
                        contact.setRemarkName(userInfoObject.optString("realname", ""));
                        contact.setRegion(userInfoObject.optString("region", ""));
                        contact.setSex(userInfoObject.optString("sex", ""));
                        contact.setSignContent(userInfoObject.optString("signature", ""));
                        contact.setUsername(userInfoObject.optString("username", ""));
                        contact.setAuthInfo(userInfoObject.optString("authInfo", ""));
                        contact.setAuthImgUrl(userInfoObject.optString("authImgUrl", ""));
                        // These two fixed values are written with every fetched profile, whatever
                        // the server returned.
                        contact.setContactGroup("self");
                        contact.setSubscription(String.valueOf(-1));

                        // Memory is replaced first, so the listeners below read the new profile.
                        // The DB call is updateOrInsert here, while the edit path uses
                        // updateFriendContact.
                        PMDataManager.getInstance().updateUserInformation(contact);
                        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
                        dao.updateOrInsertFriendContact(contact);

                        success = true;

                        if (mSetUserListener != null)
                        {
                            InfoUpdateResultBean resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_SUCCESS, "全都更新");
                            mSetUserListener.onSetUserResult(UserSetType.ALL, resultBean);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // The fetch listener hears every outcome, including a non-zero state code or a parse
        // failure. Each time it gets the current in-memory profile, which after a failure is the
        // one held before the fetch.
        if (mGetUserInfoListener != null)
        {
            if (success)
            {
                InfoUpdateResultBean resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_SUCCESS, "全都更新");

                mGetUserInfoListener.getUserInfo(resultBean, PMDataManager.getInstance().getUserInformation());
            }
            else
            {
                InfoUpdateResultBean resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_ERROR, "服务器拉取失败");
                mGetUserInfoListener.getUserInfo(resultBean, PMDataManager.getInstance().getUserInformation());
            }
        }
    }

    public void updateSex(String sex)
    {
        PMDataManager.getInstance().getUserInformation().setSex(sex);
        InfoUpdateResultBean resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_SUCCESS, "成功");
        mSetUserListener.onSetUserResult(UserSetType.SEX, resultBean);
        mUserSetHttpManager.sendUserSetHttp(sex, UserSetType.SEX, this);
    }

    /**
     * Uploads the image, then sends its returned URL as an ALBUMURL update. The DB write happens
     * later, in doUserSetFinish, once the server confirms.
     */
    public void updteUserPhoto(String localPath, final SetHeadPhotoListener listener)
    {
        PALog.v(TAG, "updteUserPhoto:获取到上传的路径：" + localPath);
        // Without a token manager instance, nothing is uploaded and the error is reported at once,
        // on the calling thread.
        if (PATokenManager.getInstance() != null)
        {
            mUserSetHttpManager.updateUserPhoto(localPath, new HttpSimpleListener()
            {
                @Override
                public void onHttpFinish(HttpResponse httpResponse)
                {
                    if (httpResponse.getStateCode() == 0)
                    {
                        if(httpResponse instanceof HttpUploadResponse)
                        {
                            HttpUploadResponse uploadResponse = (HttpUploadResponse)httpResponse;

                            // The download URL from the upload becomes both the new local image
                            // path and the value sent to the server.
                            String portraiturl = uploadResponse.getDownloadUrl();

                            PALog.v(TAG, "updteUserPhoto:获取到七牛的地址：" + portraiturl);
                            //更新用户头像
                            PMDataManager.getInstance().getUserInformation().setImagePath(portraiturl);
                            // Passing the outer instance routes the response through onHttpFinish,
                            // so the saved type ALBUMURL reaches doUserSetFinish.
                            mUserSetHttpManager.sendUserSetHttp(portraiturl, UserSetType.ALBUMURL, UserSetProcessing.this);

                            InfoUpdateResultBean resultBean =
                                new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_SUCCESS, "上传成功");
                            // Both listeners are told of success once the upload finishes, before
                            // the server has confirmed the new album URL.
                            listener.OnUpdatePhotoFinish(resultBean);
                            mSetUserListener.onSetUserResult(UserSetType.ALBUMURL, resultBean);
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            InfoUpdateResultBean resultBean =
                                new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_ERROR, "无网络或者服务器出现问题");
                            listener.OnUpdatePhotoFinish(resultBean);
                        }
                    }
                }
            });
        }
        else
        {
            InfoUpdateResultBean resultBean =
                new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_ERROR, "上传七牛的token未初始化");
            listener.OnUpdatePhotoFinish(resultBean);
        }
    }

    /**
     * Blocks until the server responds. The returned bean is null when the state code is 0 but the
     * body is not a JSONObject.
     */
    public InfoUpdateResultBean updateMoblePhone(String phone)
    {
        InfoUpdateResultBean resultBean = null;

        HttpResponse httpRespone = mUserSetHttpManager.updateUserMoberlPhone(phone);

        HttpActionResponse httpActioniResponse = (HttpActionResponse) httpRespone;

        if (httpActioniResponse.getStateCode() == 0)
        {
            Object bodyData = httpActioniResponse.getResponseData();

            if (bodyData instanceof JSONObject)
            {
                JSONObject bodyObject = (JSONObject) bodyData;

                try
                {
                    String messageString = bodyObject.getString("code");
                    if ("200".equals(messageString))
                    {
                        // Unlike the other edits, the phone number changes in memory only after
                        // the server returns "200", so the listeners are not told anything ahead
                        // of time.
                        PMDataManager.getInstance().getUserInformation().setMobilePhone(phone);

                        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
                        boolean updateRow = dao.updateFriendContact(PMDataManager.getInstance().getUserInformation());

                        if (updateRow)
                        {
                            //更新用户信息到本地数据库成功
                            PALog.v(TAG, "修改类型手机号： 存入DB成功");

                            resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_SUCCESS, "成功");
                        }
                        else
                        {
                            //更新用户信息到本地数据失败
                            PALog.v(TAG, "修改类型手机号：存入DB失败");
                            resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_ERROR, "存DB失败");
                        }
                    }
                    else
                    {
                        // A reply other than "200" leaves memory and the DB unchanged.
                        resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_ERROR, "服务器更新失败");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_ERROR, "服务器更新失败");
                }
            }
        }
        else
        {
            resultBean = new InfoUpdateResultBean(InfoUpdateResultBean.UPDATE_ERROR, "网络请求失败");
        }

        return resultBean;
    }

    /**
     * The listener is stored in a field for doGetUserInfoFinish to use; a later call replaces it
     * before the next request is sent.
     */
    public void getUserInfoFromServer(PMGetUserInfoListener infoListener)
    {
        mGetUserInfoListener = infoListener;
        mUserSetHttpManager.sendGetUserInfo(this);
    }
}
