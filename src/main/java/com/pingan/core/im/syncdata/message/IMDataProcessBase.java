/*
 * Base for a loop that pulls offline messages in batches on a background thread. It parses each
 * JSON response into a MessageReult, hands account, public and group packets to registered
 * collectors, and saves message packets to the client database. Subclasses supply the two HTTP
 * calls, fetcheMessageSync and receiptMessage. fetchMessage repeats sendNetwork until the server
 * reports no more messages or three errors in a row, carrying the receipt random from each batch
 * into the next request, and then acknowledges with sendDelayMsgReceipt. The fMsgStatus field
 * blocks a second concurrent loop, and an optional IMMessageDataListener can observe start and
 * stop, replace the raw response or take over processing.
 */
package com.pingan.core.im.syncdata.message;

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

	// 状态码
	public static final int FETCH_MESSAGE_DEL = 3;
	public static final int FETCH_MESSAGE_ADD = 4;
	public static final int FETCH_MESSAGE_ERROR = 5;
	static final String KEY_OFFLINE_COUNT = "OfflineCount";
	/**
	 * Batch size shared by all instances, parsed once when the class loads; a non-numeric config
	 * value makes parseInt throw during class initialisation. The constructor raises it to 80 when
	 * it is 50 or less, so 30 becomes 80 while 100 is kept.
	 */
	static int message_count = Integer.parseInt(PAConfig.getConfig(KEY_OFFLINE_COUNT));
	static final String TAG = IMDataProcessBase.class.getSimpleName();
	public static enum FetchMessageStatus {NONE_MSG_STATUS,START_MSG_STATUS,HANDLE_MSG_STATUS,STOP_MSG_STATUS,ERROR_MSG_STATUS}

	/**
	 * Receipt token from the last batch that still had data, sent with the next fetch; it is
	 * cleared when the loop ends with nothing to acknowledge.
	 */
	private String msgRandom = null;
	private Handler mHandler = null;
	/**
	 * Running total of message packets in the current loop. The value -1 marks a failed request
	 * and selects FETCH_MESSAGE_ERROR at the end of fetchMessage.
	 */
	private int message_sum = 0;
	private long lastTime = 0;
	private FetchMessageStatus fMsgStatus;
	/**
	 * A concurrent queue, so collectors can be added or removed while a fetch thread is iterating
	 * over them in processPacket.
	 */
	private final Collection<IMMessageDataProcessListener> collectors = new ConcurrentLinkedQueue<IMMessageDataProcessListener>();
	private IMMessageDataListener messageDataListener = null;

	public IMMessageDataListener getMessageDataListener() {
		return messageDataListener;
	}

	public void setMessageDataListener(IMMessageDataListener messageDataListener) {
		this.messageDataListener = messageDataListener;
	}

	protected abstract HttpResponse fetcheMessageSync(String msgCount, String receiptMsgRandom);

	private void setMsgRandom(String random){
		this.msgRandom = random;
	}
	
	private String getMsgRandom(){
		return this.msgRandom;
	}
	
	public synchronized FetchMessageStatus getfMsgStatus() {
		return fMsgStatus;
	}

	public synchronized void setfMsgStatus(FetchMessageStatus fMsgStatus) {
		this.fMsgStatus = fMsgStatus;
	}

	public IMDataProcessBase() {
		if (message_count <= 50) {
			message_count = 80;
		}
		PALog.v(TAG, "count = " + message_count);
		fMsgStatus = FetchMessageStatus.NONE_MSG_STATUS;
	}

	public Collection<IMMessageDataProcessListener> getPacketCollectors() {
		return collectors;
	}
	public boolean addMsgDataCollectors(IMMessageDataProcessListener collector) {
		return collector != null ? collectors.add(collector) : false;
	}
	public boolean removeMsgDataCollectors(IMMessageDataProcessListener collector) {
		return collector != null ? collectors.remove(collector) : false;
	}

	/**
	 * 账号数据监听器处理结果
	 *
	 * @param packet
	 */
	public void processAccoutInfoPacket(PAPacket packet) {
		processPacket(IMMessageDataProcessListener.MsgDataType.ACCOUNT_INFO_TYPE, packet);
	}

	/**
	 * 公号数据监听器处理结果
	 *
	 * @param packet
	 */
	public void processPublicInfoPacket(PAPacket packet) {
		processPacket(IMMessageDataProcessListener.MsgDataType.PUBLIC_INFO_TYPE, packet);
	}

	/**
	 * 群组数据监听器处理结果
	 *
	 * @param packet
	 */
	public void processGroupInfoPacket(PAPacket packet) {
		processPacket(IMMessageDataProcessListener.MsgDataType.GROUP_INFO_TYPE, packet);
	}

	/**
	 * Every collector receives every packet regardless of type. The boolean returned by
	 * onMessageDataProcessResult is ignored here, so one listener handling a packet does not stop
	 * the others.
	 */
	public void processPacket(IMMessageDataProcessListener.MsgDataType type, PAPacket packet) {
		if (packet != null) {
			for (IMMessageDataProcessListener listener : getPacketCollectors()) {
				listener.onMessageDataProcessResult(type, packet);
			}
		}
	}

	/**
	 * The handler is kept for later loops too, since the no-argument overload does not clear it.
	 */
	public void sendNetworkASync(Handler handler) {
		mHandler = handler;
		sendNetworkASync();
	}

	public void sendNetworkASync() {
		PALog.d(TAG, "拉去消息，管你什么方式拉取");
		new Thread() {
			public void run() {
				super.run();
				fetchMessage();
			};
		}.start();
	} 

	/**
	 * 拉取消息流程，循环拉取直到没有数据或出错为止；
	 * 正在拉取时不会重复进入
	 */
	public void fetchMessage() {
		lastTime = System.currentTimeMillis();
		FetchMessageStatus msgStatus;
		// Reading and setting the status in one synchronized block stops two threads from both
		// seeing an idle state and starting parallel loops. A caller that finds START or HANDLE
		// returns at once.
		synchronized (this) {
			msgStatus = getfMsgStatus();
			if (msgStatus != FetchMessageStatus.HANDLE_MSG_STATUS && msgStatus != FetchMessageStatus.START_MSG_STATUS) {
				setfMsgStatus(FetchMessageStatus.START_MSG_STATUS);
			}
		}
		if(msgStatus == FetchMessageStatus.HANDLE_MSG_STATUS || msgStatus == FetchMessageStatus.START_MSG_STATUS){
			PALog.v(TAG, "为什么要拉多次");
			return;
		}else{
			setfMsgStatus(FetchMessageStatus.START_MSG_STATUS);
			// 通知开始拉取
			onStartFetchMessage();
			// 循环拉取，直到处理完毕或出错为止
			MessageReult messageReult = null;
			// 拉取条数
			message_sum = 0;
			// Error budget example: three failed rounds in a row take the counter 3, 2, 1, 0 and
			// end the loop with ERROR_MSG_STATUS. Any MSG_STAT round in between resets it to 3.
			boolean isEnd = false;
			// 剩余可重试次数，默认3次
			int mErrorCount = 3;
			while (!isEnd) {
				MessageReult.MessageStatus messageStatus = MessageReult.MessageStatus.ERROR_STAT;
				int sumBefore = message_sum;
				// A null result counts as ERROR_STAT because of the default set above.
				messageReult = sendNetwork();
				if (messageReult != null) {
					messageStatus = messageReult.status;
				}
				setfMsgStatus(FetchMessageStatus.HANDLE_MSG_STATUS);
				switch (messageStatus) {
				case ERROR_STAT:
					// 出错时重试，连续3次出错则结束
					mErrorCount--;
					if (mErrorCount == 0) {
						isEnd = true;
						setfMsgStatus(FetchMessageStatus.ERROR_MSG_STATUS);
					} else {
						// On a retry the total is restored, undoing the -1 set on a failed
						// request, so a later success is counted from the right base.
						message_sum = sumBefore;
					}
					break;
				case NONE_STAT:
					// 没有消息时，需要进行回执
					isEnd = true;
					setfMsgStatus(FetchMessageStatus.STOP_MSG_STATUS);
					// messageReult is non-null here, since NONE_STAT can only come from a returned
					// result.
					if (messageReult .handerMessageEnd()) {
						PALog.d(TAG, "没有数据");
						sendDelayMsgReceipt(messageReult.receiptMsgRandom);
					} else {
						PALog.d(TAG, "没有任何数据，不用回执");
						setMsgRandom(null);
					}
					break;
				case MSG_STAT:
					// 还有数据要处理
					// 重置错误号
					mErrorCount = 3;
					PALog.d(TAG, "还有数据要处理");
					setMsgRandom(messageReult.receiptMsgRandom);
					break;
				}
				// 通知提示
				PALog.d(TAG, "调用IMClientDBController.getInstance().getIMClientPacketDao().notifyDBChange();");
				// The database change notice fires after every round, including failed ones.
				IMClientDBController.getInstance().getIMClientPacketDao().notifyDBChange();
			}
			// The handler code follows the final total: positive gives FETCH_MESSAGE_DEL, zero
			// gives FETCH_MESSAGE_ADD, and -1 gives FETCH_MESSAGE_ERROR.
			if (mHandler != null) {
				if (message_sum > 0) {
					mHandler.sendEmptyMessage(FETCH_MESSAGE_DEL);
				} else if (message_sum == 0) {
					mHandler.sendEmptyMessage(FETCH_MESSAGE_ADD);
				} else if (message_sum == -1) {
					mHandler.sendEmptyMessage(FETCH_MESSAGE_ERROR);
				}
			}
			// 通知拉去结束
			onStopFetchMessage();
			PALog.v(TAG, "离线消息时间:" + (System.currentTimeMillis() - lastTime));
		}

	}

	/**
	 * 发送请求，并把数据转为固定格式。
	 */
	public MessageReult sendNetwork() {

		String receiptMsgRandom = getMsgRandom();
		PALog.d(TAG, "消息" + "  receiptMsgRandom = " + receiptMsgRandom);
		// msgCount is the shared batch size as text; the random from the previous MSG_STAT round
		// goes along as the receipt.
		HttpResponse httpResponse = fetcheMessageSync(String.valueOf(message_count), receiptMsgRandom);

		// A listener may substitute its own response; null keeps the original.
		HttpResponse handerResponse = onHttpFetchMessage(httpResponse);
		MessageReult result = null;
		if(handerResponse != null){
			httpResponse = handerResponse;
		}
		PALog.d(TAG, "消息" + httpResponse.toString());
		result = processFetchDelayMsg((HttpActionResponse) httpResponse);
		
		// When the listener claims the result, only the count is updated and nothing is dispatched
		// or saved; otherwise processPacket does both.
		if(onHandleFetchMessage(result)){
			processMessageReultStatus(result);
		}else {
			processPacket(result);
		}

		return result;
	}

	protected void processMessageReultStatus(MessageReult result){
		if (result == null || result.status == MessageReult.MessageStatus.ERROR_STAT) {
			PALog.e(TAG, "请求失败");
			message_sum = -1;
		} else {
			ArrayList<PAPacket> messageList = result.messageItemList;
			if (messageList != null && messageList.size() > 0) {
				message_sum += messageList.size();
			}
		}
	}
	/**
	 * 处理4种结构（账号、公号、群组、消息）并存储。
	 */
	protected void processPacket(MessageReult result) {
		if (result == null || result.status == MessageReult.MessageStatus.ERROR_STAT) {
			PALog.e(TAG, "请求失败");
			message_sum = -1;
		} else {
			PALog.d(TAG, "成功！");
			ArrayList<PAPacket> messageList = result.messageItemList;
			if (messageList != null && messageList.size() > 0) {
				message_sum += messageList.size();
			} else {
				// An empty batch with any status other than NONE_STAT is downgraded to ERROR_STAT,
				// so fetchMessage retries it. In both cases the account, public and group lists of
				// an empty batch are not dispatched.
				if (result.status != MessageReult.MessageStatus.NONE_STAT) {
					// 错误 绝对不可能，除非后台出错，或者解析有问题
					result.status = MessageReult.MessageStatus.ERROR_STAT;
					PALog.e(TAG, "错误 绝对不可能，除非后台出错，或者解析有问题");
					return;
				} else {
					return;
				}
			}
			for (PAPacket userPackets : result.userItemList) {
				if (userPackets != null) {
					PALog.v(TAG, "userlist:  " + userPackets.toXML());
					// 通知监听器帐号请求的结果
					processAccoutInfoPacket(userPackets);
				}
			}
			for (PAPacket publidPackets : result.publidItemList) {
				if (publidPackets != null) {
					PALog.v(TAG, "publid:  " + publidPackets.toXML());
					// 通知监听器公号请求的结果
					processPublicInfoPacket(publidPackets);
				}
			}

			for (PAPacket groupPackets : result.groupItemList) {
				if (groupPackets != null) {
					PALog.v(TAG, "group:" + groupPackets.toXML());
					// 通知监听器群组请求的结果
					processGroupInfoPacket(groupPackets);
				}
			}
			
			// Messages are saved only after all account, public and group packets have been handed
			// to collectors.
			for (PAPacket packet : messageList) {
				// 保存消息，但不设置监听器
				if (packet != null) {
					IMClientDBController.getInstance().getIMClientPacketDao().savePacket(packet, false);
				}
			}
		}
	}
	/**
	 * 
	 * 解析拉取离线消息的返回结果
	 * 
	 * @param httpActionResponse
	 * @return
	 */
	public MessageReult processFetchDelayMsg(HttpActionResponse httpActionResponse) {
		MessageReult packet = null;
		Object msgData = null;
		try {
			msgData = httpActionResponse.getResponseData();
			// Only a String body is parsed. Other types, a non-200 code or any exception,
			// including a null response, give null, which the loop treats as an error.
			if (msgData instanceof String) {
				String data = String.valueOf(msgData);
				PALog.d(TAG, "离线消息 data = " + data);
				JSONObject jObject = new JSONObject(data);
				if (jObject != null) {

					int code = jObject.optInt(ResponseKey.CODE, 0);

					if (code == ResponseKey.DEAL_WITH_SUCCESS) {
						packet = new ParserXmlToMessage().parserXmlToMessagePacket(jObject.optString(ResponseKey.BODY));
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			packet = null;
		}
		return packet;
	}

	/**
	 * 
	 * 发送回执
	 * 
	 * @param random
	 */
	protected abstract HttpResponse receiptMessage(String random);
	public boolean sendDelayMsgReceipt(String random) {
		boolean isSuccess = false;
		PALog.d(TAG, "sen Delay Msg Receipt  random = " + random);
		// Only a non-null empty string is rejected here; a null random passes on to
		// receiptMessage.
		if (random != null && TextUtils.isEmpty(random)) {
			PALog.e(TAG, "随机数不能为空，后果自负！！！！");
		} else {
			HttpResponse httpResponse = receiptMessage(random);
			if (httpResponse != null && httpResponse instanceof HttpActionResponse) {
				HttpActionResponse response = (HttpActionResponse) httpResponse;
				Object msgData = null;
				msgData = response.getResponseData();
				if (msgData instanceof String) {
					String data = String.valueOf(msgData);
					PALog.d(TAG, "处理接口 data = " + data);
					JSONObject jObject = null;
					try {
						jObject = new JSONObject(data);
						if (jObject != null) {
							// Success needs a String body whose code is 200; a missing code
							// defaults to 0 and counts as failure.
							if (jObject.optInt(ResponseKey.CODE, 0) == ResponseKey.DEAL_WITH_SUCCESS) {
								isSuccess = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (!isSuccess) {
				PALog.e(TAG, "接口访问出错了");
			}
		}
		return isSuccess;
	}

	protected void onStartFetchMessage(){
		if(messageDataListener != null){
			messageDataListener.onStartFetchMessage(this);
		}
	}

	protected HttpResponse onHttpFetchMessage(HttpResponse httpResponse){
		// Without a listener no substitution happens, and onHandleFetchMessage below returns
		// false, so default processing runs.
		return messageDataListener != null ? messageDataListener.onHttpFetchMessage(this,httpResponse):null;
	}

	protected boolean onHandleFetchMessage(MessageReult result){
		return messageDataListener != null ? messageDataListener.onHandleFetchMessage(this,result):false;
	}

	protected void onStopFetchMessage(){
		if(messageDataListener != null){
			messageDataListener.onStopFetchMessage(this);
		}
	}

	public class ResponseKey {
		public static final String BODY = "body";
		public static final String CODE = "code";
		public static final int DEAL_WITH_SUCCESS = 200;
	}
}
