/*
 * Pulls offline messages page by page over HTTP, parses each page, and then either saves and
 * dispatches its packets or leaves them to a listener, reporting the result through a Handler.
 * fetchMessage is usually run on a fresh thread by sendNetworkASync. It loops over sendNetwork
 * until a page reports no more data or three requests in a row fail. sendNetwork calls the
 * subclass's fetcheMessageSync, lets the IMMessageDataListener swap the response or take over
 * handling, and parses the JSON-wrapped XML body. Parsed account, public and group packets go to
 * every registered IMMessageDataProcessListener, and message packets go to the client packet DAO.
 * The run status, message tally and receipt random live on the instance across calls.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IMDataProcessBase {

    final static String KEY_OFFLINE_COUNT = "OfflineCount";
    final static String TAG = IMDataProcessBase.class.getSimpleName();
    //拉取消息成功
    public final static int FETCH_MESSAGE_DEL = 3;
    //重新拉取消息
    public final static int FETCH_MESSAGE_ADD = 4;
    //拉取数据错误
    public final static int FETCH_MESSAGE_ERROR = 5;
    //所有数据拉取完毕后，进行回执功能，回执随机数
    private String msgRandom = null;


    public class ResponseKey {
        public final static int DEAL_WITH_SUCCESS = 200;//成功
        public final static String CODE = "code";
        public final static String BODY = "body";

    }

    /**
     * Page size sent with every fetch, read once from the OfflineCount config key; a value that is
     * not an integer string makes class initialization throw. Because it is static, the
     * constructor's floor applies to every instance.
     */
    static int message_count = Integer.parseInt(PAConfig.getConfig(KEY_OFFLINE_COUNT));
    //通知Handler处理消息
    private Handler mHandler = null;
    /**
     * Messages counted in the current run; -1 marks a failed request and selects
     * FETCH_MESSAGE_ERROR when fetchMessage ends.
     */
    private int message_sum = 0;
    private long lastTime = 0;
    /**
     * A concurrent queue, so collectors can be added or removed while processPacket iterates over
     * it on the fetch thread.
     */
    private final Collection<IMMessageDataProcessListener> collectors = new ConcurrentLinkedQueue<IMMessageDataProcessListener>();

    protected abstract HttpResponse fetcheMessageSync(String count, String random);

    protected abstract HttpResponse receiptMessage(String random);

    private IMMessageDataListener messageDataListener = null;
    /**
     * 拉消息默认状态为未开启
     */
    private FetchMessageStatus fMsgStatus;

    public IMDataProcessBase() {
        super();
        // Any configured count of 50 or less is raised to 80: config 30 gives 80, while config 100
        // stays 100.
        if (message_count <= 50) {
            message_count = 80;
        }
        PALog.v(TAG, "count = " + message_count);
        fMsgStatus = FetchMessageStatus.NONE_MSG_STATUS;
    }



    public IMMessageDataListener getMessageDataListener() {
        return messageDataListener;
    }



    public void setMessageDataListener(IMMessageDataListener networkListener) {
        this.messageDataListener = networkListener;
    }



    private void setMsgRandom(String receiptMsgRandom) {
        msgRandom = receiptMsgRandom;
    }

    private String getMsgRandom() {
        return msgRandom;
    }


    /**
     * Synchronized on this, the same monitor fetchMessage locks, so reads and writes of the status
     * line up with its check-and-set.
     */
    public synchronized FetchMessageStatus getfMsgStatus() {
        return fMsgStatus;
    }

    public synchronized void setfMsgStatus(FetchMessageStatus fMsgStatus) {
        this.fMsgStatus = fMsgStatus;
    }

    public Collection<IMMessageDataProcessListener> getPacketCollectors() {
        return collectors;
    }

    public boolean addMsgDataCollectors(IMMessageDataProcessListener collector) {
        if (collector != null) {
            return collectors.add(collector);
        }
        return false;
    }

    public boolean removeMsgDataCollectors(IMMessageDataProcessListener collector) {
        if (collector != null) {
            return collectors.remove(collector);
        }
        return false;
    }

    /**
     * 抛出用户包给业务层处理
     */
    public void processAccoutInfoPacket(PAPacket packet) {
        processPacket(IMMessageDataProcessListener.MsgDataType.ACCOUNT_INFO_TYPE, packet);
    }

    /**
     * 抛出公共号包给业务层处理
     */
    public void processPublicInfoPacket(PAPacket packet) {
        processPacket(IMMessageDataProcessListener.MsgDataType.PUBLIC_INFO_TYPE, packet);
    }

    /**
     * 抛出群包给业务层处理
     */
    public void processGroupInfoPacket(PAPacket packet) {
        processPacket(IMMessageDataProcessListener.MsgDataType.GROUP_INFO_TYPE, packet);
    }

    /**
     * Hands a non-null packet to every registered collector in queue order; their boolean results
     * are ignored, and a null packet reaches none of them.
     */
    public void processPacket(IMMessageDataProcessListener.MsgDataType msgType, PAPacket p) {
        if (p != null) {
            Collection<IMMessageDataProcessListener> collectors = getPacketCollectors();
            for (IMMessageDataProcessListener cl : collectors) {
                cl.onMessageDataProcessResult(msgType, p);
            }
        }
    }

    /**
     * The handler stays stored for later runs, so the no-argument overload reuses whichever
     * handler was set last.
     */
    public void sendNetworkASync(Handler handler) {
        this.mHandler = handler;
        sendNetworkASync();
    }

    public void sendNetworkASync() {
        PALog.d(TAG, "拉去消息，管你什么方式拉取");
        // Runs the whole fetch loop off the caller's thread; nothing waits for it, and results
        // arrive only through mHandler and the listeners.
        new Thread() {
            @Override
            public void run() {
                super.run();
                fetchMessage();
            }
        }.start();
    }

    //每次拉取离线消息，都经过这里
    public void fetchMessage() {
        lastTime = System.currentTimeMillis();
        // Check and set happen under one lock so two threads cannot both start. A run in START or
        // HANDLE makes later calls return at once, while NONE, STOP and ERROR allow a new run.
        synchronized (this) {
        FetchMessageStatus msgStatus = getfMsgStatus();
        if (msgStatus == FetchMessageStatus.HANDLE_MSG_STATUS
                || msgStatus == FetchMessageStatus.START_MSG_STATUS) { // 在拉取或者正在处理，再次去拉取就是有问题的流程
            PALog.v(TAG, "为什么要拉多次");
            return;
        }
        setfMsgStatus(FetchMessageStatus.START_MSG_STATUS);
        }
        onStartFetchMessage();
        // Allows up to three consecutive failed pages. Each error spends one and any MSG_STAT page
        // restores all three, so error, data, error, error, error ends the run on the last error.
        int errorCount = 3;
        message_sum = 0;
        boolean flag = true;
        while (flag) {
            int sumBefore = message_sum;
            MessageReult result = sendNetwork();
            MessageReult.MessageStatus status = MessageReult.MessageStatus.ERROR_STAT;
            if (result != null) {
                status = result.status;
            }
            setfMsgStatus(FetchMessageStatus.HANDLE_MSG_STATUS);
            switch (status) {
                case ERROR_STAT:
                    errorCount--;
                    if (errorCount == 0) {
                        flag = false;
                        setfMsgStatus(FetchMessageStatus.ERROR_MSG_STATUS);
                    } else {
                        // A failed page may have set message_sum to -1; restoring the pre-page
                        // count lets the retry continue the tally. Only the third failure in a row
                        // leaves -1 in place.
                        message_sum = sumBefore;
                    }
                    break;
                case MSG_STAT:
                    errorCount = 3;
                    PALog.d(TAG, "还有数据要处理");
                    // 保存消息随机数
                    setMsgRandom(result.receiptMsgRandom);
                    break;
                case NONE_STAT:
                    flag = false;
                    setfMsgStatus(FetchMessageStatus.STOP_MSG_STATUS);
                    // 回执
                    if (result.handerMessageEnd()) {
                        PALog.d(TAG, "没有数据");
                        sendDelayMsgReceipt(result.receiptMsgRandom);
                    } else {
                        PALog.d(TAG, "没有任何数据，不用回执");
                        setMsgRandom(null);
                    }
                    break;
            }
            PALog.d(TAG,"调用IMClientDBController.getInstance().getIMClientPacketDao().notifyDBChange();");
            // Runs after every page, failed ones included.
            IMClientDBController.getInstance().getIMClientPacketDao().notifyDBChange();
        }
        // 发送消息 让Handler处理相关
        if (mHandler != null) {
            if (message_sum > 0) {
                mHandler.sendEmptyMessage(FETCH_MESSAGE_DEL);

            } else if (message_sum == 0) {
                mHandler.sendEmptyMessage(FETCH_MESSAGE_ADD);
            } else if (message_sum == -1) {
                mHandler.sendEmptyMessage(FETCH_MESSAGE_ERROR);
            }
        }
        onStopFetchMessage();
        PALog.v(TAG, "离线消息时间:" + (System.currentTimeMillis() - lastTime));
    }

    // 执行网络拉取数据
    public MessageReult sendNetwork() {
        String receiptMsgRandom = getMsgRandom();
        PALog.d(TAG, "消息  receiptMsgRandom = " + receiptMsgRandom);

        // With the default floor this sends "80" together with the random saved from the previous
        // page, or null.
        HttpResponse response = fetcheMessageSync(String.valueOf(message_count), receiptMsgRandom);
        HttpResponse tResponse = onHttpFetchMessage(response); //回调出去,业务层可以重新做掉请求
        // A null return from the listener, or no listener at all, keeps the original response.
        if (tResponse != null) response = tResponse;
        PALog.d(TAG, "消息" + response.toString());
        // The cast expects the response, original or replaced, to be an HttpActionResponse; a null
        // response already fails at the toString call above.
        MessageReult result = processFetchDelayMsg((HttpActionResponse) response);
        // True means the listener handles the packets itself, so only the count is updated and
        // nothing is saved or dispatched here.
        if (onHandleFetchMessage(result)) { //业务层是否处理处理消息
            processMessageReultStatus(result);
        } else {
            processPacket(result);
        }
        return result;
    }

    /**
     * 业务层自己处理消息时，只统计消息数
     * @param result
     */
    protected void processMessageReultStatus(MessageReult result) {
        // A null or ERROR_STAT result sets the tally to -1, which is the same rule processPacket
        // follows.
        if (result != null
                && result.status != MessageReult.MessageStatus.ERROR_STAT) {
            ArrayList<PAPacket> messageItem = result.messageItemList;
            if (messageItem != null && messageItem.size() > 0) {
                message_sum +=  messageItem.size();
            }
        } else {
            PALog.e(TAG, "请求失败");
            message_sum = -1;
        }
    }

    /**
     * 处理完成消息 将消息转发给业务层
     * @param result
     */
    protected void processPacket(MessageReult result) {
        if (result != null
                && result.status != MessageReult.MessageStatus.ERROR_STAT) {
            PALog.d(TAG, "成功！");
            ArrayList<PAPacket> messageItem = result.messageItemList;
            if (messageItem != null && messageItem.size() > 0) {
                message_sum +=  messageItem.size();

                // Info packets are dispatched only inside this branch, so a page with no message
                // packets dispatches none of its account, public or group packets.
                for (PAPacket p : result.userItemList) {
                    if(p != null){
                        PALog.v(TAG, "userlist:  " + p.toXML());
                        processAccoutInfoPacket(p);
                    }
                }
                for (PAPacket p : result.publidItemList) {
                    if(p != null) {
                        PALog.v(TAG, "publid:  " + p.toXML());
                        processPublicInfoPacket(p);
                    }
                }
                for (PAPacket p : result.groupItemList) {
                    if (p != null) {
                        PALog.v(TAG, "group:" + p.toXML());
                        processGroupInfoPacket(p);
                    }
                }
                for (PAPacket p : messageItem) {
                    if (p != null) {
                        IMClientDBController.getInstance().getIMClientPacketDao().savePacket(p, false);
                    }
                }
            } else {
                // An MSG_STAT page with no messages is downgraded to ERROR_STAT, so fetchMessage
                // counts it as a failure. A NONE_STAT page with no messages stays as it is.
                if (result.status != MessageReult.MessageStatus.NONE_STAT) {
                    result.status = MessageReult.MessageStatus.ERROR_STAT;
                    PALog.e(TAG, "错误 绝对不可能，除非后台出错，或者解析有问题");
                }
            }
        } else {
            PALog.e(TAG, "请求失败");
            message_sum = -1;
        }
    }

    /**
     * 处理离线消息
     * @param response
     * @return 解析结果，失败为null
     */

    public MessageReult processFetchDelayMsg(HttpActionResponse response) {
        String data;
        MessageReult messageReult = null;
        try {
            // Response data that is not a String skips parsing, and the method returns null.
            if (response.getResponseData() instanceof String) {
                data = String.valueOf(response.getResponseData());
                PALog.d(TAG, "离线消息 data = " + data);
                JSONObject rootJson = new JSONObject(data);
                if (rootJson != null) {
                    // A missing code defaults to 0, so only an explicit 200 parses the body; for
                    // example, {"code":500} returns null.
                    int code = rootJson.optInt(ResponseKey.CODE, 0);
                    if (code == ResponseKey.DEAL_WITH_SUCCESS) {
                        String xml = rootJson.optString(ResponseKey.BODY);
                        ParserXmlToMessage process = new ParserXmlToMessage();
                        messageReult = process.parserXmlToMessagePacket(xml);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a failure in XML parsing, yields null, which fetchMessage
            // treats as ERROR_STAT.
            e.printStackTrace();
            messageReult = null;
        }
        return messageReult;
    }


    /**
     * 发送delayMsg回执
     *
     * @param receiptMsgRandom
     * @return true 回执成功
     */

    public boolean sendDelayMsgReceipt(String receiptMsgRandom) {
        PALog.d(TAG, "sen Delay Msg Receipt  random = " + receiptMsgRandom);
        boolean receiptResult = false;
        // Only a non-null empty random returns false here; a null random still goes on to
        // receiptMessage.
        if (receiptMsgRandom != null && TextUtils.isEmpty(receiptMsgRandom)) {
            PALog.e(TAG, "随机数不能为空，后果自负！！！！");
            return receiptResult;
        }
        HttpResponse httpResponse = receiptMessage(receiptMsgRandom);
        // Success requires String data that parses as JSON with code 200. Every other path logs an
        // error and returns false.
        if (httpResponse != null && httpResponse instanceof HttpActionResponse) {
            HttpActionResponse response = (HttpActionResponse) httpResponse;
            String data;
            if (response.getResponseData() instanceof String) {
                data = String.valueOf(response.getResponseData());
                PALog.d(TAG, "处理接口 data = " + data);
                try {
                    JSONObject rootJson = new JSONObject(data);
                    if (rootJson != null) {
                        int code = rootJson.optInt(ResponseKey.CODE, 0);
                        if (code == ResponseKey.DEAL_WITH_SUCCESS) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        PALog.e(TAG, "接口访问出错了");
        return receiptResult;
    }

    public static enum FetchMessageStatus {
        /**
         * 游离状态
         */
        NONE_MSG_STATUS,
        /**
         * 开始请求
         */
        START_MSG_STATUS,
        /**
         * 处理消息
         */
        HANDLE_MSG_STATUS,
        /**
         * 终止
         */
        STOP_MSG_STATUS,
        /**
         * 错误状态
         */
        ERROR_MSG_STATUS,
    }

    /**
     * Each hook does nothing, or returns a default, when no listener is set. onHandleFetchMessage
     * defaults to false, so the base class then saves and dispatches packets itself.
     */
    protected void onStartFetchMessage() {
        if (messageDataListener != null) messageDataListener.onStartFetchMessage(this);
    }

    protected HttpResponse onHttpFetchMessage(HttpResponse response) {
        return messageDataListener != null ? messageDataListener.onHttpFetchMessage(this, response) : null;
    }

    protected boolean onHandleFetchMessage(MessageReult result) {
        return messageDataListener != null ? messageDataListener.onHandleFetchMessage(this, result) : false;
    }

    protected void onStopFetchMessage() {
        if (messageDataListener != null) messageDataListener.onStopFetchMessage(this);
    }

}
