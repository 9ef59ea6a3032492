/*
 * Connects a data-sync controller to local storage: each sync entry point gives the controller a
 * listener that sends every result into handlerSyncResult. That method picks a parser by sync
 * type, and the parsers write the user profile, friends, public accounts and group changes through
 * DAOs, posting command messages for some writes. Sync runs start from the public methods or from
 * eventMessage when login, stop or connection events arrive. Progress lives in IMDataSyncProgress;
 * every sync result and every newly added listener refreshes it and notifies the registered
 * IDataSyncListeners under the instance lock.
 */
package com.pingan.paimkit.module.datasysnc.manager;

import android.util.Log;

import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.BaseProcessor;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.CommandMessage;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.PublicAccountDao;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncController;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncProgress;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncManager extends BaseManager {
    private final static String TAG = DataSyncManager.class.getSimpleName();
    private static final String BODY = "body";
    /**
     * Lazily created shared instance, filled by getInstace and used by eventMessage to start login
     * syncs.
     */
    private static DataSyncManager sDataSysnManager = null;

    public static DataSyncManager getInstace() {
        // The null check and creation both sit inside a block locked on the class, so two threads
        // making the first call at once still create only one instance.
        synchronized (DataSyncManager.class) {
            if (sDataSysnManager == null) {
                sDataSysnManager = new DataSyncManager();
            }
        }
        return sDataSysnManager;
    }

    public DataSyncManager() {
        super(new BaseProcessor(PAConnectManager.getInstace()));
    }

    /**
     * 强制拉取网络数据
     */
    public void loadNetSync() {
        // Every sync entry point wraps handlerSyncResult the same way, so the boolean the
        // controller gets back is always whether that chunk was stored.
        IMDataSyncController.getInstance().syncNetAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String result, int status, boolean isEnd) {
                return handlerSyncResult(type, result, status, isEnd);
            }
        });
    }

    /**
     * 同步本地数据
     */
    public void syncLocalAll() {
        IMDataSyncController.getInstance().syncLocalAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, String result, int status, boolean isEnd) {
                return handlerSyncResult(type, result, status, isEnd);
            }
        });
    }

    /**
     * 与服务器同步全部数据
     */
    public void syncAll() {
        IMDataSyncController.getInstance().syncAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, final String result, int status, boolean isEnd) {
                return handlerSyncResult(type, result, status, isEnd);
            }
        });
    }

    /**
     * 登陆后从服务器同步
     */
    public void loginSync(long k1, long k2, long k3, long k4, long k5, long reserved2,
                          long reserved3, long reserved4, long reserved5, long reserved6) {
        // The ten arguments are packed in order, so k1 lands at index 0 and reserved6 at index 9
        // of the version array handed to the controller.
        long[] serverVersion = {k1, k2, k3, k4, k5, reserved2, reserved3, reserved4, reserved5, reserved6};
        IMDataSyncController.getInstance().LoginSyncAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, final String result, int status, boolean isEnd) {
                return handlerSyncResult(type, result, status, isEnd);
            }
        }, serverVersion);
    }

    /**
     * 登陆后从服务器同步
     */
    public void loginSync(SyncBean syncBean) {
        // Uses the same layout as the ten-argument overload: getK1 through getK10 fill indices 0
        // to 9, so a SyncBean from event 5 produces the same array as passing its values directly.
        long[] serverVersion = {syncBean.getK1(), syncBean.getK2(), syncBean.getK3(), syncBean.getK4(), syncBean.getK5(),
                                syncBean.getK6(), syncBean.getK7(), syncBean.getK8(), syncBean.getK9(), syncBean.getK10()
        };
        IMDataSyncController.getInstance().LoginSyncAll(new IMDataSyncListener() {
            @Override
            public boolean onIMDataSyncResult(IMDataSyncType type, final String result, int status, boolean isEnd) {
                return handlerSyncResult(type, result, status, isEnd);
            }
        }, serverVersion);
    }

    /**
     * 解析同步结果
     */
    public boolean handlerSyncResult(final IMDataSyncType syncType, String result, int status, boolean isEnd) {
        // Progress is refreshed and listeners are notified before the status is checked, so every
        // callback counts, including failed ones.
        onUpdate();
        boolean isSaveSucess = false;
        // Status 0 and 2 are reported as saved without reading result; only status 1 parses and
        // stores the payload; any other status returns false.
        switch (status) {
            case 0:
            case 2:
                isSaveSucess = true;
                break;
            case 1:
                // User-side types unwrap the "body" field first, while the two public-account
                // types parse result as is; a type not listed here leaves the result false.
                switch (syncType) {// 解析保存同步处理数据
                    case userinfo:
                        isSaveSucess = processUserInfo(toJsonFromUMData(result));
                        break;
                    case thirdBind:
                        isSaveSucess = processThirdBind(toJsonFromUMData(result));
                        break;
                    case friends:
                        isSaveSucess = processFriends(toJsonFromUMData(result));
                        break;
                    case groupMember:
                        isSaveSucess = processGroupMember(toJsonFromUMData(result));
                        break;
                    case groupList:
                        isSaveSucess = processGroupList(toJsonFromUMData(result));
                        break;
                    case publicAccountInfo:
                        isSaveSucess = processPublicAccountInfo(toJsonFromPublicData(result));
                        break;
                    case attentionPublicList:
                        isSaveSucess = processAttentionPublic(toJsonFromPublicData(result));
                        break;
                    case keyword:
                        isSaveSucess = updateKeyWordEffectsData(toJsonFromUMData(result));
                        break;
                    case syncMsgHint: // 会话支持情况
                        isSaveSucess = processChatSupport(toJsonFromUMData(result));
                        break;

                    case synGroupAllChangeInfo:  //群组信息的变更
                        isSaveSucess = processGroupAllChangeInfo(toJsonFromUMData(result));
                        break;
                    default:
                        break;
                }
                break;
            default:
                isSaveSucess = false;
                break;
        }
        return isSaveSucess;
    }

    /**
     * Parses result, then parses the string held under "body" as a second object; for example
     * {"body":"{\"list\":[]}"} yields {"list":[]}. A missing "body" gives "", which fails to
     * parse, so null comes back and the handler returns false.
     */
    private JSONObject toJsonFromUMData(String result) {
        JSONObject json = null;
        try {
            JSONObject totalJson = new JSONObject(result);
            if (totalJson != null) {
                json = new JSONObject(totalJson.optString(BODY));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }

    /**
     * Public-account payloads carry no body wrapper; malformed text yields null, which the
     * handlers treat as failure.
     */
    private JSONObject toJsonFromPublicData(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the signed-in user's own record, with missing fields set to ""; the contact group
     * "self" and subscription "-1" set it apart from friend rows. It is written to PMDataManager's
     * user information and to the friends table, then a CommandMessage with code 2 is posted. It
     * returns false only for null input.
     */
    boolean processUserInfo(JSONObject data_json) {
        if (data_json == null) {
            return false;
        }
        FriendsContact perInfo = new FriendsContact();
        perInfo.setImagePath(data_json.optString("albumurl", ""));// 相册地址
        perInfo.setEmail(data_json.optString("email", ""));// Email
        perInfo.setHeartid(data_json.optString("heartid", ""));// 暗号
        perInfo.setMobilePhone(data_json.optString("mobilephone", ""));
        perInfo.setNickname(data_json.optString("name", ""));// 昵称
        perInfo.setRemarkName(data_json.optString("realname", ""));// 真实姓名
        perInfo.setRegion(data_json.optString("region", ""));// 地区
        perInfo.setSex(data_json.optString("sex", "")); // 性别
        perInfo.setSignContent(data_json.optString("signature", "")); // 个性签名
        perInfo.setUsername(data_json.optString("username", ""));// 用户名
        perInfo.setAuthInfo(data_json.optString("authInfo", ""));
        perInfo.setAuthImgUrl(data_json.optString("authImgUrl", ""));
        perInfo.setContactGroup("self");
        perInfo.setSubscription(String.valueOf(-1));

        PMDataManager.getInstance().updateUserInformation(perInfo);

        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
        dao.updateOrInsertFriendContact(perInfo);

        MessageBean message = new CommandMessage(2, perInfo);
        sendNotifiMessage(message);
        return true;
    }

    boolean processThirdBind(JSONObject data) {
        return true;
    }

    /**
     * Turns each entry of "list" into a FriendsContact. JSON null or missing fields become "", sex
     * defaults to "2", and a mobile phone of "0" becomes "". The remark name comes from "nickname"
     * and the nickname comes from "name".
     */
    boolean processFriends(JSONObject data_json) {
        if (data_json == null) {
            return false;
        }
        PALog.v("updateOrInsertFriendContact", data_json.toString());
        FriendsDao dao = new FriendsDao(PMDataManager.defaultDbHelper());
        JSONArray jsonArray = data_json.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.optJSONObject(i);
                if (itemObject != null) {
                    Log.d(TAG, itemObject.toString());
                    String sub = "";
                    // The isNull checks matter because Android's optString turns a JSON null into
                    // the text "null", which would otherwise be stored.
                    if (!itemObject.isNull("sub")) {
                        sub = itemObject.optString("sub");
                    }
                    FriendsContact contact = new FriendsContact();
                    contact.setImagePath(itemObject.isNull("albumurl") ? "" : itemObject.optString("albumurl", ""));
                    contact.setContactGroup(itemObject.isNull("groupName") ? "" : itemObject.optString("groupName", ""));
                    contact.setHeartid(itemObject.isNull("heartid") ? "" : itemObject.optString("heartid", ""));
                    // The username is taken from the "jid" value through JidManipulator rather
                    // than read from its own field.
                    contact.setUsername(JidManipulator.Factory.create().getUsername(itemObject.optString("jid", "")));
                    contact.setMobilePhone("0".equals(itemObject.optString("mobilephone", "")) ? "" : itemObject.optString("mobilephone", ""));

                    contact.setRemarkName(itemObject.isNull("nickname") ? "" : itemObject.optString("nickname", ""));
                    contact.setNickname(itemObject.isNull("name") ? "" : itemObject.optString("name", ""));
                    contact.setRegion(itemObject.isNull("region") ? "" : itemObject.optString("region", ""));
                    contact.setSex(itemObject.isNull("sex") ? "2" : itemObject.optString("sex", "2"));

                    contact.setSignContent(itemObject.isNull("signature") ? "" : itemObject.optString("signature", ""));
                    contact.setSource(itemObject.isNull("source") ? "" : itemObject.optString("source", ""));
                    contact.setSubscription(sub); // 是否是好友
                    contact.setAuthInfo(itemObject.isNull("authInfo") ? "" : itemObject.optString("authInfo", ""));
                    contact.setAuthImgUrl(itemObject.isNull("authImgUrl") ? "" : itemObject.optString("authImgUrl", ""));
                    // Entries whose username matches the signed-in user are skipped, so friend
                    // data never overwrites the "self" record written by processUserInfo.
                    if (!PMDataManager.getInstance().getUsername().equals(contact.getUserName())) {
                        // The upsert result picks the follow-up: 2 posts CommandMessage code 1, 1
                        // posts code 2, 3 runs the upsert a second time, and any other value does
                        // nothing.
                        int flag = dao.updateOrInsertFriendContact(contact);
                        //更新联系人后通知上层
                        if (flag == 2) {
                            MessageBean message = new CommandMessage(1, contact);
                            sendNotifiMessage(message);
                        } else if (flag == 1) {
                            MessageBean message = new CommandMessage(2, contact);
                            sendNotifiMessage(message);
                        } else if (flag == 3) {
                            //更新数据

                            dao.updateOrInsertFriendContact(contact);

                        }

                    }
                }
            }
            // Returns true for any non-null input, including a payload with no "list" array.
            return true;
        }
        return true;
    }

    boolean processGroupMember(JSONObject data) {
        return true;
    }

    boolean processGroupList(JSONObject data) {
        return true;
    }

    /**
     * Each "list" entry becomes a PublicAccountContact whose full jid is username + "@" + the
     * public space name; for example "abc" with space name "S" gives "abc@S".
     */
    boolean processPublicAccountInfo(JSONObject data_json) {
        if (data_json == null) {
            return false;
        }
        PublicAccountDao publicAccountDao = new PublicAccountDao(PMDataManager.defaultDbHelper());
        JSONArray jsonArray = data_json.optJSONArray("list");

        if (jsonArray != null) {
            List<PublicAccountContact> publicAccountList = new ArrayList<PublicAccountContact>();

            for (int i = 0; i < jsonArray.length(); i++) {
                PublicAccountContact publicAccount = new PublicAccountContact();
                try {
                    // getJSONObject throws for an entry that is not an object; the catch drops
                    // only that entry, and the rest of the batch is still saved.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String groupId = obj.optString("username");
                    publicAccount.setUsername(groupId);
                    publicAccount.setNickname(obj.optString("name"));
                    publicAccount.setFullJid(groupId + "@" + PMDataManager.getInstance().getPublicSpaceName());
                    publicAccount.setCompendium(obj.isNull("description") ? "" : obj.optString("description"));
                    publicAccount.setImagePath(obj.optString("albumUrl"));
                    publicAccount.setHeartID(obj.optString("heartID"));
                    publicAccount.setHideable(obj.optInt("hideable", 0));
                    publicAccount.setMenus(obj.optString("menu"));
                    publicAccount.setAuthInfo(obj.optString("verificationContent"));
                    publicAccount.setVerificationType(obj.optString("verificationType"));
                    // An operate of "D" stores the account disabled (0); any other value,
                    // including a missing one, stores it enabled (1).
                    String operate = obj.optString("operate");

                    if ("D".equals(operate)) {
                        publicAccount.setEnable(0);
                    } else {
                        publicAccount.setEnable(1);
                    }
                    publicAccountList.add(publicAccount);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The whole batch goes to the DAO in one call, and that happens even when the list is
            // empty.
            publicAccountDao.updatePublicAccountList(publicAccountList);

            return true;
        }
        return true;
    }

    /**
     * Maps entries exactly like processPublicAccountInfo and saves them through the same DAO
     * method, so a change to one mapping likely needs the same change here.
     */
    boolean processAttentionPublic(JSONObject data_json) {
        if (data_json == null) {
            return false;
        }
        PublicAccountDao publicAccountDao = new PublicAccountDao(PMDataManager.defaultDbHelper());
        JSONArray jsonArray = data_json.optJSONArray("list");
        if (jsonArray != null) {
            List<PublicAccountContact> publicAccountList = new ArrayList<PublicAccountContact>();
            for (int i = 0; i < jsonArray.length(); i++) {
                PublicAccountContact publicAccount = new PublicAccountContact();
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String groupId = obj.optString("username");
                    publicAccount.setUsername(groupId);
                    publicAccount.setNickname(obj.optString("name"));
                    publicAccount.setFullJid(groupId + "@" + PMDataManager.getInstance().getPublicSpaceName());
                    publicAccount.setCompendium(obj.isNull("description") ? "" : obj.optString("description"));
                    publicAccount.setImagePath(obj.optString("albumUrl"));
                    publicAccount.setHeartID(obj.optString("heartID"));
                    publicAccount.setHideable(obj.optInt("hideable", 0));

                    publicAccount.setMenus(obj.optString("menu"));
                    publicAccount.setAuthInfo(obj.optString("verificationContent"));
                    publicAccount.setVerificationType(obj.optString("verificationType"));
                    String operate = obj.optString("operate");
                    if ("D".equals(operate)) {
                        publicAccount.setEnable(0);
                    } else {
                        publicAccount.setEnable(1);
                    }
                    publicAccountList.add(publicAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            publicAccountDao.updatePublicAccountList(publicAccountList);

            return true;
        }
        return true;
    }

    boolean updateKeyWordEffectsData(JSONObject data) {
        return true;
    }

    boolean processChatSupport(JSONObject data) {

        return true;
    }

    /**
     * Reads two arrays that arrive as JSON strings. The "groupList" rows are inserted first as one
     * batch, then each "gvList" entry sets the "gversion" column of its group.
     */
    public boolean processGroupAllChangeInfo(JSONObject data) {
        if (data == null) {
            return false;
        }
        try {
            GroupDao groupDao = new GroupDao(PMDataManager.defaultDbHelper());
            String groupList = data.optString("groupList");
            // A missing "groupList" gives "", which throws JSONException; the catch then returns
            // true with nothing written.
            JSONArray groupListArray = new JSONArray(groupList);
            List<GroupContact> groupContactList2 = new ArrayList<GroupContact>();

            for (int j = 0; j < groupListArray.length(); j++) {
                GroupContact contact = new GroupContact();
                JSONObject jsonObject = groupListArray.optJSONObject(j);
                contact.setGroupId(jsonObject.optString("groupId"));
                contact.setNickname(jsonObject.optString("name"));
                // adrBookStatus "0" sets the address-book flag; any nameStatus other than "0" sets
                // the name-status flag; mark "A" sets the local flag; a missing maxUsers becomes
                // 0.
                contact.setAddressBook("0".equals(jsonObject.optString("adrBookStatus")));
                contact.setNamestatus(!"0".equals(jsonObject.optString("nameStatus")));
                contact.setMaxNumber(jsonObject.optInt("maxUsers"));
                contact.setGroupType(CommonUtils.getGroupType(jsonObject.optString("groupType")));
                contact.setImagePath(jsonObject.optString("portraitUrl"));
                contact.setLocal("A".equals(jsonObject.optString("mark")));
                groupContactList2.add(contact);
            }

            boolean b = groupDao.insertGroupList(groupContactList2);

            String gvList = data.optString("gvList");
            JSONArray gvListArray = new JSONArray(gvList);
            for (int i = 0; i < gvListArray.length(); i++) {
                JSONObject jsonObject = gvListArray.optJSONObject(i);
                groupDao.updateGroupByColumnName(jsonObject.optString("groupId"), "gversion", jsonObject.optString("gversion"));
            }

            // The result reflects only the group insert, not the version updates. If "gvList"
            // fails to parse after the insert, the catch returns true and the inserted groups stay
            // written.
            return b;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    protected void eventMessage(int fromPacket, int fromUserId, int eventId, String extId, Object data, boolean isError) {
        // Event 5 with a SyncBean starts a login sync from the bean's versions. Event 7 stops all
        // controller syncs. Event 9 with a connection state runs a full sync for type 9 and a
        // local sync for type 11. Any other event or state type is ignored.
        if (eventId == 5 && data instanceof SyncBean) {
            //网络回调加载数据
            PALog.d(TAG, "拉取同步：" + data);
            SyncBean syncBean = (SyncBean) data;
            // Goes through the shared instance, so the listener for this sync belongs to the
            // singleton even when a different instance received the event.
            DataSyncManager.getInstace().loginSync(syncBean);
        } else if (eventId == 7) {
            IMDataSyncController.getInstance().stopAll();
        } else if (eventId == 9 && data instanceof IMConnectState) {
            IMConnectState connectState = (IMConnectState) data;
            switch (connectState.getType()) {
                case 9:
                    //登录成功，拉取数据
                    PALog.v(TAG, "持续登录成功，拉取同步：" + connectState.getMsg());
                    syncAll();
                    break;
                case 11: // 长连接成功
                    PALog.v(TAG, " 长连接成功，拉取同步");
                    syncLocalAll();
                    break;

            }
        }
    }

    /******************************
     * 同步进度
     *****************************/
    /**
     * 获取同步进度
     */
    public int getSyncProgress() {
        // Reads through to the progress singleton, which defines the value and its range.
        return IMDataSyncProgress.getInstance().getProgress();
    }

    /**
     * 是否显示进度条
     */
    public boolean isShowProgress() {
        return IMDataSyncProgress.getInstance().isShowProgress();
    }

    /**
     * 同步回调监听
     */
    protected List<IDataSyncListener> mListeners = new ArrayList<>();

    public synchronized void addListener(IDataSyncListener listener) {
        mListeners.add(listener);
        // A newly added listener gets a callback right after a progress refresh, so it receives
        // the current state at once.
        onUpdate();
    }

    public synchronized void removeListener(IDataSyncListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Holds the same lock as add and remove, so the list is not changed by another thread during
     * iteration; null entries are skipped.
     */
    private synchronized void onUpdate() {
        IMDataSyncProgress.getInstance().updateProgress();
        for (IDataSyncListener listener : mListeners) {
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }

    /**
     * onUpdate runs on whichever thread delivers a sync result or calls addListener, and it runs
     * while the manager's lock is held.
     */
    public interface IDataSyncListener {
        /**
         * 进度条改变回调
         */
        void onUpdate();
    }
}
